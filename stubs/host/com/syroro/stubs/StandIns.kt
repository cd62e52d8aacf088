// Starts the stand-in VPN node and API server once per run, and points the app's API client at
// the API stand-in (the system property ApiClient reads).
package com.syroro.stubs

object StandIns {
    val node = StandInNode()
    val api = StandInApi(node).also { System.setProperty("syroro.api.url", it.url) }
}
