/*
 * Draws the node row at a lazy list index, reading selection, ping result and ping-in-progress
 * state from the view model by node id.
 */
package com.syroro

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class NodeItemContent(private val items: List<NodeInfo>, private val vm: AppViewModel) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val node = items[index]
        NodeItem(
            node, isSelected = vm.selectedNode?.id == node.id, 
            pingMs = vm.pingResults[node.id], isPinging = vm.pingingNodes[node.id] == true, 
            onSelect = SelectNodeAction(vm, node), 
            onPing = PingNodeAction(vm, node)
        )
    }
}
