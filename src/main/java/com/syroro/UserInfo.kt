package com.syroro

/** User info. */
data class UserInfo(
    val id:       String,
    val email:    String,
    val nickname: String?
)
