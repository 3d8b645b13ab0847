// Stand-in for the SDK's logger module (com.zendevia.logger): writes every line to android.util.Log under tag.
package com.zendevia.logger

import android.util.Log

interface DefaultLogWriter {
    val tag: String

    fun d(message: String, target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null) {
        Log.d(tag, message, e)
    }

    fun d(target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null, message: () -> String) = d(message(), target, e)

    fun e(message: String, target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null) {
        Log.e(tag, message, e)
    }

    fun e(target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null, message: () -> String) = e(message(), target, e)

    fun i(message: String, target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null) {
        Log.i(tag, message, e)
    }

    fun i(target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null, message: () -> String) = i(message(), target, e)

    fun v(message: String, target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null) {
        Log.v(tag, message, e)
    }

    fun v(target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null, message: () -> String) = v(message(), target, e)

    fun w(message: String, target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null) {
        Log.w(tag, message, e)
    }

    fun w(target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null, message: () -> String) = w(message(), target, e)

    fun wtf(message: String, target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null) {
        Log.wtf(tag, message, e)
    }

    fun wtf(target: LogTarget = LogTarget.INTERNAL, e: Throwable? = null, message: () -> String) = wtf(message(), target, e)
}
