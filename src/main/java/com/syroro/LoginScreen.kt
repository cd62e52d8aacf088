/*
 * Draws the sign-in form and AuthButton, the submit button that both sign-in screens use.
 * LoginScreen keeps the email, the password and the visibility toggle in remembered local state.
 * It reads the error text and loading flag from AppViewModel and passes the current context to
 * vm.login on submit. AuthButton combines the caller's enabled flag with the loading flag, so a
 * request in flight both disables the button and replaces its label with a spinner. Moving to
 * registration is left to the onNavigateRegister callback.
 */
package com.syroro

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Login Screen ──────────────────────────────────────────────────────────────
// Lambdas that capture nothing live in LoginScreenSlots.

@Composable
fun LoginScreen(vm: AppViewModel, onNavigateRegister: () -> Unit) {
    // Read here during composition because the click lambda runs outside composition, where
    // LocalContext can't be read.
    val context = LocalContext.current
    // Plain remember, not rememberSaveable, so the typed text is lost when this screen leaves
    // composition or the activity is recreated.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var showPassword by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().background(bgDeep).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        Text(stringResource(R.string.login_title), color = textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.slogan), color = textSecondary, fontSize = 14.sp)
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = LoginScreenSlots.emailLabel,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // showPassword switches both the masking and the icon: while the text is visible, the icon
        // and its content description offer to hide it again.
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = LoginScreenSlots.passwordLabel,
            singleLine = true,
            visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
            trailingIcon = {
                IconButton(onClick = { showPassword = !showPassword }) {
                    Icon(
                        imageVector = if (showPassword) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = stringResource(if (showPassword) R.string.hide_password else R.string.show_password),
                        tint = textSecondary,
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(),
        )
        // The error comes from the view model and nothing on this screen clears it, so typing
        // again leaves it shown until the view model changes it.
        vm.authError?.let { Text(it, color = errorRed, fontSize = 13.sp) }
        // Enabled only when both fields hold some non-whitespace text: a password made only of
        // spaces counts as blank and keeps the button disabled.
        AuthButton(stringResource(R.string.login_button), email.isNotBlank() && password.isNotBlank(), vm.authLoading) {
            // Only the email is trimmed; leading or trailing spaces in the password are sent as
            // typed.
            vm.login(context, email.trim(), password)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.no_account), color = textSecondary, fontSize = 14.sp)
            TextButton(onClick = onNavigateRegister, content = LoginScreenSlots.registerLink)
        }
    }
}

/** The sign-in screens' main button: disabled while a request runs, which shows a spinner. */
@Composable
internal fun AuthButton(text: String, enabled: Boolean, loading: Boolean, onClick: () -> Unit) {
    // With loading true the button is disabled whatever the caller passes, and it takes the gray
    // disabled color at 30% alpha.
    Button(
        onClick = onClick,
        enabled = enabled && !loading,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = primaryIndigo, disabledContainerColor = idleGray.copy(alpha = 0.3f)),
    ) {
        // The spinner takes the label's place, and the fixed 52.dp height keeps the button the
        // same size in both states.
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = textPrimary, strokeWidth = 2.dp)
        } else {
            Text(text, fontWeight = FontWeight.SemiBold)
        }
    }
}
