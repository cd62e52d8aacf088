package com.syroro

/** Användarinfo. */
data class UserInfo(
    val id:       String,
    val email:    String,
    val nickname: String?
)
