/*
 * Tests the authenticator from AuthenticationInternal against a local TokenServer, or against a
 * bare HttpServer that answers every request with one fixed status. Each test checks what the
 * server recorded (form fields, headers, grant types in order) and the TokenOutcome it got back.
 * Authenticators in one test share the application context, so a token stored by one call is the
 * one that a later call reuses or renews, even against another server. Servers are collected in
 * servers and closed after each test.
 */
package com.zendevia.authentication

import android.content.res.Configuration
import android.os.LocaleList
import com.sun.net.httpserver.HttpServer
import com.zendevia.authentication.TokenOutcome.Failure
import com.zendevia.authentication.internal.AuthenticationInternal
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.network.http.HttpClient
import com.zendevia.oauth.TokenServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AuthenticatorTest {
    /**
     * The user id is sent as guest_uid and the host user id as partner_user_id, and the session id
     * comes back as the token's deviceId, as guestGrantOnFirstUse asserts.
     */
    private class Config(private val clientId: String = CLIENT_ID, private val hostUserId: String? = "host-7") :
        AuthenticatorConfigProvider {
        override fun getClientId() = clientId
        override fun getUserId() = "guest-42"
        override fun getHostUserId() = hostUserId
        override fun getSessionId() = "session-9"
    }

    private val context = RuntimeEnvironment.getApplication()
    private val servers = mutableListOf<AutoCloseable>()
    /**
     * Counts requests over all scripted servers of one test, so a test can prove that no retry or
     * fallback reached them.
     */
    private val scriptedRequests = AtomicInteger()

    @After
    fun stopServers() = servers.forEach { it.close() }

    /**
     * Only CLIENT_ID is registered; the renewal tests pass a tokenExpiresIn of 60 so that the next
     * call must renew.
     */
    private fun tokenServer(tokenExpiresIn: Long = 3600) =
        TokenServer(setOf(CLIENT_ID), tokenExpiresIn, refreshTokenExpiresIn = 86400).also { servers.add(it) }

    /** A server for the statuses that the stand-in never gives: it answers every request with [status] and no body. */
    private fun scriptedServer(status: Int): String {
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            scriptedRequests.incrementAndGet()
            // A length of -1 sends no body, so status 200 here gives the empty-response failure.
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        server.start()
        servers.add(AutoCloseable { server.stop(0) })
        return "http://127.0.0.1:${server.address.port}"
    }

    /**
     * Every call builds a new authenticator on the same context, so a token stored by one call is
     * seen by the next.
     */
    private fun authenticator(baseUrl: String, config: Config = Config()) =
        AuthenticationInternal.createAuthenticator(context, config, HttpClient(baseUrl), LocaleProvider(Locale.GERMANY))

    private fun outcome(baseUrl: String, config: Config = Config()) =
        runBlocking { authenticator(baseUrl, config).getRefreshedTokenWithDetails() }

    @Test
    fun guestGrantOnFirstUse() {
        // The expected acceptLanguage de-DE,en-US puts LocaleProvider's Locale.GERMANY ahead of
        // this system list en-US,de-DE and lists de-DE once.
        context.resources.updateConfiguration(
            Configuration(context.resources.configuration).apply { setLocales(LocaleList.forLanguageTags("en-US,de-DE")) },
            null
        )
        val server = tokenServer()

        // The cast fails the test with a ClassCastException if the outcome is a Failure.
        val token = (outcome(server.baseUrl) as TokenOutcome.Success).token

        val request = server.requests.single()
        assertEquals(
            mapOf(
                "scope" to "openid", "client_id" to CLIENT_ID, "guest_uid" to "guest-42",
                "partner_user_id" to "host-7", "grant_type" to "guest"
            ),
            request.form
        )
        assertEquals("application/json", request.headers.getFirst("Accept"))
        assertEquals(token.userAgent, request.headers.getFirst("User-Agent"))
        // The token is "bearer: " followed by the 36-character UUID that TokenServer minted.
        assertTrue(token.token, token.token.matches(Regex("bearer: [0-9a-f-]{36}")))
        assertEquals("session-9", token.deviceId)
        assertEquals("de-DE,en-US", token.acceptLanguage)
    }

    @Test
    fun storedTokenIsReusedWhileValid() {
        val server = tokenServer()
        // With no host user id, partner_user_id must be left out of the form, as the last line
        // checks.
        val config = Config(hostUserId = null)

        val first = outcome(server.baseUrl, config)

        // Equal outcomes and a single recorded request show that the second call took the stored
        // token without asking the server.
        assertEquals(first, outcome(server.baseUrl, config))
        assertEquals(1, server.requests.size)
        assertFalse("partner_user_id" in server.requests.single().form)
    }

    @Test
    fun expiredAccessTokenIsRenewedWithStoredRefreshToken() {
        // With the module's minute of margin, a 60 second access token is expired at once
        val server = tokenServer(tokenExpiresIn = 60)
        val first = outcome(server.baseUrl)
        // The only refresh token minted so far, which the first call stored.
        val refreshToken = server.refreshTokens.keys.single()

        val second = outcome(server.baseUrl)

        assertEquals(listOf("guest", "refresh_token"), server.requests.map { it.form["grant_type"] })
        assertEquals(refreshToken, server.requests[1].form["refresh_token"])
        // rawQuery is null when the URL carries no query string.
        assertEquals(listOf(null, null), server.requests.map { it.rawQuery }) // the tokens stay out of the URL
        assertTrue(second is TokenOutcome.Success)
        assertNotEquals(first, second)
    }

    @Test
    fun rejectedRefreshTokenFallsBackToGuestGrant() {
        // Stores a refresh token from a server whose access tokens count as expired at once;
        // otherServer never minted it, so it answers 401 invalid_grant.
        outcome(tokenServer(tokenExpiresIn = 60).baseUrl)
        val otherServer = tokenServer() // it never minted the stored refresh token

        assertTrue(outcome(otherServer.baseUrl) is TokenOutcome.Success)
        // The 401 on refresh is followed by a guest grant against the same server.
        assertEquals(listOf("refresh_token", "guest"), otherServer.requests.map { it.form["grant_type"] })
    }

    @Test
    fun serverErrorOnRefreshIsNotRetriedAsGuest() {
        // The stored access token counts as expired, so the next call starts with a refresh.
        outcome(tokenServer(tokenExpiresIn = 60).baseUrl)

        // A 503 on refresh becomes a ServerError, and the count of 1 shows that neither a retry
        // nor a guest grant followed.
        assertEquals(Failure.ServerError("Server error: 503 - Service Unavailable"), outcome(scriptedServer(503)))
        assertEquals(1, scriptedRequests.get())
    }

    @Test
    fun failedGuestGrantsGiveDetailedOutcomes() {
        // 401 gives InvalidCredentials and TokenServer's 422 for an unknown client_id gives
        // InvalidOauthAppId; 500 and 404 give ServerError with different wording ("Server error"
        // versus "HTTP error").
        assertTrue(outcome(scriptedServer(401)) is Failure.InvalidCredentials)
        assertTrue(outcome(tokenServer().baseUrl, Config(clientId = "unregistered")) is Failure.InvalidOauthAppId)
        assertEquals(Failure.ServerError("Server error: 500 - Internal Server Error"), outcome(scriptedServer(500)))
        assertEquals(Failure.ServerError("HTTP error: 404 - Not Found"), outcome(scriptedServer(404)))
        assertEquals(Failure.ServerError("Server returned empty response"), outcome(scriptedServer(200)))
        // Four scripted calls and four requests in all: none of these failures is retried.
        assertEquals(4, scriptedRequests.get())
    }

    @Test
    fun refusedConnectionIsNetworkErrorAfterTwoAttempts() {
        // A port from a socket bound to 0 and closed at once, most likely with nothing listening
        // on it.
        val baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"

        val outcome = outcome(baseUrl) as Failure.NetworkError

        assertTrue(outcome.message, outcome.message.startsWith("Network error (CONNECTION_REFUSED)"))
        // Two "Network error:" lines under the Authentication tag show that a refused connection
        // is tried twice.
        assertEquals(2, ShadowLog.getLogsForTag("Authentication").count { it.msg.startsWith("Network error:") })
        // getRefreshedToken returns Token.invalidToken for the same failure instead of throwing.
        assertEquals(Token.invalidToken, runBlocking { authenticator(baseUrl).getRefreshedToken() })
    }

    private companion object {
        const val CLIENT_ID = "registered-client"
    }
}
