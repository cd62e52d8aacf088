/*
 * Checks the top bar on the home screen: the language menu switches the app's locale to zh-CN and
 * back, and without a nickname the account badge shows the email's first letter upper-cased.
 */
package com.syroro

import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TopBarTest : AppTestSupport() {
    @Test fun languagePickerSwitchesTheAppLanguage() {
        openHome(subscribed = false)
        click("🇺🇸")
        click("🇨🇳  简体中文")
        assertEquals("zh-CN", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // Android recreates the activity under the new locale; Robolectric leaves that to the test.
        RuntimeEnvironment.setQualifiers("+zh-rCN")
        // Recreating after the qualifier change makes the new activity read zh-CN resources, which
        // the next wait depends on.
        scenario.recreate()
        waitFor("订阅后即可使用 VPN")
        click("🇨🇳")
        click("🇺🇸  English")
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        RuntimeEnvironment.setQualifiers("+en-rUS")
        scenario.recreate()
        waitFor("Subscribe to use the VPN")
    }

    @Test fun badgeShowsTheEmailInitialWithoutANickname() {
        openHome(subscribed = false, nickname = null)
        // openHome's emails start with "user", so the badge shows U.
        waitFor("U")
    }
}
