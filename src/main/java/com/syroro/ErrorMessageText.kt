/*
 * Renders the node-load failure message in small red padded text, formatting the nodes_load_failed
 * resource with the view model's nodesError; when that is null the message still shows, with an
 * empty argument.
 */
package com.syroro

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ErrorMessageText(private val vm: AppViewModel) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Text(
            stringResource(R.string.nodes_load_failed, vm.nodesError ?: ""),
            modifier = Modifier.padding(12.dp),
            color = errorRed, fontSize = 13.sp
        )
    }
}
