/*
 * Checks whether a token's refresh part is still usable by comparing the current epoch time in
 * milliseconds with its stored refresh expiry time.
 */
package com.zendevia.authentication.internal.validator

import com.zendevia.authentication.internal.TokenResult
import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import java.util.Calendar

internal class RefreshTokenValidator(
    private val logger: AuthenticationLogWriter,
) : TokenValidator {
    override fun isValid(tokenResult: TokenResult?): Boolean {
        val currentTime = Calendar.getInstance().time.time

        return if (tokenResult != null) {
            logger.v {
                "IsRefreshTokenValid: ${currentTime < tokenResult.refreshTokenExpireTimeStamp} - currentTime: $currentTime - refreshTokenExpiresIn: ${tokenResult.refreshTokenExpireTimeStamp}"
            }
            // The check is strict: with an expiry of 1000 and a current time of 1000, the token is
            // already invalid. A null token is also invalid.
            currentTime < tokenResult.refreshTokenExpireTimeStamp
        } else {
            false
        }
    }
}
