package com.syroro

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTestSupport() {
    @Test fun startShowsLoginScreen() {
        launch()
        waitFor("Welcome back")
        ui.onNodeWithText("Log in").assertIsNotEnabled()
    }
}
