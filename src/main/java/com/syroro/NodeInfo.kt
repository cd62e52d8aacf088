/*
 * Holds one server node as Gson reads it: snake_case keys map to camelCase properties through
 * SerializedName, and sni may be null.
 */
package com.syroro

import com.google.gson.annotations.SerializedName

data class NodeInfo(
    val id: Int,
    val name: String,
    @SerializedName("country_code") val countryCode: String,
    @SerializedName("country_name") val countryName: String,
    @SerializedName("flag_emoji") val flagEmoji: String,
    val host: String,
    val port: Int,
    val sni: String?,
    val status: String,
    @SerializedName("load_percent") val loadPercent: Int,
)
