// Stand-in for the Rust core's generated bindings (package uniffi.shadowone_mobile_ffi, native
// library syroro_mobile_ffi), with only the members SyroRoVpnService calls. connect() opens a real
// TCP connection to the node and does a one-line handshake: it sends "HELLO <sni> <psk>" and the
// node answers "OK <client tun ip> <server tun ip>" or "ERR <message>". No packets are forwarded.
package uniffi.shadowone_mobile_ffi

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

data class FfiConnectionConfig(val serverAddr: String, val sni: String, val pskHex: String)

class ShadowOneConnection private constructor(
    private val socket: Socket,
    private val clientIp: String,
    private val serverIp: String,
) {
    companion object {
        fun connect(config: FfiConnectionConfig): ShadowOneConnection {
            val socket = Socket()
            try {
                val host = config.serverAddr.substringBeforeLast(':')
                socket.connect(InetSocketAddress(host, config.serverAddr.substringAfterLast(':').toInt()), 5_000)
                socket.soTimeout = 5_000
                socket.getOutputStream().write("HELLO ${config.sni} ${config.pskHex}\n".toByteArray())
                val reply = socket.getInputStream().bufferedReader().readLine()
                    ?: throw IOException("connection closed by node")
                val parts = reply.split(' ')
                if (parts[0] != "OK" || parts.size != 3) throw IOException(reply.removePrefix("ERR "))
                socket.soTimeout = 0
                return ShadowOneConnection(socket, parts[1], parts[2])
            } catch (e: Exception) {
                socket.close()
                throw e
            }
        }
    }

    fun clientTunIp(): String = clientIp

    fun serverTunIp(): String = serverIp

    /** The JVM hands out no socket descriptor, so there is none to protect. */
    fun tcpFd(): Int = -1

    /** Blocks until the node closes the connection or disconnect() closes it. */
    fun runVpnTunnel(fd: Int) {
        try {
            while (socket.getInputStream().read() >= 0) Unit
        } catch (_: IOException) {
        }
    }

    fun disconnect() {
        socket.close()
    }
}
