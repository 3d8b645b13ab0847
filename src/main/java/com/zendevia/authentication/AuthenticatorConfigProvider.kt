/*
 * Ids for token requests; a null host user id is left out.
 */
package com.zendevia.authentication

interface AuthenticatorConfigProvider {
    fun getClientId(): String

    fun getUserId(): String

    fun getHostUserId(): String?

    fun getSessionId(): String
}
