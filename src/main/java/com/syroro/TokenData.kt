package com.syroro

/** Deltar alla fält som lästes från DataStore i ett anrop. */
data class TokenData(
    val accessToken:  String?,
    val refreshToken: String?,
    val email:        String?,
    val nickname:     String?
)
