package com.syroro

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.syroro.stubs.StandIns
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule

/** Runs the app as a user would: MainActivity on the stand-in API, with no saved sign-in. */
abstract class AppTestSupport {
    @get:Rule val ui = createEmptyComposeRule()
    val app: Application = ApplicationProvider.getApplicationContext()
    val api = StandIns.api
    lateinit var scenario: ActivityScenario<MainActivity>

    @Before fun setUp() {
        ui.mainClock.autoAdvance = false // the VPN card's pulse is an endless animation
        runBlocking { TokenStore.clear(app) }
    }

    /** Puts back what a test changed on the stand-in, and the VPN state that outlives a service. */
    @Suppress("UNCHECKED_CAST")
    @After fun restore() {
        api.nodes = api.defaultNodes
        api.refuseNodes = false
        val state = SyroRoVpnService::class.java.getDeclaredField("_state").apply { isAccessible = true }.get(null)
        (state as MutableStateFlow<VpnState>).value = VpnState.Idle
    }

    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        settle()
    }

    fun onViewModel(block: (AppViewModel) -> Unit) =
        scenario.onActivity { block(ViewModelProvider(it)[AppViewModel::class.java]) }

    fun waitFor(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

    fun waitFor(matcher: SemanticsMatcher) = waitUntil({ "${matcher.description} is not shown in\n" + ui.onRoot().printToString() }) {
        ui.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    /** Advances the clock until [done] holds; the API calls run on other threads. */
    fun waitUntil(failure: () -> String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline, failure)
            Thread.sleep(20)
            ui.mainClock.advanceTimeBy(100)
        }
        settle()
    }

    /** Lets recomposition and a screen change finish. */
    fun settle() = ui.mainClock.advanceTimeBy(1_000)

    fun click(text: String) {
        ui.onNodeWithText(text).performClick()
        settle()
    }

    fun type(label: String, text: String) {
        ui.onNodeWithText(label).performTextReplacement(text)
        settle()
    }

    /** Registers a fresh account through ApiService, saves its sign-in and opens Home by auto-login. */
    fun openHome(subscribed: Boolean = true, nickname: String? = "Nick"): String {
        val email = "user${System.nanoTime()}@syroro.test"
        val auth = runBlocking { ApiService.register(app, email, "password1", nickname).getOrThrow() }
        if (subscribed) api.subscriptions[email] =
            mapOf("status" to "ACTIVE", "planName" to "Premium Yearly", "expiresAt" to "2027-03-01T12:00:00.000Z")
        runBlocking { TokenStore.save(app, auth.accessToken, auth.refreshToken, email, auth.user.nickname) }
        launch()
        waitFor("Disconnected")
        return email
    }
}
