/*
 * Wraps VpnHeroCard as lazy list item content, passing the view model and context; the item scope
 * is unused.
 */
package com.syroro

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class VpnHeroCardItem(private val vm: AppViewModel, private val context: Context) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        VpnHeroCard(vm, context)
    }
}
