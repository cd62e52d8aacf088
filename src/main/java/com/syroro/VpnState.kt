/*
 * Models the VPN lifecycle as three singleton states plus Failed, which carries a reason string.
 */
package com.syroro

// ── VPN state ─────────────────────────────────────────────────────────────────

sealed class VpnState {
    object Idle        : VpnState()
    object Connecting  : VpnState()
    object Connected   : VpnState()
    data class Failed(val reason: String) : VpnState()
}
