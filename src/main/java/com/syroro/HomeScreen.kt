/*
 * Builds the main screen from AppViewModel state: VPN connection status, subscription status and,
 * for subscribers, a list of server nodes that can be pinged and selected. HomeScreen puts a top
 * bar and a LazyColumn inside a Scaffold. The hero card and the subscription card always show. The
 * node section shows only when the subscription is active, and it picks exactly one of four
 * states: loading, error, empty or the list. The composables here only read vm properties while
 * composing. Every click goes back to a vm method (connect, disconnect, loadNodes, pingNode,
 * selectNode, the portal openers), and some of these need the Context read once at the top of
 * HomeScreen. Per-node ping results and pinging flags live in vm maps keyed by node id, so each
 * row looks up its own entries.
 */
package com.syroro

import android.content.Context
import androidx.compose.animation.core.EaseInOutSine
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.LinkOff
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

// ── Main Screen ────────────────────────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(vm: AppViewModel) {
    // This one Context is passed into the cards and the top-bar actions for the vm calls that take
    // a context. The error card is the one exception: it reads its own context.
    val context = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("👤", fontSize = 20.sp)
                        Text(
                            stringResource(R.string.app_name_full),
                            color = textPrimary,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                },
                actions = {
                    IconButton(onClick = { vm.selectedNode?.let { vm.pingNode(it) } }) {
                        // The enclosing button pings only the currently selected node. When
                        // vm.selectedNode is null the click does nothing, and the button stays
                        // enabled anyway.
                        Icon(
                            imageVector = Icons.Default.Speed,
                            contentDescription = stringResource(R.string.ping),
                            tint = textSecondary,
                        )
                    }
                    IconButton(onClick = { vm.openHelpPortal(context) }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.HelpOutline,
                            contentDescription = stringResource(R.string.help),
                            tint = textSecondary,
                        )
                    }
                    // TopBarActions carries the language picker, the initial badge and logout.
                    TopBarActions(vm, context)(this)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = bgDeep),
            )
        },
        containerColor = bgDeep,
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(bgDeep),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // VPN Hero Card
            item { VpnHeroCard(vm, context) }

            // Subscription Card
            item { SubscriptionCard(vm, context) }

            // Nodes section
            if (vm.hasActiveSubscription) {
                // Everything from here down to the footer exists only for subscribers. Without an
                // active subscription the column holds just the two cards.
                item { NodeListHeader(vm, context) }

                when {
                    // The branches are checked in order, so loading wins over an error and an
                    // error wins over an empty list. For example, if nodesLoading is true while
                    // nodesError still holds the text of an earlier failure, only the spinner
                    // shows.
                    vm.nodesLoading -> item {
                        Box(Modifier.fillMaxWidth().height(80.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = primaryIndigo, modifier = Modifier.size(32.dp))
                        }
                    }
                    vm.nodesError != null -> item {
                        // The context is read again inside this item's own composition, and the
                        // Retry button hands it to loadNodes.
                        val ctx = LocalContext.current
                        Card(
                            colors = CardDefaults.cardColors(containerColor = bgCard),
                            shape = RoundedCornerShape(14.dp),
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                Icon(Icons.Default.ErrorOutline, null, tint = errorRed, modifier = Modifier.size(32.dp))
                                // The !! relies on the branch condition above, which already found
                                // nodesError non-null during this same composition.
                                Text(vm.nodesError!!, color = textSecondary, fontSize = 13.sp)
                                TextButton(onClick = { vm.loadNodes(ctx) }) {
                                    Text(stringResource(R.string.retry), color = primaryIndigo)
                                }
                            }
                        }
                    }
                    // The empty message appears only when nodes are not loading and there is no
                    // error. Otherwise each node becomes a row keyed by its id. LazyColumn rejects
                    // duplicate keys, so ids must be unique in vm.nodes, and selection, ping
                    // result and pinging flag are all matched by that id.
                    vm.nodes.isEmpty() -> item {
                        Box(Modifier.fillMaxWidth().height(60.dp), contentAlignment = Alignment.Center) {
                            Text(stringResource(R.string.no_nodes), color = textDim, fontSize = 13.sp)
                        }
                    }
                    else -> items(vm.nodes, key = { it.id }) { node ->
                        NodeItem(
                            info = node,
                            isSelected = node.id == vm.selectedNode?.id,
                            pingMs = vm.pingResults[node.id],
                            isPinging = vm.pingingNodes[node.id] == true,
                            onSelect = { vm.selectNode(node) },
                            onPing = { vm.pingNode(node) },
                        )
                    }
                }

                // Footer
                item {
                    // The footer sits inside the subscriber-only block, so it disappears together
                    // with the node list.
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Icon(Icons.Default.Lock, null, modifier = Modifier.size(12.dp), tint = textDim)
                        Text(
                            stringResource(R.string.footer_credentials),
                            color = textDim,
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}

// ── VPN Hero Card ─────────────────────────────────────────────────────────────

@Composable
internal fun VpnHeroCard(vm: AppViewModel, context: Context) {
    // These three values are read once per composition. The button's onClick later uses the
    // captured isConnected to choose between disconnect and connect.
    val isConnected = vm.isConnected
    val isLoading = vm.isVpnLoading
    val node = vm.selectedNode

    // Pulse animation
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // The pulse runs only when connected. Otherwise the target equals the initial value of 1f, so
    // the scale stays at 1 and nothing pulses. When connected, the glow ring grows from 1 to 1.08
    // over 1200 ms and then reverses, repeating forever.
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = if (isConnected) 1.08f else 1f,
        animationSpec = infiniteRepeatable(tween(1200, easing = EaseInOutSine), RepeatMode.Reverse),
        label = "pulseScale",
    )

    // The colour state has the priority connected, then loading, then idle. It decides the glow
    // ring, the gradient of the inner circle and its border.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = bgCard,
        shape = RoundedCornerShape(20.dp),
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // VPN Icon circle
            Box(
                modifier = Modifier.size(100.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Glow ring
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .scale(pulseScale)
                        .clip(CircleShape)
                        .background(
                            if (isConnected) connectedGlow
                            else if (isLoading) primaryGlow
                            else Color.Transparent
                        )
                )
                // Inner circle
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.radialGradient(
                                colors = if (isConnected)
                                    listOf(connectedGreen.copy(alpha = 0.25f), connectedGreen.copy(alpha = 0.08f))
                                else if (isLoading)
                                    listOf(primaryIndigo.copy(alpha = 0.2f), primaryIndigo.copy(alpha = 0.05f))
                                else
                                    listOf(idleGray.copy(alpha = 0.18f), idleGray.copy(alpha = 0.05f))
                            )
                        )
                        .border(2.dp, if (isConnected) connectedGreen else if (isLoading) primaryIndigo else idleGray, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // While loading, the spinner replaces the lock icon. Once loading ends, the
                    // lock is green if connected and gray if not.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(28.dp),
                            color = primaryIndigo,
                            strokeWidth = 2.5.dp,
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Default.Lock,
                            contentDescription = null,
                            modifier = Modifier.size(30.dp),
                            tint = if (isConnected) connectedGreen else idleGray,
                        )
                    }
                }
            }

            // Status text
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The status colour is green when connected, red when vm.vpnError is set, and
                // otherwise the primary text colour. Being connected wins even if vpnError is also
                // true.
                Text(
                    text = vm.vpnStatus,
                    color = if (isConnected) connectedGreen else if (vm.vpnError) errorRed else textPrimary,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                // A selected node always gets its flag, name and country line. With no node, the
                // subscribe hint shows only to users without a subscription, so a subscriber with
                // no selection sees nothing under the status.
                if (node != null) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "${node.flagEmoji}  ${node.name}  ·  ${node.countryName}",
                        color = textSecondary,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                } else if (!vm.hasActiveSubscription) {
                    Text(
                        text = stringResource(R.string.subscribe_first),
                        color = warningAmber,
                        fontSize = 13.sp,
                    )
                }
            }

            // Connect / Disconnect button
            Button(
                onClick = {
                    if (isConnected) vm.disconnect(context) else vm.connect(context)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = vm.hasActiveSubscription && !isLoading || (!isLoading && isConnected),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isConnected) errorRed else primaryIndigo,
                    disabledContainerColor = idleGray.copy(alpha = 0.3f),
                ),
            ) {
                // The enclosing button's enabled rule reads as (hasActiveSubscription &&
                // !isLoading) || (!isLoading && isConnected). It is off whenever loading.
                // Otherwise it is on if subscribed or connected, so a user whose subscription
                // lapsed while connected can still press Disconnect.
                Icon(
                    imageVector = if (isConnected) Icons.Default.LinkOff else Icons.Default.Link,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The label, the icon and the container colour all switch on isConnected, which
                // matches the action onClick will run.
                Text(
                    text = if (isConnected) stringResource(R.string.disconnect) else stringResource(R.string.connect),
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

// ── Subscription Card ─────────────────────────────────────────────────────────

@Composable
internal fun SubscriptionCard(vm: AppViewModel, context: Context) {
    // The badge colour, the text in the middle column and the button styling all follow this one
    // flag.
    val isActive = vm.hasActiveSubscription

    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = bgCard,
        shape = RoundedCornerShape(16.dp),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Status badge
            Surface(
                color = if (isActive) connectedGreen.copy(alpha = 0.15f) else warningAmber.copy(alpha = 0.15f),
                shape = RoundedCornerShape(6.dp),
            ) {
                Text(
                    text = if (isActive) stringResource(R.string.subscription_active) else stringResource(R.string.subscription_inactive),
                    color = if (isActive) connectedGreen else warningAmber,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                )
            }

            // Plan info
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                // An active subscription with no plan name falls back to the literal "Premium".
                if (isActive) {
                    Text(
                        text = vm.subscriptionPlan ?: "Premium",
                        color = textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The expiry line appears only when vm.subscriptionExpiry is non-null. Its raw
                    // string goes through formatExpiry, which never throws and falls back to the
                    // string's first ten characters.
                    vm.subscriptionExpiry?.let { exp ->
                        Text(
                            text = stringResource(R.string.expires_format, formatExpiry(exp)),
                            color = textSecondary,
                            fontSize = 12.sp,
                        )
                    }
                } else {
                    // Inactive users see a prompt in place of plan details. In both states the
                    // button opens the same subscription portal.
                    Text(
                        text = stringResource(R.string.subscribe_to_use),
                        color = textSecondary,
                        fontSize = 14.sp,
                    )
                }
            }

            // Subscribe button
            OutlinedButton(
                onClick = { vm.openSubscriptionPortal(context) },
                modifier = Modifier.height(34.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = if (isActive) textSecondary else primaryIndigo,
                ),
                border = BorderStroke(1.dp, if (isActive) bgCardBorder else primaryIndigo),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
            ) {
                // Only the label and the colours change between Manage and Subscribe. The click
                // always calls vm.openSubscriptionPortal.
                Text(
                    text = if (isActive) stringResource(R.string.manage) else stringResource(R.string.subscribe),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

// ── Node List Header ──────────────────────────────────────────────────────────

@Composable
internal fun NodeListHeader(vm: AppViewModel, context: Context) {
    // The section header carries a refresh button that calls vm.loadNodes with the screen's
    // context. The button stays enabled while nodes are already loading.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = stringResource(R.string.select_node),
            color = textSecondary,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        IconButton(
            onClick = { vm.loadNodes(context) },
            modifier = Modifier.size(32.dp),
        ) {
            Icon(Icons.Default.Refresh, contentDescription = null, tint = textDim, modifier = Modifier.size(18.dp))
        }
    }
}

// ── Node Item ─────────────────────────────────────────────────────────────────

@Composable
internal fun NodeItem(
    info: NodeInfo,
    isSelected: Boolean,
    pingMs: Long?,
    isPinging: Boolean,
    onSelect: () -> Unit,
    onPing: () -> Unit,
) {
    // A node counts as online only when its status is exactly "ONLINE", matched case-sensitively.
    // Any other value dims the row, shows the offline tag and disables both selecting and pinging.
    val isOnline = info.status == "ONLINE"
    // The selection border has width 0 and a transparent colour when not selected, so it is still
    // applied but draws nothing. The click handler is off for offline nodes, so they can't become
    // selected from this row.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                width = if (isSelected) 1.5.dp else 0.dp,
                color = if (isSelected) primaryIndigo.copy(alpha = 0.5f) else Color.Transparent,
                shape = RoundedCornerShape(14.dp),
            )
            .clickable(enabled = isOnline) { onSelect() },
        color = if (isSelected) primaryIndigo.copy(alpha = 0.12f) else bgCard,
        shape = RoundedCornerShape(14.dp),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Flag
            Text(info.flagEmoji, fontSize = 26.sp, modifier = Modifier.width(36.dp))

            // Name + load
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = info.name,
                        color = if (isOnline) textPrimary else textDim,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        modifier = Modifier.weight(1f, fill = false),
                    )
                    // The offline tag sits after the name. The name uses weight with fill = false
                    // so that a long name ellipsizes but still leaves room for the tag.
                    if (!isOnline) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Surface(
                            color = errorRed.copy(alpha = 0.15f),
                            shape = RoundedCornerShape(4.dp),
                        ) {
                            Text(
                                text = stringResource(R.string.offline),
                                color = errorRed,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(5.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The bar fraction is loadPercent divided by 100, so 42 gives 0.42. This code
                    // does not clamp values outside 0 to 100. The bar colour comes from loadColor
                    // on the same percent.
                    LinearProgressIndicator(
                        progress = info.loadPercent / 100f,
                        modifier = Modifier.width(64.dp).height(3.dp).clip(CircleShape),
                        color = loadColor(info.loadPercent),
                        trackColor = bgCardBorder,
                    )
                    Text(
                        text = "${info.loadPercent}%",
                        color = textDim,
                        fontSize = 11.sp,
                    )
                }
            }

            // Ping
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // isPinging is true while this row's own ping runs. Other rows keep showing their
                // last result.
                PingBadge(pingMs = pingMs, isPinging = isPinging)
                // Pinging is blocked while this row's ping is still running and for offline nodes.
                // During a ping the icon is replaced by a small spinner.
                IconButton(
                    onClick = onPing,
                    modifier = Modifier.size(28.dp),
                    enabled = !isPinging && isOnline,
                ) {
                    if (isPinging) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(14.dp),
                            color = primaryIndigo,
                            strokeWidth = 1.5.dp,
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Default.Speed,
                            contentDescription = stringResource(R.string.ping),
                            modifier = Modifier.size(14.dp),
                            tint = if (isOnline) textDim else textDim.copy(alpha = 0.3f),
                        )
                    }
                }
            }

            // Selection ring
            if (isSelected) {
                // The selected row shows a filled check. Other rows show an empty ring, drawn
                // fainter when the node is offline.
                Icon(Icons.Default.CheckCircle, null, tint = primaryIndigo, modifier = Modifier.size(18.dp))
            } else {
                Box(
                    modifier = Modifier
                        .size(18.dp)
                        .border(1.5.dp, if (isOnline) textDim else textDim.copy(alpha = 0.5f), CircleShape)
                )
            }
        }
    }
}

