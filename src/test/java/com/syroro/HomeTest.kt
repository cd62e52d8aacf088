/*
 * Drives the signed-in home screen through its visible text: the subscription card, the node list
 * and its selection rules, node-loading errors, ping results and the portal links. Each test
 * reaches home through openHome with a fresh account, sometimes after changing api's node list or
 * refusal flag first. Two tests check colors instead: one by setting ping results on the view
 * model, the other by calling private helpers of HomeScreenKt through reflection.
 */
package com.syroro

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTestSupport() {
    /**
     * Takes the next activity the app started, so each call consumes one, and checks that it is a
     * VIEW intent.
     */
    private fun viewedUrl(): String {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString!!
    }

    @Test fun unpaidAccountSeesInactiveCardAndItsButtonOpensThePortal() {
        openHome(subscribed = false)
        waitFor("INACTIVE")
        waitFor("Subscribe to use the VPN")
        click("Subscribe")
        val token = runBlocking { TokenStore.load(app) }.accessToken
        // The portal link carries the current access token, read back from TokenStore, as a query
        // parameter.
        assertEquals("https://vpn-portal.example/en/pricing?autoToken=$token", viewedUrl())
        ui.onNodeWithText("Select node").assertDoesNotExist()
    }

    @Test fun grantedSubscriptionShowsActivePlanAndExpiry() {
        openHome()
        waitFor("ACTIVE")
        waitFor("Premium Yearly")
        waitFor("Expires 2027-03-01")
        waitFor("Manage")
    }

    @Test fun nodeListSelectsFirstOnlineNodeAndRefreshKeepsTheCachedList() {
        openHome()
        waitFor("🇯🇵  Tokyo  ·  Japan")
        waitFor("OFFLINE")
        // The first load asks for no version; the refresh below must be the first call that sends
        // one.
        assertNull(api.lastVersionAsked)
        // The refresh control is found as the clickable node with neither text nor a content
        // description, which works only while it is the only such node on screen.
        val unlabelledButton = SemanticsMatcher("refresh") {
            SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        }
        ui.onNode(hasClickAction() and unlabelledButton).performClick()
        waitUntil({ "the refresh sent no version" }) { api.lastVersionAsked != null }
        waitFor("Frankfurt")
    }

    @Test fun tappingAnOnlineRowSelectsItAndOfflineRowsStayUnselectable() {
        openHome()
        waitFor("Tokyo")
        click("New York")
        // New York can't be selected, so its flag line must not appear as the selected node.
        ui.onNodeWithText("🇺🇸  New York  ·  United States").assertDoesNotExist()
        click("Frankfurt")
        waitFor("🇩🇪  Frankfurt  ·  Germany")
    }

    @Test fun failingNodeRequestShowsTheErrorAndRetryLoads() {
        api.refuseNodes = true
        openHome()
        waitFor("Request failed")
        api.refuseNodes = false
        click("Retry")
        waitFor("Tokyo")
    }

    @Test fun emptyNodeListShowsTheEmptyText() {
        api.nodes = emptyList()
        openHome()
        waitFor("No nodes")
    }

    @Test fun pingShowsMillisecondsOrTimeout() {
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there, so this test expects the ping to end in Timeout.
        val closedPort = ServerSocket(0).use { it.localPort }
        // Nowhere copies Tokyo's entry and comes first in the list, so it becomes the selected
        // node ahead of Tokyo.
        api.nodes = listOf(api.defaultNodes[0].copy(id = 4, name = "Nowhere", port = closedPort)) + api.defaultNodes
        openHome()
        waitFor("🇯🇵  Nowhere  ·  Japan")
        ui.onAllNodesWithContentDescription("Ping").onLast().performClick() // the top bar's, for the selected node
        waitFor("Timeout")
        ui.onAllNodesWithContentDescription("Ping")[1].performClick() // Tokyo's row
        waitFor(hasText("Tokyo") and hasText("ms", substring = true))
    }

    @Test fun helpOpensThePortalHelpPage() {
        openHome(subscribed = false)
        ui.onNodeWithContentDescription("Help").performClick()
        settle()
        assertEquals("https://vpnportal.example/en/help", viewedUrl())
    }

    @Test fun pingBadgeBands() {
        openHome()
        waitFor("Tokyo")
        val tokyo = api.defaultNodes[0].id
        // Checks values on both sides of each band edge: 99 green, 100 and 199 amber, 200 red.
        val bands = listOf(99L, 100L, 199L, 200L).map { ms ->
            onViewModel { it.pingResults[tokyo] = ms }
            settle()
            val layouts = mutableListOf<TextLayoutResult>()
            // Reads the badge's color from its text layout; useUnmergedTree reaches the Text node
            // itself rather than a merged parent.
            ui.onNodeWithText("${ms}ms", useUnmergedTree = true).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
            layouts.single().layoutInput.style.color
        }
        assertEquals(listOf(connectedGreen, warningAmber, warningAmber, errorRed), bands)
    }

    @Test fun loadBandsAndExpiryFallback() {
        val home = Class.forName("com.syroro.HomeScreenKt")
        val load = home.declaredMethods.first { it.name.startsWith("loadColor") }.apply { isAccessible = true }
        // Load uses edges at 50 and 75: 49 is green, 50 and 74 are amber, 75 is red; the expected
        // colors are compared through value.toLong() to match what the method returns.
        val bands = listOf(49, 50, 74, 75).map { load.invoke(null, it) }
        assertEquals(listOf(connectedGreen, warningAmber, warningAmber, errorRed).map { it.value.toLong() }, bands)
        val expiry = home.getDeclaredMethod("formatExpiry", String::class.java).apply { isAccessible = true }
        // Keeps the date part of a timestamp that has an offset, and returns text that isn't a
        // timestamp unchanged.
        assertEquals("2027-03-01", expiry.invoke(null, "2027-03-01T12:00:00+08:00"))
        assertEquals("soon", expiry.invoke(null, "soon"))
    }
}
