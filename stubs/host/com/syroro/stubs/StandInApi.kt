// Stand-in for the SyroRo API server (sign-in, subscription/billing, node directory): an HTTP
// server on this machine's loopback address, at a port taken when it starts, with its state in
// memory. It answers unpaid (no subscription): nothing here writes into subscriptions, which only
// a test may fill. The node directory lists the stand-in VPN node and serves that node's PSK.
package com.syroro.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.syroro.NodeInfo
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Routes every request under /api/ through handle, whose status and body reply writes as JSON, as
 * plain text for a string body, or with no body for null. Register and login need no token; every
 * other route maps the Bearer token to the email that session issued it for, or else answers 401.
 * The node list's version is the hex hash of the current list, and a request naming that version
 * gets cached true and no nodes.
 */
class StandInApi(node: StandInNode) {
    private class Account(val id: String, val email: String, val password: String, val nickname: String?)

    private val gson = Gson()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val accessTokens = ConcurrentHashMap<String, String>()
    /** Subscriptions by email, in the shape that GET api/user/me serves; only tests write them. */
    val subscriptions = ConcurrentHashMap<String, Map<String, String>>()
    private val psk = node.psk
    val defaultNodes = listOf(
        NodeInfo(1, "Tokyo", "JP", "Japan", "🇯🇵", node.host, node.port, "tokyo.syroro.test", "ONLINE", 35),
        NodeInfo(2, "Frankfurt", "DE", "Germany", "🇩🇪", node.host, node.port, null, "ONLINE", 62),
        NodeInfo(3, "New York", "US", "United States", "🇺🇸", node.host, node.port, null, "OFFLINE", 90),
    )
    @Volatile var nodes = defaultNodes
    /** While set, the node directory answers 503 with a plain-text body. */
    @Volatile var refuseNodes = false
    /** The version that the last node request sent. */
    @Volatile var lastVersionAsked: String? = null

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/api/") { exchange -> try { reply(exchange, handle(exchange)) } finally { exchange.close() } }
        start()
    }
    val url = "http://${server.address.address.hostAddress}:${server.address.port}/"

    private fun handle(exchange: HttpExchange): Pair<Int, Any?> {
        val text = exchange.requestBody.readBytes().decodeToString()
        val body: Map<*, *> = if (text.isBlank()) emptyMap<String, Any>() else gson.fromJson(text, Map::class.java)
        val route = "${exchange.requestMethod} ${exchange.requestURI.path}"
        when (route) {
            "POST /api/auth/register" -> {
                val account = Account(UUID.randomUUID().toString(), body["email"] as String, body["password"] as String, body["nickname"] as String?)
                if (accounts.putIfAbsent(account.email, account) != null) return 409 to message("Email already registered")
                return 200 to session(account)
            }
            "POST /api/auth/login" -> {
                val account = accounts[body["email"]]
                if (account == null || account.password != body["password"]) return 401 to message("Invalid email or password")
                return 200 to session(account)
            }
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val email = token?.let { accessTokens[it] } ?: return 401 to mapOf("error" to "Unauthorized")
        return when (route) {
            "POST /api/auth/logout" -> {
                accessTokens.remove(token)
                204 to null
            }
            "GET /api/user/me" -> 200 to mapOf("subscription" to subscriptions[email])
            "GET /api/nodes" -> {
                if (refuseNodes) return 503 to "Service Unavailable"
                if (subscriptions[email] == null) return 403 to message("Subscription required")
                val current = nodes
                val version = Integer.toHexString(current.hashCode())
                lastVersionAsked = exchange.requestURI.query?.substringAfter("version=")
                val cached = lastVersionAsked == version
                200 to mapOf("version" to version, "psk" to psk, "nodes" to current.takeUnless { cached }, "cached" to cached)
            }
            else -> 404 to message("Not found")
        }
    }

    private fun session(account: Account): Map<String, Any?> {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = account.email
        return mapOf(
            "user" to mapOf("id" to account.id, "email" to account.email, "nickname" to account.nickname),
            "accessToken" to access,
            "refreshToken" to refresh,
        )
    }

    private fun message(text: String) = mapOf("message" to text)

    private fun reply(exchange: HttpExchange, response: Pair<Int, Any?>) {
        val (status, body) = response
        if (body == null) return exchange.sendResponseHeaders(status, -1)
        val bytes = (if (body is String) body else gson.toJson(body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (body is String) "text/plain" else "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
