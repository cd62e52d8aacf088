/*
 * Draws the account-creation form: email, an optional nickname, a password and its confirmation,
 * with AuthButton submitting to vm.register. All four fields are remembered local state. A
 * mismatch flag and a validity flag are recomputed from them on each recomposition; the first
 * drives the confirmation field's error state and the second the button's enabled state. The view
 * model supplies the error text and the loading flag, and both the back arrow and the bottom link
 * leave through onNavigateLogin.
 */
package com.syroro

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Register Screen ───────────────────────────────────────────────────────────
// Lambdas that capture nothing live in RegisterScreenSlots.

@Composable
fun RegisterScreen(vm: AppViewModel, onNavigateLogin: () -> Unit) {
    val context = LocalContext.current
    var email by remember { mutableStateOf("") }
    var nickname by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    // Flags an error only once something has been typed in the confirmation: an empty confirmation
    // shows no error, while password "password" with confirmation "passwor" does.
    val mismatch = confirm.isNotEmpty() && confirm != password
    // Needs a non-blank email, a password of at least 8 characters and an exact confirmation; the
    // nickname isn't checked. Example: "passwor" (7 characters) keeps this false even with a
    // matching confirmation, while "password" (8) with a match makes it true. Spaces count toward
    // the length.
    val valid = email.isNotBlank() && password.length >= 8 && confirm == password

    Column(
        modifier = Modifier.fillMaxSize().background(bgDeep).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Both the back arrow and the bottom link only call onNavigateLogin; the typed fields
            // aren't cleared here.
            IconButton(onClick = onNavigateLogin, content = RegisterScreenSlots.backIcon)
            Text(stringResource(R.string.create_account), color = textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = RegisterScreenSlots.emailLabel,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = nickname,
            onValueChange = { nickname = it },
            label = RegisterScreenSlots.nicknameLabel,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = RegisterScreenSlots.passwordLabel,
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = confirm,
            onValueChange = { confirm = it },
            label = RegisterScreenSlots.confirmPasswordLabel,
            singleLine = true,
            isError = mismatch,
            supportingText = if (mismatch) RegisterScreenSlots.passwordMismatchError else null,
            visualTransformation = PasswordVisualTransformation(),
            modifier = Modifier.fillMaxWidth(),
        )
        vm.authError?.let { Text(it, color = errorRed, fontSize = 13.sp) }
        AuthButton(stringResource(R.string.register_button), valid, vm.authLoading) {
            // The email and nickname are trimmed and the password is sent as typed, so a nickname
            // of only spaces arrives as an empty string.
            vm.register(context, email.trim(), password, nickname.trim())
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.have_account), color = textSecondary, fontSize = 14.sp)
            TextButton(onClick = onNavigateLogin, content = RegisterScreenSlots.loginLink)
        }
    }
}
