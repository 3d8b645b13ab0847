package com.zendevia.authentication

import com.zendevia.authentication.internal.AuthenticationInternal
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.network.http.HttpClient
import com.zendevia.oauth.TokenServer
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The example: `mvn -B test -Dtest=AuthenticationExample`. Robolectric is the Android host,
 * the token server stand-in (stubs/test) answers POST /oauth/token.
 */
@RunWith(RobolectricTestRunner::class)
class AuthenticationExample {

    // The rest of the SDK implements this from its own settings.
    class SdkConfig(private val clientId: String) : AuthenticatorConfigProvider {
        override fun getClientId() = clientId
        override fun getUserId() = "guest-42"
        override fun getHostUserId(): String? = null
        override fun getSessionId() = "session-1"
    }

    @Test
    fun run() = runBlocking {
        // Only client id example-app is registered. The access token lives 3600 seconds, well past
        // the minute of margin.
        TokenServer(setOf("example-app"), tokenExpiresIn = 3600, refreshTokenExpiresIn = 86400).use { server ->
            val context = RuntimeEnvironment.getApplication()
            // Both authenticators share this client and server; only their storage and client id
            // differ.
            val httpClient = HttpClient(server.baseUrl)
            val localeProvider = LocaleProvider(Locale.getDefault())
            val authenticator =
                AuthenticationInternal.createAuthenticator(context, SdkConfig("example-app"), httpClient, localeProvider)
            println("First token (guest grant): ${authenticator.getRefreshedToken()}")
            // The stored token is still valid, so this call should add no request and the count
            // stays 1.
            println("Second call: ${authenticator.getRefreshedTokenWithDetails()}, requests sent: ${server.requests.size}")

            // A storage that holds no token yet, with a client id that the server does not know
            val unregistered = AuthenticationInternal.createAuthenticator(
                context.createDeviceProtectedStorageContext(), SdkConfig("unknown-app"), httpClient, localeProvider
            )
            // The server answers 422 invalid_client, which the tests expect as
            // Failure.InvalidOauthAppId.
            println("Unregistered client id: ${unregistered.getRefreshedTokenWithDetails()}")
        }
    }
}
