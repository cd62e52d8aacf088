/*
 * Renders the node-loading error as a lazy list item: a rounded, faint red surface whose content
 * is ErrorMessageText, which reads the error from the shared view model.
 */
package com.syroro

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

class ErrorCard(
    private val vm: AppViewModel
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(10.dp),
            color = errorRed.copy(alpha = 0.1f),
            content = ErrorMessageText(vm)
        )
    }
}
