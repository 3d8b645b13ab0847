// Stand-in for the SDK's utility module (com.zendevia.utility): facts about the device's settings.
package com.zendevia.utility

import android.content.Context

class EnvironmentInfoProvider(private val context: Context) {
    fun getSystemCommaSeparatedLocales(): String = context.resources.configuration.locales.toLanguageTags()
}
