// Stand-in for the SDK's useragent module (com.zendevia.useragent): the app and device that send the requests.
package com.zendevia.useragent

import android.content.Context
import android.os.Build

class UserAgentInfoHelper(private val context: Context) {
    fun getUserAgentInfo(): String =
        "${context.packageName} (Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
}
