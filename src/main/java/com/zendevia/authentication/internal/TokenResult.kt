/*
 * Holds a token response mapped from JSON keys and turns its expiry values into absolute
 * epoch-millisecond timestamps. An expiry value is returned unchanged when it is later than ten
 * years before now; otherwise it is read as seconds from now. toJson writes the computed
 * timestamps back under the original keys, so parsing that JSON again gives the same values.
 */
package com.zendevia.authentication.internal

import android.util.Base64
import com.google.gson.annotations.SerializedName
import java.nio.charset.Charset
import java.util.Calendar
import org.json.JSONObject

internal data class TokenResult(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("refresh_token_expires_in") val refreshTokenExpiresIn: Long,
    @SerializedName("token_expires_in") val tokenExpiresIn: Long,
) {

    /**
     * Recomputed from the current time on every read. For example, 3600 seconds gives now plus
     * 3,540,000 ms, which is one minute early.
     */
    val accessTokenExpireTimeStamp: Long
        get() {
            if (isValidTimestamp(tokenExpiresIn)) {
                return tokenExpiresIn
            }

            // Convert seconds into milliseconds.
            // Subtract 60 seconds (one minute).
            val offsetInMilliseconds = (tokenExpiresIn - ONE_MINUTE_IN_SECONDS) * ONE_SECOND_IN_MILLIS
            return Calendar.getInstance().timeInMillis + offsetInMilliseconds
        }

    /**
     * Unlike the access token, no minute is subtracted. For example, 86400 gives now plus
     * 86,400,000 ms.
     */
    val refreshTokenExpireTimeStamp: Long
        get() {
            if (isValidTimestamp(refreshTokenExpiresIn)) {
                return refreshTokenExpiresIn
            }

            // Convert seconds into milliseconds.
            val offsetInMilliseconds = refreshTokenExpiresIn * ONE_SECOND_IN_MILLIS
            return Calendar.getInstance().timeInMillis + offsetInMilliseconds
        }

    fun toJson(): String {
        return JSONObject().apply {
            put("token_expires_in", accessTokenExpireTimeStamp)
            put("refresh_token", refreshToken)
            put("access_token", accessToken)
            put("refresh_token_expires_in", refreshTokenExpireTimeStamp)
        }.toString()
    }

    private fun getJson(strEncoded: String): String {
        val decodedBytes = Base64.decode(strEncoded, Base64.DEFAULT)
        return String(decodedBytes, Charset.forName(UTF_8_CHARSET))
    }

    /**
     * Check the token expire time is a valid timestamp, we are using 10 years as a buffer
     * */
    private fun isValidTimestamp(timestamp: Long): Boolean {
        val calendar = Calendar.getInstance()
        // Moves the current date back ten years. A small seconds count such as 3600 falls far
        // below that point, so only millisecond timestamps pass.
        calendar.set(Calendar.YEAR, calendar[Calendar.YEAR] - TIMESTAMP_YEAR_BUFFER)
        return timestamp > calendar.time.time
    }

    companion object {
        private const val UTF_8_CHARSET = "UTF-8"
        private const val ONE_SECOND_IN_MILLIS = 1000
        private const val ONE_MINUTE_IN_SECONDS = 60
        private const val TIMESTAMP_YEAR_BUFFER = 10
    }

    override fun toString(): String {
        return "TokenResult(accessToken='$accessToken', refreshToken='$refreshToken', accessTokenExpireTimeStamp=$accessTokenExpireTimeStamp, refreshTokenExpireTimeStamp=$refreshTokenExpireTimeStamp)"
    }

}
