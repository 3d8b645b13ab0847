// Stand-in for the SDK's common.locale module (com.zendevia.common.locale): the locale the SDK runs in.
package com.zendevia.common.locale

import java.util.Locale

class LocaleProvider(private val locale: Locale) {
    fun getLocale(): Locale = locale
}
