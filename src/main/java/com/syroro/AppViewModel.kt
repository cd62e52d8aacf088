/*
 * Holds Compose-observable state for an Android VPN client and runs its sign-in, subscription,
 * node list, latency probe and VPN start/stop flows. Stored tokens, login and register all lead to
 * loadUserData, which reads the account's subscription, loads nodes only when the status is
 * ACTIVE, and then switches the screen to Home. The VPN status fields are written only by the
 * collector of the service's shared state; connect and disconnect just send intents to the
 * service. When the system VPN consent is needed, the host must set vpnPermissionLauncher and call
 * onVpnPermissionGranted once consent is given. Logout runs reset, which clears all per-account
 * state.
 */
package com.syroro

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.VpnService
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set by the hosting activity. If it is null when consent is required, connect stores the
     * pending intent but shows no consent dialog.
     */
    var vpnPermissionLauncher: ActivityResultLauncher<Intent>? = null

    // ── App state ─────────────────────────────────────────────────────
    var screen by mutableStateOf<Screen>(Screen.Auth)

    // ── Auth ──────────────────────────────────────────────────────────
    var authLoading  by mutableStateOf(false)
    var authError    by mutableStateOf<String?>(null)
    var userEmail    by mutableStateOf<String?>(null)
    var userNickname by mutableStateOf<String?>(null)

    /**
     * Held only in memory here; TokenStore keeps the persisted copy that tryAutoLogin restores.
     */
    private var accessToken:  String? = null
    private var refreshToken: String? = null

    // ── Subscription ──────────────────────────────────────────────────
    var subscriptionStatus by mutableStateOf<String?>(null)
    var subscriptionPlan   by mutableStateOf<String?>(null)
    var subscriptionExpiry by mutableStateOf<String?>(null)

    /**
     * Only the exact string ACTIVE counts, so a null status (no subscription) or any other value
     * hides the node list.
     */
    val hasActiveSubscription get() = subscriptionStatus == "ACTIVE"

    // ── Nodes ─────────────────────────────────────────────────────────
    val nodes            = mutableStateListOf<NodeInfo>()
    var selectedNode     by mutableStateOf<NodeInfo?>(null)
    var nodesLoading     by mutableStateOf(false)
    var nodesError       by mutableStateOf<String?>(null)
    var psk              by mutableStateOf("")
    /**
     * Sent back to the server so it can answer with a cached flag instead of resending an
     * unchanged node list.
     */
    private var cachedNodeVersion: String? = null

    // ── VPN ───────────────────────────────────────────────────────────
    var vpnStatus    by mutableStateOf(application.getString(R.string.vpn_disconnected))
    var vpnError     by mutableStateOf(false)
    var isConnected  by mutableStateOf(false)
    var isVpnLoading by mutableStateOf(false)   // true while Connecting

    /**
     * Start intent parked while the system consent dialog is open; it is sent later by
     * onVpnPermissionGranted.
     */
    private var pendingStartIntent: Intent? = null

    init {
        // Observe global VPN state — single source of truth
        viewModelScope.launch {
            // This collector is the only writer of isConnected, apart from the guard checks in
            // connect. It runs for the ViewModel's lifetime, so the UI mirrors the service even
            // when the service changed state on its own.
            SyroRoVpnService.state.collect { s ->
                when (s) {
                    is VpnState.Idle -> {
                        isVpnLoading = false
                        vpnError     = false
                        // Only mark disconnected if we had been connected (not on first launch)
                        if (isConnected) isConnected = false
                        vpnStatus    = getApplication<Application>().getString(R.string.vpn_disconnected)
                    }
                    is VpnState.Connecting -> {
                        isVpnLoading = true
                        vpnError     = false
                        // isConnected NOT touched here
                        vpnStatus    = getApplication<Application>().getString(R.string.vpn_connecting)
                    }
                    is VpnState.Connected -> {
                        isVpnLoading = false
                        isConnected  = true
                        vpnError     = false
                        vpnStatus    = getApplication<Application>().getString(R.string.vpn_connected)
                    }
                    is VpnState.Failed -> {
                        isVpnLoading = false
                        isConnected  = false
                        vpnError     = true
                        // The failure reason is formatted into the status text, and vpnError lets
                        // the UI style that text as an error.
                        vpnStatus    = getApplication<Application>().getString(R.string.vpn_error_format, s.reason)
                    }
                }
            }
        }
    }

    // ── Auth actions ──────────────────────────────────────────────────

    fun tryAutoLogin(context: Context) {
        viewModelScope.launch {
            // Auto-login needs both tokens; if either is missing, the user stays on the Auth
            // screen.
            val (at, rt, email, nick) = TokenStore.load(context)
            if (at != null && rt != null) {
                accessToken  = at
                refreshToken = rt
                userEmail    = email
                userNickname = nick
                loadUserData(context)
            }
        }
    }

    fun login(context: Context, email: String, password: String) {
        authLoading = true
        authError   = null
        // authLoading is cleared only after loadUserData finishes, so the spinner also covers the
        // profile and node requests.
        viewModelScope.launch {
            ApiService.login(context, email, password)
                .onSuccess { resp ->
                    accessToken  = resp.accessToken
                    refreshToken = resp.refreshToken
                    userEmail    = resp.user.email
                    userNickname = resp.user.nickname
                    TokenStore.save(context, resp.accessToken, resp.refreshToken, resp.user.email, resp.user.nickname)
                    loadUserData(context)
                }
                .onFailure { authError = it.message }
            authLoading = false
        }
    }

    fun register(context: Context, email: String, password: String, nickname: String) {
        authLoading = true
        authError   = null
        viewModelScope.launch {
            // A blank nickname is sent as null, not as an empty string.
            ApiService.register(context, email, password, nickname.ifBlank { null })
                .onSuccess { resp ->
                    accessToken  = resp.accessToken
                    refreshToken = resp.refreshToken
                    userEmail    = resp.user.email
                    userNickname = resp.user.nickname
                    TokenStore.save(context, resp.accessToken, resp.refreshToken, resp.user.email, resp.user.nickname)
                    loadUserData(context)
                }
                .onFailure { authError = it.message }
            authLoading = false
        }
    }

    fun logout(context: Context) {
        viewModelScope.launch {
            val at = accessToken
            val rt = refreshToken
            // The server is told only when both tokens exist, but local tokens and state are
            // cleared either way.
            if (at != null && rt != null) ApiService.logout(at, rt)
            TokenStore.clear(context)
            reset()
            screen = Screen.Auth
        }
    }

    private suspend fun loadUserData(context: Context) {
        val token = accessToken ?: return
        // The onFailure return is non-local because onFailure is inline: it leaves loadUserData
        // itself, so the screen stays on Auth and nodes are not loaded.
        ApiService.getMe(token).onSuccess { me ->
            subscriptionStatus = me.subscription?.status
            subscriptionPlan   = me.subscription?.planName
            subscriptionExpiry = me.subscription?.expiresAt
        }.onFailure { authError = it.message; return }   // e.g. a revoked token: stay on sign-in
        // loadNodes returns at once and loads in its own coroutine, so Home can appear before the
        // node list arrives.
        if (hasActiveSubscription) loadNodes(context)
        screen = Screen.Home
    }

    private fun reset() {
        accessToken          = null
        refreshToken         = null
        userEmail            = null
        userNickname         = null
        subscriptionStatus   = null
        subscriptionPlan     = null
        subscriptionExpiry   = null
        nodes.clear()
        selectedNode         = null
        psk                  = ""
        cachedNodeVersion    = null
        // Ping maps are cleared too, so latency results from one account do not show up for the
        // next.
        pingResults.clear()
        pingingNodes.clear()
    }

    // ── Nodes actions ─────────────────────────────────────────────────

    fun loadNodes(context: Context) {
        // Without a token this returns before nodesLoading is set, so no spinner is left stuck.
        val token = accessToken ?: return
        nodesLoading = true
        nodesError   = null
        viewModelScope.launch {
            ApiService.getNodes(token, cachedNodeVersion)
                .onSuccess { resp ->
                    cachedNodeVersion = resp.version
                    // The PSK is updated even on a cached reply; connect refuses to start while it
                    // is blank.
                    psk = resp.psk
                    if (!resp.cached && resp.nodes != null) {
                        nodes.clear()
                        nodes.addAll(resp.nodes)
                        if (selectedNode == null) {
                            // Auto-selects the first ONLINE node only when nothing is chosen yet.
                            // For example, the list [A OFFLINE, B ONLINE, C ONLINE] selects B. If
                            // no node is online, the selection stays null.
                            selectedNode = resp.nodes.firstOrNull { it.status == "ONLINE" }
                        }
                    }
                }
                .onFailure { nodesError = it.message }
            nodesLoading = false
        }
    }

    fun selectNode(node: NodeInfo) {
        selectedNode = node
    }

    // ── Ping ──────────────────────────────────────────────────────────
    // All ping state stays inside the VM

    val pingResults  = mutableStateMapOf<Int, Long>()   // nodeId → ms (-1 = failed)
    val pingingNodes = mutableStateMapOf<Int, Boolean>() // nodeId → in progress

    fun pingNode(node: NodeInfo) {
        // This check runs on the caller's thread before launch, so repeated taps on a node in
        // progress start no second probe.
        if (pingingNodes[node.id] == true) return
        pingingNodes[node.id] = true
        viewModelScope.launch(Dispatchers.IO) {
            // Latency is the time of a plain TCP connect, with a 3000 ms cap. For example, a
            // connect finishing 42 ms after start stores 42.
            val start = System.currentTimeMillis()
            val ms = try {
                Socket().use { s ->
                    s.connect(InetSocketAddress(node.host, node.port), 3_000)
                    System.currentTimeMillis() - start
                }
            } catch (e: Exception) {
                -1L
            }
            // The state maps are written back on Main, where Compose reads them.
            withContext(Dispatchers.Main) {
                pingResults[node.id] = ms
                pingingNodes[node.id] = false
            }
        }
    }

    // ── VPN actions ───────────────────────────────────────────────────
    // isConnected is NOT touched here — driven by the state collector

    fun connect(context: Context) {
        val node = selectedNode ?: run {
            vpnStatus = context.getString(R.string.select_node_first); return
        }
        if (psk.isBlank()) {
            vpnStatus = context.getString(R.string.psk_not_ready); return
        }
        // Set right away for button feedback; the state collector clears it once the service
        // reports a state.
        isVpnLoading = true
        val serverAddr = "${node.host}:${node.port}"
        // When the node has no SNI, its host is used. For example, host h with port 443 gives
        // server "h:443" and SNI "h".
        val sni        = node.sni ?: node.host
        val intent     = buildServiceIntent(context, serverAddr, sni, psk)
        // prepare returns a consent intent only while the app is not yet the approved VPN app;
        // otherwise the service can start directly.
        val permIntent = VpnService.prepare(context)
        if (permIntent != null) {
            pendingStartIntent = intent
            vpnPermissionLauncher?.launch(permIntent)
        } else {
            context.startService(intent)
        }
    }

    /**
     * Sends no state change itself; the UI updates when the service reports Idle.
     */
    fun disconnect(context: Context) {
        context.startService(Intent(context, SyroRoVpnService::class.java).apply {
            action = SyroRoVpnService.ACTION_STOP
        })
    }

    fun onVpnPermissionGranted(context: Context) {
        // Clearing the intent afterwards keeps a second grant from starting the service twice.
        pendingStartIntent?.let { context.startService(it) }
        pendingStartIntent = null
    }

    /**
     * Does nothing while signed out, because the portal link carries the current access token.
     */
    fun openSubscriptionPortal(context: Context) {
        val token = accessToken ?: return
        val url = "https://vpn-portal.example/en/pricing?autoToken=$token"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            // NEW_TASK is required because the context passed in may not be an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    fun openHelpPortal(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("${ApiClient.PORTAL_URL}en/help")).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    /**
     * The service reads these three extras under ACTION_START. The PSK is passed in, not read from
     * the field, so it is the value checked by connect.
     */
    private fun buildServiceIntent(
        ctx: Context,
        serverAddr: String,
        sni: String,
        psk: String,
    ) = Intent(ctx, SyroRoVpnService::class.java).apply {
        action = SyroRoVpnService.ACTION_START
        putExtra(SyroRoVpnService.EXTRA_SERVER, serverAddr)
        putExtra(SyroRoVpnService.EXTRA_SNI, sni)
        putExtra(SyroRoVpnService.EXTRA_PSK, psk)
    }
}
