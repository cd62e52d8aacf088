/*
 * Labels the main VPN button with the disconnect string while connected and the connect string
 * otherwise, in 16sp semibold text.
 */
package com.syroro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver means it can only be placed inside Row-scoped content such as a button's
 * content lambda.
 */
@Composable
private fun RowScope.VpnHeroButtonLabel(isConnected: Boolean) {
    Text(
        text = if (isConnected) stringResource(R.string.disconnect_button)
               else stringResource(R.string.connect_button),
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
