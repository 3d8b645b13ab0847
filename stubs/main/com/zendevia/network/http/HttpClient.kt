// Stand-in for the SDK's network module (com.zendevia.network.http): sends a request with HttpURLConnection.
package com.zendevia.network.http

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HttpClient(private val baseUrl: String) {

    suspend fun execute(request: HttpRequest): RequestState = withContext(Dispatchers.IO) {
        try {
            val connection = URL("$baseUrl${request.path}").openConnection() as HttpURLConnection
            connection.requestMethod = request.method.name
            connection.useCaches = request.useCache
            connection.doOutput = request.doOutput
            request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (request.doOutput) {
                val form = request.formParameters.entries.joinToString("&") { (name, value) ->
                    URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8")
                }
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(form.toByteArray()) }
            }
            try {
                val code = connection.responseCode
                if (code in 200..299) {
                    RequestState.Success(connection.inputStream.bufferedReader().use { it.readText() })
                } else {
                    RequestState.Error(IOException("HTTP $code"), code, connection.responseMessage.orEmpty())
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            RequestState.Error(e, 0, e.message.orEmpty())
        }
    }
}
