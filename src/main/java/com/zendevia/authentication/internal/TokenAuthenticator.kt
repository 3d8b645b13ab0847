/*
 * Hands out refreshed tokens from the repository and lets only one fetch run at a time. One method
 * turns any failure into Token.invalidToken, and the other returns the full outcome.
 */
package com.zendevia.authentication.internal

import com.zendevia.authentication.Authenticator
import com.zendevia.authentication.Token
import com.zendevia.authentication.TokenOutcome
import com.zendevia.authentication.internal.repo.TokenRepository
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class TokenAuthenticator(
    private val tokenRepository: TokenRepository,
) : Authenticator {
    /**
     * Both methods share this lock, so a call to either one waits for any fetch already in
     * progress before starting its own.
     */
    private val refreshMutex = Mutex()

    override suspend fun getRefreshedToken(): Token {
        refreshMutex.withLock {
            return when (val outcome = tokenRepository.fetchToken()) {
                is TokenOutcome.Success -> outcome.token
                is TokenOutcome.Failure -> Token.invalidToken
            }
        }
    }

    override suspend fun getRefreshedTokenWithDetails(): TokenOutcome {
        refreshMutex.withLock {
            return tokenRepository.fetchToken()
        }
    }
}
