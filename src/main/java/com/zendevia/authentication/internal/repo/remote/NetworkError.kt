/*
 * Remote result for a request that got no HTTP status, classified by failure kind.
 */
package com.zendevia.authentication.internal.repo.remote

internal data class NetworkError(
    val cause: RemoteErrorKind,
    val message: String
) : RemoteResult
