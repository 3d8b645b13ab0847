// Stand-in for the SDK's storage module (com.zendevia.storage): strings kept in the Context's SharedPreferences.
package com.zendevia.storage

import android.content.Context

class KeyValueStorage(context: Context) {
    private val preferences = context.getSharedPreferences("com.zendevia.storage", Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
