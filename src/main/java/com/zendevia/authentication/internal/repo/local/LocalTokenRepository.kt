/*
 * Saves one token result as JSON under a single fixed key in key-value storage and reads it back,
 * so each save replaces the previous token.
 */
package com.zendevia.authentication.internal.repo.local

import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.google.gson.Gson
import com.zendevia.authentication.internal.TokenResult
import com.zendevia.storage.KeyValueStorage

internal class LocalTokenRepository(
    private val keyValueStorage: KeyValueStorage,
    private val logger: AuthenticationLogWriter,
    private val gson: Gson
) {

    fun getToken(): TokenResult? {
        // Returns null when nothing has been saved under the key yet.
        val json = keyValueStorage.getString(TOKEN_KEY) ?: return null
        // The stored JSON is parsed with the injected Gson, so it must match the field layout of
        // TokenResult.
        return gson.fromJson(json, TokenResult::class.java)
    }

    fun saveToken(tokenResult: TokenResult) {
        // toJson stores the lifetimes as expiry times, so a stored token doesn't get a new lifetime when read
        keyValueStorage.putString(TOKEN_KEY, tokenResult.toJson())
        logger.v { "Token saved, access token valid until ${tokenResult.accessTokenExpireTimeStamp}" }
    }

    private companion object {
        const val TOKEN_KEY = "authentication_token"
    }
}
