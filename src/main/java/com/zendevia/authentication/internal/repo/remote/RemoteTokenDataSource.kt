/*
 * Requests OAuth tokens by posting a form to the token endpoint, and turns the outcome into one
 * RemoteResult variant. requestToken picks a guest grant or a refresh grant and passes the form to
 * fetchToken. fetchToken sends it and maps the outcome: transport failures become NetworkError,
 * status codes become Forbidden, Unauthorized or HttpError, and the parsed body becomes Success or
 * Offline.
 */
package com.zendevia.authentication.internal.repo.remote

import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.authentication.internal.TokenResult
import com.zendevia.authentication.internal.log.AuthenticationLogWriter
import com.google.gson.Gson
import com.zendevia.network.http.HttpClient
import com.zendevia.network.http.HttpRequest
import com.zendevia.network.http.RequestState
import com.zendevia.useragent.UserAgentInfoHelper
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

internal class RemoteTokenDataSource(
    private val userAgentInfoHelper: UserAgentInfoHelper,
    private val httpClient: HttpClient,
    private val logger: AuthenticationLogWriter,
    private val gson: Gson,
    private val configProvider: AuthenticatorConfigProvider
) {

    suspend fun requestToken(
        refreshToken: String?
    ): RemoteResult {
        val formParameters: HashMap<String, String> = HashMap()
        formParameters.apply {
            put("scope", "openid")
            put("client_id", configProvider.getClientId())
            put("guest_uid", configProvider.getUserId())
            // partner_user_id is added only when a host user id is set; a null id leaves the key
            // out.
            configProvider.getHostUserId()?.let { partnerUserId ->
                put("partner_user_id", partnerUserId)
            }

            // Passing null asks for a fresh guest token; otherwise the given refresh token is
            // exchanged.
            if (refreshToken == null) {
                put("grant_type", "guest")
            } else {
                put("grant_type", "refresh_token")
                put("refresh_token", refreshToken)
            }
        }

        return fetchToken(formParameters, refreshToken)
    }
    /**
     * refreshToken is not added to the form here; it only sets the flag carried by Forbidden.
     */
    suspend fun fetchToken(
        formParams: HashMap<String, String>,
        refreshToken: String?
    ): RemoteResult {
        val userAgentString = userAgentInfoHelper.getUserAgentInfo()
        val request = HttpRequest.Builder("/oauth/token")
            .headers(
                mapOf(
                    "Accept" to "application/json",
                    "User-Agent" to userAgentString
                )
            )
            .formParameters(formParams)
            .useCache(false)
            .method(HttpRequest.Method.POST)
            .doOutput(true)
            .build()

        return when (val response = httpClient.execute(request)) {
            is RequestState.Error -> {
                logger.e("Fetching token from network failed: ${response.e} - message: ${response.e.message}")
                // A code of zero or below means no HTTP status came back, so the failure is
                // classified from the exception chain. The first cause that matches wins.
                // ConnectException and NoRouteToHostException extend SocketException, so they have
                // to be tested before the SocketException branch.
                if (response.code <= 0) {
                    // Walk the cause chain to classify the network failure
                    val errorKind = generateSequence(response.e as Throwable?) { it.cause }
                        .firstNotNullOfOrNull { t ->
                            when (t) {
                                is UnknownHostException -> RemoteErrorKind.DNS_FAILURE
                                is SocketTimeoutException -> RemoteErrorKind.TIMEOUT
                                is ConnectException -> RemoteErrorKind.CONNECTION_REFUSED
                                is NoRouteToHostException -> RemoteErrorKind.NO_CONNECTIVITY
                                is SSLException -> RemoteErrorKind.SSL_ERROR
                                is SocketException ->
                                    if (t.message?.contains("unreachable", ignoreCase = true) == true) {
                                        RemoteErrorKind.NO_CONNECTIVITY
                                    } else {
                                        // A SocketException without "unreachable" in its message
                                        // gives null, so the walk moves on to its cause.
                                        null
                                    }
                                else -> null
                            }
                        } ?: RemoteErrorKind.UNKNOWN
                    // Example: an IOException wrapping a SocketTimeoutException gives TIMEOUT, and
                    // a chain with no listed type gives UNKNOWN.
                    NetworkError(errorKind, response.e.message ?: "Network error")
                } else {
                    when (response.code) {
                        // The flag records whether a refresh token was sent, so callers can tell a
                        // rejected refresh from a rejected guest request.
                        401 -> Forbidden(refreshToken != null)
                        422 -> Unauthorized.INSTANCE
                        else -> HttpError(response.code, response.message)
                    }
                }
            }
            is RequestState.Success -> {
                logger.i("Fetching token from network success")
                val tokenResult = gson.fromJson(response.value, TokenResult::class.java)
                // When parsing yields null, the result is Offline rather than Success.
                if (tokenResult == null) Offline.INSTANCE else Success(tokenResult)
            }
        }
    }
}
