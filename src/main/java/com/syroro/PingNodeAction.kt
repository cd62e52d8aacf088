/*
 * Click callback that pings one fixed node through the view model.
 */
package com.syroro

internal class PingNodeAction(
    private val vm: AppViewModel, private val node: NodeInfo
) : Function0<Unit> {
    override fun invoke() {
        vm.pingNode(node)
    }
}
