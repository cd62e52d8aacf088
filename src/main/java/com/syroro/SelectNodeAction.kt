/*
 * Click callback that selects one fixed node in the view model.
 */
package com.syroro

internal class SelectNodeAction(
    private val vm: AppViewModel, private val node: NodeInfo
) : Function0<Unit> {
    override fun invoke() {
        vm.selectNode(node)
    }
}
