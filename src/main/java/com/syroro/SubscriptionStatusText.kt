/*
 * Shows a small subscription status label whose wording and color both follow isActive.
 */
package com.syroro

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun SubscriptionStatusText(isActive: Boolean) {
    // True gives subscribed in connectedGreen and false gives not_subscribed in warningAmber, so
    // the two conditions must stay in step. Padding adds 8dp on each side and 4dp above and below.
    Text(
        text = if (isActive) stringResource(R.string.subscribed)
               else stringResource(R.string.not_subscribed),
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = if (isActive) connectedGreen else warningAmber,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
