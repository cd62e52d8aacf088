/*
 * Defines the app's color tokens as top-level Color values and maps most of them into one Material
 * 3 dark color scheme, which SyroRoTheme applies to the content it wraps. Tokens left out of the
 * scheme, such as the glows, amber and dim text, stay public so composables can use them directly.
 */
package com.syroro

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ── Tokens ────────────────────────────────────────────────────────────────────
val bgDeep          = Color(0xFF080B18)
val bgSurface       = Color(0xFF0F1225)
val bgCard          = Color(0xFF161929)
val bgCardBorder    = Color(0xFF252848)
val primaryIndigo   = Color(0xFF6366F1)
val primaryDim      = Color(0xFF3D3F8E)
/**
 * Alpha 0x33 is 51/255, about 20% opacity of primaryIndigo. connectedGlow uses the same alpha on
 * connectedGreen.
 */
val primaryGlow     = Color(0x336366F1)
val connectedGreen  = Color(0xFF10B981)
val connectedGlow   = Color(0x3310B981)
val idleGray        = Color(0xFF4B5177)
val errorRed        = Color(0xFFEF4444)
val warningAmber    = Color(0xFFF59E0B)
val textPrimary     = Color(0xFFE8EAF6)
val textSecondary   = Color(0xFF9094B8)
val textDim         = Color(0xFF4A4E70)

/**
 * Slots not set here keep the darkColorScheme defaults, so components reading slots like tertiary
 * get library colors rather than these tokens.
 */
private val DarkScheme: ColorScheme = darkColorScheme(
    primary            = primaryIndigo,
    onPrimary          = Color.White,
    primaryContainer   = primaryDim,
    onPrimaryContainer = textPrimary,
    secondary          = connectedGreen,
    onSecondary        = Color.White,
    background         = bgDeep,
    onBackground       = textPrimary,
    surface            = bgSurface,
    onSurface          = textPrimary,
    surfaceVariant     = bgCard,
    onSurfaceVariant   = textSecondary,
    error              = errorRed,
    onError            = Color.White,
    outline            = bgCardBorder
)

@Composable
fun SyroRoTheme(content: @Composable () -> Unit) {
    // No light scheme is chosen here, so the app stays dark whatever the system setting.
    MaterialTheme(colorScheme = DarkScheme, content = content)
}
