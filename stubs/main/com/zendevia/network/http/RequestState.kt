// Stand-in for the SDK's network module (com.zendevia.network.http): what HttpClient.execute gives back.
package com.zendevia.network.http

sealed class RequestState {
    data class Success(val value: String) : RequestState()

    // code is 0 when no response came
    data class Error(val e: Exception, val code: Int, val message: String) : RequestState()
}
