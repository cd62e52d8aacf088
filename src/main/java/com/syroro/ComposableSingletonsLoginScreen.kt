package com.syroro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the login screen.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$LoginScreenKt` {
  /**
   * Each value is created once, when this object is first used, so every caller shares one
   * instance. The casts give the content shape the callers expect.
   */
  internal val lambda_1 = composableLambdaInstance(
    2033297233,
    false,
    `ComposableSingletons$LoginScreenKt$1`,
  ) as Function2<Composer, Int, Unit>
  internal val lambda_2 = composableLambdaInstance(
    255800122,
    false,
    `ComposableSingletons$LoginScreenKt$2`,
  ) as Function2<Composer, Int, Unit>
  internal val lambda_3 = composableLambdaInstance(
    -1787408034,
    false,
    @Composable
    fun RowScope.() {
      // The RowScope receiver lets this serve as the content of a Row-based slot. Its style
      // matches the login link in the registration screen.
      Text(stringResource(R.string.register_now), color = primaryIndigo, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier)
    },
  ) as Function3<RowScope, Composer, Int, Unit>
}
