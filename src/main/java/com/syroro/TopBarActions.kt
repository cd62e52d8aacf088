/*
 * Fills the top bar's action row with the language picker, a round avatar holding the user's
 * initial, and a logout button; the name and the logout call come from the view model.
 */
package com.syroro

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class TopBarActions(private val vm: AppViewModel, private val context: Context) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        LanguagePicker()
        // Only null falls through: nickname, then email, then "?"; an empty nickname is kept and
        // is not replaced by the email.
        val name = vm.userNickname ?: vm.userEmail ?: "?"
        // An empty name has no first character, so "?" is shown; otherwise "mika" gives "M", and
        // since uppercase works on the whole string, "ß" gives "SS".
        val firstChar = name.firstOrNull()?.toString()?.uppercase() ?: "?"
        // Clip comes before background so the fill is painted as a circle.
        Box(Modifier.size(32.dp).clip(CircleShape).background(primaryDim), contentAlignment = Alignment.Center) {
            Text(firstChar, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(4.dp))
        IconButton(onClick = { vm.logout(context) }) { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = stringResource(R.string.logout), tint = textSecondary, modifier = Modifier.size(20.dp)) }
    }
}
