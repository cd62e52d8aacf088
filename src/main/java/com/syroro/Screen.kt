package com.syroro

// ── 简单路由（用 sealed class 模拟导航状态）────────────────────────────────
sealed class Screen {
    /**
     * Objects, not classes: each screen is one shared instance, so comparisons need no data.
     */
    object Auth : Screen()
    object Home : Screen()
}
