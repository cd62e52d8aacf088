// Stand-in for a SyroRo VPN node: a TCP listener on this machine's loopback address, at a port
// taken when it starts. A bare connect (a ping) is accepted and closed. The core stand-in's
// handshake "HELLO <sni> <psk>" is checked against this node's PSK, which the stand-in API serves,
// and answered "OK <client tun ip> <server tun ip>" with a fresh /30 block, or "ERR <message>";
// the connection is then held until either side closes it.
package com.syroro.stubs

import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.SecureRandom
import kotlin.concurrent.thread

class StandInNode {
    private val listener = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val host: String = listener.inetAddress.hostAddress
    val port: Int = listener.localPort
    val psk: String = ByteArray(32).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private var nextBlock = 0

    init {
        thread(isDaemon = true) {
            while (true) {
                val socket = try { listener.accept() } catch (_: IOException) { break }
                thread(isDaemon = true) { serve(socket) }
            }
        }
    }

    private fun serve(socket: Socket) = socket.use {
        val input = socket.getInputStream()
        val hello = try { input.bufferedReader().readLine() } catch (_: IOException) { null } ?: return
        val parts = hello.split(' ')
        val reply = when {
            parts.size != 3 || parts[0] != "HELLO" -> "ERR bad handshake"
            parts[2] != psk -> "ERR authentication failed"
            else -> {
                val block = synchronized(this) { nextBlock.also { nextBlock = (nextBlock + 4) % 256 } }
                "OK 10.8.0.${block + 2} 10.8.0.${block + 1}"
            }
        }
        socket.getOutputStream().write("$reply\n".toByteArray())
        if (reply.startsWith("OK")) try { while (input.read() >= 0) Unit } catch (_: IOException) {}
    }
}