/**
 * Shows the ping state of a node as a small coloured tag, or nothing when there is no result and
 * no ping is running.
 */
@Composable
private fun PingBadge(pingMs: Long?, isPinging: Boolean) {
    // With no result and no ping running, the badge is not drawn, so the rows of nodes never
    // pinged stay clean.
    if (pingMs == null && !isPinging) return
    val (text, color) = when {
        // A running ping wins over an old result, so the badge shows "..." until the new value
        // arrives.
        isPinging -> "..." to textDim
        // A result of -1 is shown as the timeout text in red.
        pingMs == -1L -> stringResource(R.string.timeout) to errorRed
        // By this point pingMs can't be null: a null value either returned early or was caught by
        // the isPinging branch. The thresholds are: under 100 ms green, 100 to 199 amber, 200 and
        // over red. For example, 150 gives "150ms" in amber.
        pingMs!! < 100 -> "${pingMs}ms" to connectedGreen
        pingMs < 200 -> "${pingMs}ms" to warningAmber
        else -> "${pingMs}ms" to errorRed
    }
    // The tag background is the text colour at 12% alpha, so the background tint always matches
    // the text.
    Surface(
        color = color.copy(alpha = 0.12f),
        shape = RoundedCornerShape(4.dp),
    ) {
        Text(
            text = text,
            color = color,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
        )
    }
}

/**
 * Load thresholds: under 50 is green, 50 to 74 is amber, and 75 and over is red. For example, 75
 * gives red and 74 gives amber.
 */
private fun loadColor(percent: Int): Color = when {
    percent < 50 -> connectedGreen
    percent < 75 -> warningAmber
    else -> errorRed
}

// ── Helpers ───────────────────────────────────────────────────────────────────

private fun formatExpiry(iso: String): String {
    // Any failure, including a parse error or a null result hitting the !!, falls through to the
    // catch. This means the subscription card never fails on an odd expiry string.
    return try {
        // The input must match this exact pattern: milliseconds and a literal trailing Z are both
        // required. A value such as one without milliseconds fails to parse and takes the
        // fallback.
        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        // The parser reads the string as UTC, so the parsed instant is correct. The display
        // formatter uses the device's default time zone, so an expiry shortly after midnight UTC
        // can show as the previous day in a zone behind UTC.
        fmt.timeZone = TimeZone.getTimeZone("UTC")
        val display = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        display.format(fmt.parse(iso)!!)
    } catch (_: Throwable) {
        // The fallback keeps the first ten characters, which is the date part of an ISO timestamp.
        // A shorter string is returned unchanged.
        iso.take(10)
    }
}
