/*
 * Gives the module's logging the tag "Authentication" and implements each DefaultLogWriter level
 * by forwarding to the interface's Kotlin DefaultImpls helpers, which hold the interface's default
 * bodies. Every level (d, e, i, v, w, wtf) has two overloads: one takes the message as a Function0
 * that yields a string, the other a ready string.
 */
package com.zendevia.authentication.internal.log;

import com.zendevia.logger.DefaultLogWriter;
import com.zendevia.logger.LogTarget;

import kotlin.jvm.functions.Function0;

public final class AuthenticationLogWriter implements DefaultLogWriter {

    /**
     * The forwarding calls pass this writer along, so the shared default bodies can reach this
     * tag.
     */
    @Override
    public final String getTag() {
        return "Authentication";
    }

    @Override
    public final void d(LogTarget target, Throwable e, Function0<String> message) {
        // Passing this as the first argument makes the default body act on this writer rather than
        // a separate instance.
        DefaultLogWriter.DefaultImpls.d(this, target, e, message);
    }

    /**
     * The String overload puts the message first, unlike the Function0 overload, where it comes
     * last.
     */
    @Override
    public final void d(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.d(this, message, target, e);
    }

    @Override
    public final void e(LogTarget target, Throwable e, Function0<String> message) {
        DefaultLogWriter.DefaultImpls.e(this, target, e, message);
    }

    @Override
    public final void e(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.e(this, message, target, e);
    }

    @Override
    public final void i(LogTarget target, Throwable e, Function0<String> message) {
        DefaultLogWriter.DefaultImpls.i(this, target, e, message);
    }

    @Override
    public final void i(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.i(this, message, target, e);
    }

    /**
     * Verbose forwarding works like the other levels; only the DefaultImpls method called differs.
     */
    @Override
    public final void v(LogTarget target, Throwable e, Function0<String> message) {
        DefaultLogWriter.DefaultImpls.v(this, target, e, message);
    }

    @Override
    public final void v(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.v(this, message, target, e);
    }

    @Override
    public final void w(LogTarget target, Throwable e, Function0<String> message) {
        DefaultLogWriter.DefaultImpls.w(this, target, e, message);
    }

    @Override
    public final void w(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.w(this, message, target, e);
    }

    @Override
    public final void wtf(LogTarget target, Throwable e, Function0<String> message) {
        DefaultLogWriter.DefaultImpls.wtf(this, target, e, message);
    }

    /**
     * wtf is the most severe level here; it forwards the same way as the rest.
     */
    @Override
    public final void wtf(String message, LogTarget target, Throwable e) {
        DefaultLogWriter.DefaultImpls.wtf(this, message, target, e);
    }
}
