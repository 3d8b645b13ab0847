/*
 * A token with its header values; getRefreshedToken gives invalidToken when fetching fails.
 */
package com.zendevia.authentication

data class Token(
    val token: String,
    val userAgent: String,
    val deviceId: String,
    val acceptLanguage: String
) {
    companion object {
        val invalidToken = Token(token = "", userAgent = "", deviceId = "", acceptLanguage = "")
    }
}
