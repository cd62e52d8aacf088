package com.syroro

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ── Tokens ────────────────────────────────────────────────────────────────────
val BgDeep          = Color(0xFF080B18)
val BgSurface       = Color(0xFF0F1225)
val BgCard          = Color(0xFF161929)
val BgCardBorder    = Color(0xFF252848)
val PrimaryIndigo   = Color(0xFF6366F1)
val PrimaryDim      = Color(0xFF3D3F8E)
/**
 * Alpha 0x33 is 51/255, about 20% opacity of PrimaryIndigo. ConnectedGlow uses the same alpha on
 * ConnectedGreen.
 */
val PrimaryGlow     = Color(0x336366F1)
val ConnectedGreen  = Color(0xFF10B981)
val ConnectedGlow   = Color(0x3310B981)
val IdleGray        = Color(0xFF4B5177)
val ErrorRed        = Color(0xFFEF4444)
val WarningAmber    = Color(0xFFF59E0B)
val TextPrimary     = Color(0xFFE8EAF6)
val TextSecondary   = Color(0xFF9094B8)
val TextDim         = Color(0xFF4A4E70)

/**
 * There is no light scheme. Roles not set here keep the Material 3 dark defaults.
 */
private val DarkScheme: ColorScheme = darkColorScheme(
    primary            = PrimaryIndigo,
    onPrimary          = Color.White,
    primaryContainer   = PrimaryDim,
    onPrimaryContainer = TextPrimary,
    secondary          = ConnectedGreen,
    onSecondary        = Color.White,
    background         = BgDeep,
    onBackground       = TextPrimary,
    surface            = BgSurface,
    onSurface          = TextPrimary,
    surfaceVariant     = BgCard,
    onSurfaceVariant   = TextSecondary,
    error              = ErrorRed,
    onError            = Color.White,
    outline            = BgCardBorder
)

@Composable
fun SyroRoTheme(content: @Composable () -> Unit) {
    // The dark scheme is always applied, even when the system is in light mode.
    MaterialTheme(colorScheme = DarkScheme, content = content)
}
