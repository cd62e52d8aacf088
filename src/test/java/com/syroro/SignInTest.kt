/*
 * Covers the signed-out paths: the login screen on a fresh start, auto-login with saved tokens,
 * the registration rules and a server error, a wrong and then a right password, logout, and the
 * parsing of API error bodies. Tests that need an existing account create it through openHome,
 * then close the activity, clear the saved sign-in and relaunch, which lands on the login screen.
 */
package com.syroro

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTestSupport() {
    /** An account that exists on the stand-in, with the app back on the login screen. */
    private fun existingAccount(): String {
        val email = openHome(subscribed = false)
        // The activity is closed before the sign-in is cleared, so the relaunch starts with no
        // saved tokens.
        scenario.close()
        runBlocking { TokenStore.clear(app) }
        launch()
        return email
    }

    @Test fun startShowsLoginScreen() {
        launch()
        waitFor("Welcome back")
        ui.onNodeWithText("Log in").assertIsNotEnabled()
    }

    @Test fun autoLoginWithARevokedTokenShowsTheLoginScreenAndTheError() {
        // Saves tokens the server doesn't know, so auto-login at startup fails and its
        // Unauthorized error shows on the login screen.
        runBlocking { TokenStore.save(app, "revoked", "revoked", "gone@syroro.test", null) }
        launch()
        waitFor("Unauthorized")
        ui.onNodeWithText("Welcome back").assertExists()
    }

    @Test fun registerOpensHomeWithTheNicknameInitial() {
        launch()
        click("Register now")
        type("Email", "new${System.nanoTime()}@syroro.test")
        type("Nickname (optional)", "zoe")
        type("Password (at least 8 characters)", "password1")
        type("Confirm password", "password1")
        click("Register")
        waitFor("Disconnected")
        waitFor("Z")
    }

    @Test fun registerRulesAndServerError() {
        val email = existingAccount()
        click("Register now")
        type("Email", email)
        type("Password (at least 8 characters)", "passwor")
        type("Confirm password", "passwor")
        // Seven characters, even with a matching confirmation, keep Register disabled under the
        // 8-character minimum.
        ui.onNodeWithText("Register").assertIsNotEnabled()
        type("Confirm password", "password")
        waitFor("Passwords do not match")
        type("Password (at least 8 characters)", "password")
        // With both fields at eight matching characters the button enables, and the server then
        // refuses the email as already used.
        ui.onNodeWithText("Register").assertIsEnabled().performClick()
        waitFor("Email already registered")
    }

    @Test fun loginChecksThePasswordThenSavesTheSignIn() {
        val email = existingAccount()
        type("Email", email)
        type("Password", "wrong-password")
        click("Log in")
        waitFor("Invalid email or password")
        ui.onNodeWithText("Welcome back").assertExists()
        type("Password", "password1")
        click("Log in")
        waitFor("Disconnected")
        scenario.close()
        // Reaching home after a relaunch without typing shows that the successful login saved its
        // tokens.
        launch()
        waitFor("Disconnected")
    }

    @Test fun logoutRevokesAndClearsTheSignIn() {
        openHome(subscribed = false)
        val saved = runBlocking { TokenStore.load(app) }
        ui.onNodeWithContentDescription("Log out").performClick()
        settle()
        waitFor("Welcome back")
        assertNull(runBlocking { TokenStore.load(app) }.accessToken)
        // The old access token must now fail against the server, not only be gone from local
        // storage.
        assertTrue(runBlocking { ApiService.getMe(saved.accessToken!!) }.isFailure)
        scenario.close()
        launch()
        ui.waitForIdle()
        ui.onNodeWithText("Welcome back").assertExists()
    }

    @Test fun parseErrorReadsMessageThenErrorElseGeneric() {
        val parse = ApiService::class.java.getDeclaredMethod("parseError", String::class.java).apply { isAccessible = true }
        val cases = mapOf(
            """{"message":"Bad","error":"Expired"}""" to "Bad",
            """{"message":"","error":"Expired"}""" to "Expired",
            "" to "Request failed",
            "<html>" to "Request failed",
        )
        // parseError is invoked on the ApiService object itself: a blank message falls through to
        // error, and an empty or non-JSON body gives the generic text.
        cases.forEach { (body, text) -> assertEquals(text, parse.invoke(ApiService, body)) }
    }
}
