/*
 * Holds the login fields that Gson serializes; platform defaults to ANDROID.
 */
package com.syroro

import com.google.gson.annotations.SerializedName

data class LoginRequest(val email: String, val password: String,
                       @SerializedName("deviceFingerprint") val deviceFingerprint: String,
                       val platform: String = "ANDROID")
