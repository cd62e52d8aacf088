package com.syroro

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    const val BASE_URL = "https://api.vpnportal.example/"
    const val PORTAL_URL = "https://vpnportal.example/"

    /**
     * BASIC logs request and response lines only, keeping Bearer headers and token bodies out of
     * logs.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
        .build()

    /**
     * The base URL must keep its trailing slash, or Retrofit rejects it. The system property
     * syroro.api.url, where set, points the client at another server.
     */
    val api: SyroRoApi = Retrofit.Builder()
        .baseUrl(System.getProperty("syroro.api.url") ?: BASE_URL)
        .client(http)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(SyroRoApi::class.java)
}
