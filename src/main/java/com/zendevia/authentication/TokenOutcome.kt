/*
 * Models the result of a token request: either a success carrying the token, or one of several
 * failure kinds that each carry a message.
 */
package com.zendevia.authentication

sealed interface TokenOutcome {
    data class Success(val token: Token) : TokenOutcome

    sealed interface Failure : TokenOutcome {
        val message: String
        
        data class NetworkError(override val message: String) : Failure
        data class ServerError(override val message: String) : Failure
        data class InvalidOauthAppId(override val message: String) : Failure
        data class InvalidCredentials(override val message: String) : Failure
        data class Unknown(override val message: String) : Failure
    }
}
