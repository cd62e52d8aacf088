/*
 * Exercises the connect flow from the home screen into SyroRoVpnService. runStartedService takes
 * each intent the app started and delivers it through one ServiceController, so repeated starts
 * reach the same service instance. The handshake tests play the node with a loopback ServerSocket
 * and answer the app's first line by hand through acceptHello. The permission tests answer the VPN
 * consent activity through answerPermission.
 */
package com.syroro

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import com.syroro.stubs.StandIns
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class VpnTest : AppTestSupport() {
    /**
     * Built on the first delivered intent and reused afterwards; startId counts up so each
     * delivery gets a new start id.
     */
    private var service: ServiceController<SyroRoVpnService>? = null
    private var startId = 0

    /** Does Android's part: delivers the intent the app started to SyroRoVpnService. */
    private fun runStartedService(intent: Intent = shadowOf(app).nextStartedService): Intent {
        service = (service ?: Robolectric.buildService(SyroRoVpnService::class.java).create())
            .withIntent(intent).startCommand(0, ++startId)
        return intent
    }

    private fun answerPermission(resultCode: Int) = scenario.onActivity {
        // Answers the consent activity the app started for a result; the result code decides
        // whether the app sees permission given or refused.
        val request = shadowOf(it).nextStartedActivityForResult
        shadowOf(it).receiveResult(request.intent, resultCode, null)
    }

    @Test fun connectThenDisconnect() {
        // A null prepare result means no consent activity is needed, so Connect starts the service
        // directly.
        ShadowVpnService.setPrepareResult(null) // permission already given
        openHome()
        waitFor("🇯🇵  Tokyo  ·  Japan")
        click("Connect")
        val start = runStartedService()
        assertEquals(SyroRoVpnService.ACTION_START, start.action)
        assertEquals("${StandIns.node.host}:${StandIns.node.port}", start.getStringExtra("server_addr"))
        assertEquals("tokyo.syroro.test", start.getStringExtra("sni"))
        assertEquals(StandIns.node.psk, start.getStringExtra("psk_hex"))
        waitFor("Connected")
        click("Disconnect")
        assertEquals(SyroRoVpnService.ACTION_STOP, runStartedService().action)
        waitFor("Disconnected")
    }

    /** Plays the node by hand: accepts the app's connection, reads its HELLO and sends [reply] if given. */
    private fun acceptHello(node: ServerSocket, reply: String? = null): Socket = node.accept().apply {
        // The five-second read timeout keeps a test from hanging if the app never sends its line.
        soTimeout = 5_000
        getInputStream().bufferedReader().readLine()
        reply?.let { getOutputStream().write("$it\n".toByteArray()) }
    }

    /** With permission given, lists Tokyo at [port], taps Connect and runs the START it sends. */
    private fun connectToTokyoAt(port: Int): Intent {
        ShadowVpnService.setPrepareResult(null)
        api.nodes = listOf(api.defaultNodes[0].copy(port = port))
        openHome()
        waitFor("Tokyo")
        click("Connect")
        return runStartedService()
    }

    @Test fun aRepeatedStartReplacesTheRunningTunnel() {
        // A backlog of 2 leaves room for the second connection, which the repeated start opens
        // while the first is still accepted.
        ServerSocket(0, 2, InetAddress.getLoopbackAddress()).use { node ->
            val start = connectToTokyoAt(node.localPort)
            val first = acceptHello(node, "OK 10.8.0.2 10.8.0.1")
            waitFor("Connected")
            runStartedService(start)
            acceptHello(node, "OK 10.8.0.6 10.8.0.5")
            assertEquals(-1, first.getInputStream().read()) // the first connection is released
            Thread.sleep(200) // and its tunnel loop, now ended, leaves the new one up
            waitFor("Connected")
        }
    }

    @Test fun aRevokeDuringTheHandshakeDropsTheConnection() {
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { node ->
            connectToTokyoAt(node.localPort)
            val held = acceptHello(node)
            // The revoke arrives while the app is waiting for the node's reply; the late OK below
            // must not bring the tunnel up.
            service!!.get().onRevoke()
            held.getOutputStream().write("OK 10.8.0.2 10.8.0.1\n".toByteArray())
            assertEquals(-1, held.getInputStream().read())
            waitFor("Disconnected")
        }
    }

    @Test fun unreachableNodeShowsTheErrorStatus() {
        connectToTokyoAt(ServerSocket(0).use { it.localPort }) // a port nothing listens on
        waitFor("Error: Connection refused", substring = true)
    }

    @Test fun permissionDenialShowsItsTextAndGrantStartsTheService() {
        openHome()
        waitFor("Tokyo")
        click("Connect")
        // A refusal must show the denial text and leave Connect enabled for another try; accepting
        // on the second try then starts the service.
        answerPermission(Activity.RESULT_CANCELED)
        waitFor("VPN permission denied")
        ui.onNodeWithText("Connect").assertIsEnabled()
        click("Connect")
        answerPermission(Activity.RESULT_OK)
        assertEquals(SyroRoVpnService.ACTION_START, shadowOf(app).nextStartedService.action)
    }

    @Test fun connectNeedsASelectedNodeAndAPsk() {
        api.nodes = emptyList()
        openHome()
        waitFor("No nodes")
        click("Connect")
        waitFor("Select a node first")
        // Selects a node but blanks the psk, so the second check, the missing key, is the one that
        // stops the connect.
        onViewModel {
            it.selectNode(api.defaultNodes[0])
            it.psk = ""
        }
        click("Connect")
        waitFor("Key not ready, refresh the nodes")
    }
}
