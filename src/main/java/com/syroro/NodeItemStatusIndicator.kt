/*
 * Shows a node's status: a small spinner while a ping runs, otherwise a bolt glyph tinted brighter
 * for online nodes.
 */
package com.syroro

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class NodeItemStatusIndicator(private val pinging: Boolean, private val isOnline: Boolean) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Pinging wins over online state, so an online node still shows the spinner until its ping
        // ends.
        if (pinging) {
            CircularProgressIndicator(modifier = Modifier.size(14.dp), color = primaryIndigo, strokeWidth = 1.5.dp)
        } else {
            Text("⚡", color = if (isOnline) textSecondary else textDim, fontSize = 13.sp)
        }
    }
}
