package com.syroro

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import uniffi.shadowone_mobile_ffi.FfiConnectionConfig
import uniffi.shadowone_mobile_ffi.ShadowOneConnection

/**
 * Android VpnService
 *
 * 工作流程：
 *   1. 收到 ACTION_START Intent 来启动本服务
 *   2. onStartCommand 调用 startVpn()，在后台线程建立 SyroRo 连接
 *   3. 连接成功后调用 VpnService.Builder.establish() 打开 TUN 接口
 *   4. 用 runVpnTunnel(rawFd) 将 TUN fd 交给 Rust 双向转发（阻塞 IO，在后台线程运行）
 *
 * 状态通过 [state] StateFlow 供 UI 订阅。
 */
class SyroRoVpnService : VpnService() {

    companion object {
        const val ACTION_START = "com.syroro.vpn.START"
        const val ACTION_STOP  = "com.syroro.vpn.STOP"

        // Intent extras
        const val EXTRA_SERVER = "server_addr"
        const val EXTRA_SNI    = "sni"
        const val EXTRA_PSK    = "psk_hex"

        private const val TAG = "SyroRoVpnService"

        // 全局状态流，供 UI 订阅
        private val _state = MutableStateFlow<VpnState>(VpnState.Idle)
        /**
         * The state lives in the companion object, so it outlives any one service instance and the
         * UI can read it before the service starts.
         */
        val state: StateFlow<VpnState> = _state
    }

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var conn:      ShadowOneConnection? = null
    private var tunFd:     ParcelFileDescriptor? = null
    private var tunnelJob: Job? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // NOT_STICKY keeps the system from recreating a service that was asked to stop.
            ACTION_STOP  -> { stopVpn(); return START_NOT_STICKY }
            else         -> startVpn(intent)
        }
        return START_STICKY   // 系统可以在内存不足时重启服务（但不自动重连，UI 需再发 START）
    }

    override fun onDestroy() {
        stopVpn()
        // The scope is cancelled only after stopVpn has released the connection and the TUN fd.
        scope.cancel()
        super.onDestroy()
    }

    override fun onRevoke() {
        // 用户从系统设置撤销 VPN 权限时调用
        stopVpn()
    }

    private fun startVpn(intent: Intent?) {
        // If any extra is missing, this returns silently. The state is left unchanged and no
        // connection starts.
        val serverAddr = intent?.getStringExtra(EXTRA_SERVER) ?: return
        val sni        = intent.getStringExtra(EXTRA_SNI)     ?: return
        val pskHex     = intent.getStringExtra(EXTRA_PSK)     ?: return

        // A start while a tunnel is up or a handshake runs replaces it: the old one is released first.
        stopVpn(stopService = false)
        _state.value = VpnState.Connecting
        tunnelJob = scope.launch {
            try {
                Log.i(TAG, "正在连接 $serverAddr ...")

                // ── 1. 调用 Rust FFI 建立 SyroRo 连接 ─────────────────
                val config = FfiConnectionConfig(
                    serverAddr,
                    sni,
                    pskHex,
                )
                // This is a blocking handshake. It runs on Dispatchers.IO inside the launched
                // coroutine.
                val connection = ShadowOneConnection.connect(config)
                // A stop or a newer start during the handshake cancelled this job: drop what it made.
                if (!isActive) { connection.disconnect(); return@launch }
                conn = connection
                Log.i(TAG, "SyroRo 握手完成")

                // ── 2. protect() SyroRo TCP 底层套接字 ─────────────────
                // 必须在建立 TUN 之前调用，防止 TUN 路由把连接套接字绕进去形成死循环
                val ok = protect(conn!!.tcpFd())
                Log.i(TAG, "protect(tcpFd=${conn!!.tcpFd()}) = $ok")

                // ── 3. 使用 SyroRo 服务端分配的地址打开 TUN 接口 ─────────
                val clientIp = conn!!.clientTunIp()
                Log.i(TAG, "服务端分配地址: client=$clientIp server=${conn!!.serverTunIp()}")
                // A /30 prefix is a four-address block. MTU 1300 is 200 bytes under the common
                // 1500-byte Ethernet MTU.
                val tunBuilder = Builder()
                    .setSession("SyroRo")
                    .addAddress(clientIp, 30)
                    .addDnsServer("8.8.8.8")
                    .addRoute("0.0.0.0", 0)     // 将所有 IPv4 流量路由进 TUN
                    .setMtu(1300)

                val pfd = tunBuilder.establish()
                if (!isActive) { pfd?.close(); return@launch }
                if (pfd == null) {
                    Log.e(TAG, "TUN establish() 返回 null，可能权限未授予")
                    // Failed is set before stopVpn, so stopVpn keeps the error instead of
                    // resetting to Idle.
                    _state.value = VpnState.Failed("TUN 创建失败")
                    stopVpn()
                    return@launch
                }
                tunFd = pfd
                Log.i(TAG, "TUN 接口已建立，开始转发")
                _state.value = VpnState.Connected

                // ── 4. 将 TUN fd 交给 Rust 双向转发 ───────────────────────
                launchTunnelLoop(tunFd!!.fd)

            } catch (e: Exception) {
                if (!isActive) return@launch
                Log.e(TAG, "连接失败: ${e.message}", e)
                // Failed is set before stopVpn so the message survives its Idle reset.
                _state.value = VpnState.Failed(e.message ?: "未知错误")
                stopVpn()
            }
        }
    }

    /**
     * 在后台协程中将 TUN fd 交给 Rust 双向转发；转发结束或出错后停止服务。
     */
    private fun launchTunnelLoop(rawFd: Int) {
        // This launch returns at once, so startVpn's coroutine ends while forwarding continues
        // under tunnelJob.
        val c = conn
        tunnelJob = scope.launch(Dispatchers.IO) {
            try {
                // 阻塞调用，直到隧道结束或出错
                c?.runVpnTunnel(rawFd)
                Log.i(TAG, "隧道转发结束")
            } catch (e: Exception) {
                Log.w(TAG, "隧道退出: ${e.message}")
            } finally {
                // Any end of forwarding, normal or by exception, tears the whole service down, unless
                // a stop or a newer start has already released this connection.
                if (conn === c) stopVpn()
            }
        }
    }

    private fun stopVpn(stopService: Boolean = true) {
        // 在主动/异常停止时先告知 UI，避免卡在 Connecting。
        if (_state.value !is VpnState.Failed) {
            _state.value = VpnState.Idle
        }

        // Cancellation cannot interrupt the blocking runVpnTunnel call. The loop ends only when
        // that call returns.
        tunnelJob?.cancel()

        // Each release is guarded separately, so a failing disconnect still lets the TUN fd close.
        try { conn?.disconnect() } catch (_: Exception) {}
        try { tunFd?.close()     } catch (_: Exception) {}

        // Nulling these makes a repeated stopVpn skip the disconnect and close.
        conn      = null
        tunFd     = null
        tunnelJob = null
        if (stopService) stopSelf()
    }
}
