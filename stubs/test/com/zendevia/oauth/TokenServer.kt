// Stand-in for the OAuth token server, a sign-in service that is not rebuilt here; for the tests and the example only.
// POST /oauth/token with a form body, on 127.0.0.1 and a free port: grant_type=guest mints new random tokens for a
// registered client_id, grant_type=refresh_token accepts only a refresh token it minted for that client. Lifetimes are
// in seconds.
package com.zendevia.oauth

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class TokenServer(
    private val clientIds: Set<String>,
    private val tokenExpiresIn: Long,
    private val refreshTokenExpiresIn: Long
) : AutoCloseable {
    class Request(val rawQuery: String?, val form: Map<String, String>, val headers: Headers)

    val requests = CopyOnWriteArrayList<Request>()

    /** Refresh tokens minted, each with the client it was minted for. */
    val refreshTokens = ConcurrentHashMap<String, String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/oauth/token") { exchange ->
            val form = exchange.requestBody.use { it.readBytes().decodeToString() }.split("&")
                .filter { it.contains("=") }.associate {
                    URLDecoder.decode(it.substringBefore("="), "UTF-8") to
                        URLDecoder.decode(it.substringAfter("="), "UTF-8")
                }
            requests.add(Request(exchange.requestURI.rawQuery, form, exchange.requestHeaders))
            val clientId = form["client_id"]
            val (status, body) = when {
                exchange.requestMethod != "POST" -> 405 to """{"error":"method_not_allowed"}"""
                clientId !in clientIds -> 422 to """{"error":"invalid_client"}"""
                form["grant_type"] == "guest" && !form["guest_uid"].isNullOrEmpty() -> 200 to mint(clientId!!)
                form["grant_type"] == "refresh_token" && refreshTokens[form["refresh_token"]] == clientId ->
                    200 to mint(clientId!!)
                else -> 401 to """{"error":"invalid_grant"}"""
            }
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun mint(clientId: String): String {
        val accessToken = UUID.randomUUID().toString()
        val refreshToken = UUID.randomUUID().toString()
        refreshTokens[refreshToken] = clientId
        return """{"access_token":"$accessToken","refresh_token":"$refreshToken",""" +
            """"token_expires_in":$tokenExpiresIn,"refresh_token_expires_in":$refreshTokenExpiresIn}"""
    }

    override fun close() = server.stop(0)
}
