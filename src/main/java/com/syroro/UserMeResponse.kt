/*
 * Holds the subscription part of a user response, which may be null.
 */
package com.syroro

data class UserMeResponse(
    val subscription: SubscriptionInfo?
)
