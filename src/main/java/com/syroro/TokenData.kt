package com.syroro

/** Holds every field read from DataStore in one call. */
data class TokenData(
    val accessToken:  String?,
    val refreshToken: String?,
    val email:        String?,
    val nickname:     String?
)
