/*
 * Renders the subscription button's text, picking the renew string when isActive is true and
 * subscribe-now otherwise.
 */
package com.syroro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver allows calls only from Row-scoped content, and being private limits
 * callers to this file.
 */
@Composable
private fun RowScope.SubscriptionButtonLabel(isActive: Boolean) {
    Text(
        text = if (isActive) stringResource(R.string.renew) else stringResource(R.string.subscribe_now),
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
