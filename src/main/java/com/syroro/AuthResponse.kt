/*
 * Gson-mapped login or register reply: the user plus both tokens.
 */
package com.syroro

data class AuthResponse(
    val user: UserInfo,
    val accessToken: String,
    val refreshToken: String
)
