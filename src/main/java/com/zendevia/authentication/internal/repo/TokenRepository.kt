/*
 * Supplies a request token by trying the locally cached result first, then a refresh-token
 * exchange, then plain requests without a refresh token. fetchToken reads the cache and uses two
 * validators to choose a path; fetchTokenWithRefreshToken calls the remote data source, saves
 * every successful result locally and maps each remote response type to a TokenOutcome. Successful
 * results become a Token holding the bearer string, user agent, session id and an Accept-Language
 * value built from the SDK locale and the system locales.
 */
package com.zendevia.authentication.internal.repo

import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.authentication.Token
import com.zendevia.authentication.TokenOutcome
import com.zendevia.authentication.internal.TokenResult
import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.zendevia.authentication.internal.repo.local.LocalTokenRepository
import com.zendevia.authentication.internal.repo.remote.Forbidden
import com.zendevia.authentication.internal.repo.remote.HttpError
import com.zendevia.authentication.internal.repo.remote.NetworkError
import com.zendevia.authentication.internal.repo.remote.Offline
import com.zendevia.authentication.internal.repo.remote.RemoteTokenDataSource
import com.zendevia.authentication.internal.repo.remote.Success
import com.zendevia.authentication.internal.repo.remote.Unauthorized
import com.zendevia.authentication.internal.validator.TokenValidator
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.logger.LogTarget
import com.zendevia.useragent.UserAgentInfoHelper
import com.zendevia.utility.EnvironmentInfoProvider

/**
 * Two separate validators are injected: one decides whether the cached access token can be
 * returned as is, the other whether its refresh token is still worth sending.
 */
