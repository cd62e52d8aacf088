/*
 * Subscription state; plan name and expiry may be null, plain strings.
 */
package com.syroro

data class SubscriptionInfo(
    val status: String,
    val planName: String?,
    val expiresAt: String?
)
