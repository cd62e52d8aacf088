package com.syroro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the registration screen.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$RegisterScreenKt` {
  /**
   * Like the others here, this is built once and cast to a no-receiver content taking Composer and
   * Int.
   */
  internal val lambda_1 = composableLambdaInstance(
    -759158169,
    false,
    @Composable {
      // The content description comes from resources, so screen readers announce a localized
      // label.
      Icon(Icons.Default.ArrowBack, contentDescription = stringResource(R.string.back), tint = textSecondary, modifier = Modifier)
    },
  ) as Function2<Composer, Int, Unit>
  internal val lambda_2 = composableLambdaInstance(
    -1698145295,
    false,
    @Composable {
      Text(stringResource(R.string.email_label))
    },
  ) as Function2<Composer, Int, Unit>
  internal val lambda_3 = composableLambdaInstance(
    -624061158,
    false,
    @Composable {
      Text(stringResource(R.string.nickname_optional))
    },
  ) as Function2<Composer, Int, Unit>
  internal val lambda_4 = composableLambdaInstance(
    246760441,
    false,
    @Composable {
      // The label only states the rule; nothing in this lambda checks the length.
      Text(stringResource(R.string.password_min_8))
    },
  ) as Function2<Composer, Int, Unit>
  internal val lambda_5 = composableLambdaInstance(
    -118205311,
    false,
    @Composable {
      // Error text uses errorRed at 12.sp, smaller than the 14.sp links.
      Text(stringResource(R.string.password_mismatch), color = errorRed, fontSize = 12.sp, modifier = Modifier)
    },
  ) as Function2<Composer, Int, Unit>
  internal val lambda_6 = composableLambdaInstance(
    1117582040,
    false,
    @Composable {
      Text(stringResource(R.string.confirm_password))
    },
  ) as Function2<Composer, Int, Unit>
  /**
   * The RowScope receiver changes the cast to Function3.
   */
  internal val lambda_7 = composableLambdaInstance(
    118917182,
    false,
    @Composable
    fun RowScope.() {
      // Keep this style in step with the register link on the login screen: primaryIndigo, 14.sp,
      // SemiBold.
      Text(stringResource(R.string.login_now), color = primaryIndigo, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier)
    },
  ) as Function3<RowScope, Composer, Int, Unit>
}
