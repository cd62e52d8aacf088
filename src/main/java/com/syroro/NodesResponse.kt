/*
 * Node list reply; nodes is nullable, so callers must handle null.
 */
package com.syroro

data class NodesResponse(
    val version: String,
    val psk: String,
    val nodes: List<NodeInfo>?,
    val cached: Boolean
)
