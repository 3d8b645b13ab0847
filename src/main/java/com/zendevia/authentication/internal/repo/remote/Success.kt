/*
 * Remote result carrying the token parsed from a successful response.
 */
package com.zendevia.authentication.internal.repo.remote

import com.zendevia.authentication.internal.TokenResult

internal data class Success(
    val tokenResult: TokenResult
) : RemoteResult
