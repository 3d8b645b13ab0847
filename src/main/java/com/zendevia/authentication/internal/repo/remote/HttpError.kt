/*
 * Remote result for a response with an HTTP error status, keeping its code and message.
 */
package com.zendevia.authentication.internal.repo.remote

internal data class HttpError(
    val code: Int,
    val message: String
) : RemoteResult
