/*
 * Hands out a Token; the details variant also reports why fetching failed.
 */
package com.zendevia.authentication

interface Authenticator {
    suspend fun getRefreshedToken(): Token

    suspend fun getRefreshedTokenWithDetails(): TokenOutcome
}
