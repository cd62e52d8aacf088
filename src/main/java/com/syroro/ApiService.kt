/*
 * Wraps the Retrofit calls from ApiClient in suspend functions that return Result values. Login
 * and register send the device's ANDROID_ID as a fingerprint, and the token-bearing calls put
 * "Bearer " before the access token. A response outside the 2xx range becomes an
 * IllegalStateException whose message comes from parseError. runCatching then turns that
 * exception, or any network exception, into a failed Result.
 */
package com.syroro

import android.content.Context
import android.provider.Settings
import org.json.JSONObject

object ApiService {

    // Device identifier sent along with auth requests
    fun fingerprint(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: "android_unknown"
    }

    suspend fun login(context: Context, email: String, password: String): Result<AuthResponse> = runCatching {
        val response = ApiClient.api.login(
            LoginRequest(email, password, fingerprint(context))
        )
        if (!response.isSuccessful) {
            val msg = parseError(response.errorBody()?.string())
            throw IllegalStateException(msg)
        }
        // A successful response with an empty body makes this throw. runCatching turns that into a
        // failed Result rather than a crash.
        response.body()!!
    }

    suspend fun register(context: Context, email: String, password: String, nickname: String?): Result<AuthResponse> = runCatching {
        val response = ApiClient.api.register(
            RegisterRequest(email, password, nickname, fingerprint(context))
        )
        if (!response.isSuccessful) {
            val msg = parseError(response.errorBody()?.string())
            throw IllegalStateException(msg)
        }
        response.body()!!
    }

    // Best effort: failures are ignored
    suspend fun logout(accessToken: String, refreshToken: String) {
        // The Result is dropped, so any exception thrown by the call stops here and the caller
        // never sees it.
        runCatching {
            ApiClient.api.logout("Bearer $accessToken", mapOf("refreshToken" to refreshToken))
        }
    }

    suspend fun getMe(accessToken: String): Result<UserMeResponse> = runCatching {
        val response = ApiClient.api.getMe("Bearer $accessToken")
        if (!response.isSuccessful) throw IllegalStateException(parseError(response.errorBody()?.string()))
        response.body()!!
    }

    suspend fun getNodes(accessToken: String, version: String? = null): Result<NodesResponse> = runCatching {
        val response = ApiClient.api.getNodes("Bearer $accessToken", version)
        if (!response.isSuccessful) throw IllegalStateException(parseError(response.errorBody()?.string()))
        response.body()!!
    }

    // Extracts "message" or "error" from an error body, falling back to a generic text
    private fun parseError(json: String?): String {
        if (json.isNullOrBlank()) return "Request failed"
        return runCatching {
            val obj = JSONObject(json)
            // For example, {"message":"","error":"expired"} yields "expired". A body that is not
            // JSON makes JSONObject throw, and getOrDefault then returns "Request failed".
            obj.optString("message").ifBlank { obj.optString("error").ifBlank { "Request failed" } }
        }.getOrDefault("Request failed")
    }
}
