/*
 * Hosts the app's Compose UI and ties it to one shared AppViewModel. The view model owns the
 * current screen and the VPN state. A keyed effect watches that screen and swaps the whole back
 * stack between the login and home routes, while the register route is only pushed on top of
 * login. The activity hands the VPN permission launcher to the view model before composing, so the
 * view model can start the consent flow itself, and auto-login is started once alongside the
 * navigation graph.
 */
package com.syroro

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

class MainActivity : AppCompatActivity() {
    companion object {
        init {
            // Loading in the companion initializer runs once, when the class is first initialised
            // and before any instance exists.
            System.loadLibrary("syroro_mobile_ffi")
        }
    }

    private val vm: AppViewModel by viewModels()

    /**
     * This is a field initializer because activity result launchers must be registered before the
     * activity reaches STARTED.
     */
    private val vpnLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            vm.onVpnPermissionGranted(this)
        } else {
            // On refusal, the status shows the denial message and the loading flag is cleared, so
            // the UI stops waiting.
            vm.vpnStatus = getString(R.string.vpn_permission_denied)
            vm.isVpnLoading = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        vm.vpnPermissionLauncher = vpnLauncher

        setContent {
            SyroRoTheme {
                val navController = rememberNavController()

                // Navigate on screen change from VM
                LaunchedEffect(vm.screen) {
                    when (vm.screen) {
                        is Screen.Auth -> navController.navigate("login") {
                            // Clearing the back stack with popUpTo(0) means Back cannot return
                            // from here to the previous screen.
                            popUpTo(0) { inclusive = true }
                        }
                        is Screen.Home -> navController.navigate("home") {
                            popUpTo(0) { inclusive = true }
                        }
                    }
                }

                NavHost(
                    navController = navController,
                    startDestination = "login",
                    enterTransition  = { fadeIn() },
                    exitTransition   = { fadeOut() },
                ) {
                    composable("login") {
                        LoginScreen(
                            vm = vm,
                            onNavigateRegister = { navController.navigate("register") }
                        )
                    }
                    composable("register") {
                        RegisterScreen(
                            vm = vm,
                            onNavigateLogin = { navController.popBackStack() }
                        )
                    }
                    composable("home") {
                        HomeScreen(vm = vm)
                    }
                }

                // Try auto-login on start
                LaunchedEffect(Unit) {
                    vm.tryAutoLogin(this@MainActivity)
                }
            }
        }
    }
}