internal class TokenRepository(
    private val localTokenService: LocalTokenRepository,
    private val remoteTokenService: RemoteTokenDataSource,
    private val accessTokenValidator: TokenValidator,
    private val userAgentInfoHelper: UserAgentInfoHelper,
    private val authenticatorConfigProvider: AuthenticatorConfigProvider,
    private val refreshTokenValidator: TokenValidator,
    private val logger: AuthenticationLogWriter,
    private val environmentInfoProvider: EnvironmentInfoProvider,
    private val localeProvider: LocaleProvider
) {

    suspend fun fetchToken(): TokenOutcome {
        // The cached value may be null; both validators receive it unchecked.
        val cachedToken = localTokenService.getToken()

        return when {
            accessTokenValidator.isValid(cachedToken) -> {
                // The non-null assertion holds only while the access validator rejects null.
                TokenOutcome.Success(cachedToken!!.toToken())
            }
            refreshTokenValidator.isValid(cachedToken) -> {
                fetchTokenWithRefreshToken(cachedToken?.refreshToken)
            }
            else -> {
                // With no usable refresh token, the refresh exchange is skipped and only the plain
                // requests below are made.
                fetchTokenWithRefreshToken(null)
            }
        }
    }

    private suspend fun fetchTokenWithRefreshToken(refreshToken: String?): TokenOutcome {
        if (refreshToken != null) {
            // Success returns at once; Forbidden, Unauthorized, NetworkError and 4xx HttpError
            // fall through to the plain requests, while any other HttpError or Offline ends here.
            // For example, 401 falls through but 503 returns ServerError.
            when (val tokenResponse = remoteTokenService.requestToken(refreshToken)) {
                is Success -> {
                    localTokenService.saveToken(tokenResponse.tokenResult)
                    return TokenOutcome.Success(tokenResponse.tokenResult.toToken())
                }
                is Forbidden -> {
                    logger.e("Forbidden with refresh token, will retry without it")
                }
                is Unauthorized -> {
                    logger.e("InvalidOauthAppId with refresh token, will retry without it")
                }
                is NetworkError -> {
                    logger.e("Network error with refresh token: ${tokenResponse.cause} - ${tokenResponse.message}, will retry without it")
                }
                is HttpError -> {
                    logger.e("HTTP error with refresh token: ${tokenResponse.code} - ${tokenResponse.message}")
                    // Only client errors are retried without the refresh token
                    if (tokenResponse.code !in CLIENT_ERROR_RANGE) {
                        return TokenOutcome.Failure.ServerError("Server error: ${tokenResponse.code} - ${tokenResponse.message}")
                    }
                }
                is Offline -> {
                    logger.e("Fetching token failed, status code was 200, but got null body")
                    return TokenOutcome.Failure.ServerError("Server returned empty response")
                }
            }
        }

        // Network errors are retried, any other response ends the attempts
        var lastNetworkError: TokenOutcome.Failure.NetworkError? = null
        // At most two attempts, and only a NetworkError lets the loop continue, so a network
        // failure with the refresh token followed by two more gives three requests in all.
        repeat(2) {
            when (val tokenResponse = remoteTokenService.requestToken(null)) {
                is Success -> {
                    // Saving before returning means the next fetchToken call can take the cached
                    // path.
                    localTokenService.saveToken(tokenResponse.tokenResult)
                    return TokenOutcome.Success(tokenResponse.tokenResult.toToken())
                }
                is Forbidden -> {
                    logger.e(
                        "Fetching token failed, you don't have access to FW eco-system. Please check the host app credentials.",
                        LogTarget.EXTERNAL
                    )
                    return TokenOutcome.Failure.InvalidCredentials(
                        "Invalid credentials, please check client_id configuration"
                    )
                }
                is Unauthorized -> {
                    logger.e("Fetching token failed, invalid OAuth app id (client_id).", LogTarget.EXTERNAL)
                    return TokenOutcome.Failure.InvalidOauthAppId(
                        "Invalid OAuth app id, please check client_id configuration"
                    )
                }
                is NetworkError -> {
                    logger.e("Network error: ${tokenResponse.cause} - ${tokenResponse.message}")
                    // Overwritten on each attempt, so the message from the latest attempt is the
                    // one reported.
                    lastNetworkError = TokenOutcome.Failure.NetworkError("Network error (${tokenResponse.cause}): ${tokenResponse.message}")
                }
                is HttpError -> {
                    logger.e("HTTP error: ${tokenResponse.code} - ${tokenResponse.message}")
                    // Both branches give ServerError and differ only in the message prefix: 502
                    // yields "Server error: 502 - …", 404 yields "HTTP error: 404 - …".
                    return if (tokenResponse.code in SERVER_ERROR_RANGE) {
                        TokenOutcome.Failure.ServerError("Server error: ${tokenResponse.code} - ${tokenResponse.message}")
                    } else {
                        TokenOutcome.Failure.ServerError("HTTP error: ${tokenResponse.code} - ${tokenResponse.message}")
                    }
                }
                is Offline -> {
                    logger.e("Fetching token failed, status code was 200, but got null body")
                    return TokenOutcome.Failure.ServerError("Server returned empty response")
                }
            }
        }

        // The network error kept here is the one from the second attempt.
        return lastNetworkError ?: TokenOutcome.Failure.Unknown("Unknown error occurred while fetching token")
    }

    /**
     * Reads the current locale, session id and user agent on every call rather than storing them
     * with the cached result.
     */
    private fun TokenResult.toToken(): Token {
        val systemLocales = environmentInfoProvider.getSystemCommaSeparatedLocales()
        // Locale toString uses underscores, so en_US becomes the language tag en-US.
        val sdkLocale = localeProvider.getLocale().toString().replace('_', '-')
        // The SDK locale always leads the Accept-Language list, and exact copies of it are removed
        // from the system list. With SDK locale en-US and system locales "en-US,fr-FR", the value
        // is "en-US,fr-FR".
        return Token(
            token = "bearer: $accessToken",
            userAgent = userAgentInfoHelper.getUserAgentInfo(),
            deviceId = authenticatorConfigProvider.getSessionId(),
            acceptLanguage = "$sdkLocale,${
                systemLocales
                    .split(",")
                    .filterNot { it == sdkLocale }
                    .joinToString(",")
            }"
        )
    }

    private companion object {
        /**
         * Both ranges are inclusive.
         */
        val CLIENT_ERROR_RANGE = 400..499
        val SERVER_ERROR_RANGE = 500..599
    }
}
