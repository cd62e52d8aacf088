package com.syroro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the registration screen.
object RegisterScreenSlots {
  /**
   * Like the others here, this is built once, as a no-receiver composable content.
   */
  internal val backIcon: @Composable () -> Unit = {
      // The content description comes from resources, so screen readers announce a localized
      // label.
      Icon(Icons.Default.ArrowBack, contentDescription = stringResource(R.string.back), tint = textSecondary)
    }
  internal val emailLabel: @Composable () -> Unit = {
      Text(stringResource(R.string.email_label))
    }
  internal val nicknameLabel: @Composable () -> Unit = {
      Text(stringResource(R.string.nickname_optional))
    }
  internal val passwordLabel: @Composable () -> Unit = {
      // The label only states the rule; nothing in this lambda checks the length.
      Text(stringResource(R.string.password_min_8))
    }
  internal val passwordMismatchError: @Composable () -> Unit = {
      // Error text uses errorRed at 12.sp, smaller than the 14.sp links.
      Text(stringResource(R.string.password_mismatch), color = errorRed, fontSize = 12.sp)
    }
  internal val confirmPasswordLabel: @Composable () -> Unit = {
      Text(stringResource(R.string.confirm_password))
    }
  /**
   * The RowScope receiver makes this the content of a Row-based slot.
   */
  internal val loginLink: @Composable RowScope.() -> Unit = {
      // Keep this style in step with the register link on the login screen: primaryIndigo, 14.sp,
      // SemiBold.
      Text(stringResource(R.string.login_now), color = primaryIndigo, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}
