/*
 * Declares Retrofit suspend calls for auth, profile and node listing; each returns Response, so
 * callers check the HTTP status themselves.
 */
package com.syroro

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

// ── Retrofit 接口 ──────────────────────────────────────────────────────────

interface SyroRoApi {
    @POST("api/auth/login")
    suspend fun login(@Body req: LoginRequest): Response<AuthResponse>

    @POST("api/auth/register")
    suspend fun register(@Body req: RegisterRequest): Response<AuthResponse>

    /**
     * Unlike login and register, logout and the calls below need the Authorization header.
     */
    @POST("api/auth/logout")
    suspend fun logout(
        @Header("Authorization") bearer: String,
        @Body body: Map<String, String>
    ): Response<Unit>

    @GET("api/user/me")
    suspend fun getMe(@Header("Authorization") bearer: String): Response<UserMeResponse>

    /**
     * Passing null for version omits the query parameter, since Retrofit drops null query values.
     */
    @GET("api/nodes")
    suspend fun getNodes(
        @Header("Authorization") bearer: String,
        @Query("version") version: String? = null
    ): Response<NodesResponse>
}
