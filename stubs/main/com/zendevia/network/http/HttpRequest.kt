// Stand-in for the SDK's network module (com.zendevia.network.http): a request that HttpClient sends.
package com.zendevia.network.http

class HttpRequest private constructor(
    val path: String,
    val headers: Map<String, String>,
    val formParameters: Map<String, String>,
    val useCache: Boolean,
    val method: Method,
    val doOutput: Boolean
) {
    enum class Method {
        GET,
        POST
    }

    class Builder(private val path: String) {
        private var headers = emptyMap<String, String>()
        private var formParameters = emptyMap<String, String>()
        private var useCache = true
        private var method = Method.GET
        private var doOutput = false

        fun headers(headers: Map<String, String>) = apply { this.headers = headers }

        /** Sent as an application/x-www-form-urlencoded body, which needs doOutput(true). */
        fun formParameters(formParameters: Map<String, String>) = apply { this.formParameters = formParameters }

        fun useCache(useCache: Boolean) = apply { this.useCache = useCache }

        fun method(method: Method) = apply { this.method = method }

        fun doOutput(doOutput: Boolean) = apply { this.doOutput = doOutput }

        fun build() = HttpRequest(path, headers, formParameters, useCache, method, doOutput)
    }
}
