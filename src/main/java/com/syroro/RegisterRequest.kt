/*
 * Registration body for Gson; platform defaults to ANDROID and nickname may be null.
 */
package com.syroro

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
    val email: String,
    val password: String,
    val nickname: String?,
    @SerializedName("deviceFingerprint") val deviceFingerprint: String,
    val platform: String = "ANDROID"
)
