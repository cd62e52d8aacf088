package com.syroro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the login screen.
object LoginScreenSlots {
  /**
   * Each value is created once, when this object is first used, so every caller shares one
   * instance. The types give the content shape the callers expect.
   */
  internal val emailLabel: @Composable () -> Unit = { Text(stringResource(R.string.email_label)) }
  internal val passwordLabel: @Composable () -> Unit = { Text(stringResource(R.string.password_label)) }
  internal val registerLink: @Composable RowScope.() -> Unit = {
      // The RowScope receiver lets this serve as the content of a Row-based slot. Its style
      // matches the login link in the registration screen.
      Text(stringResource(R.string.register_now), color = primaryIndigo, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}
