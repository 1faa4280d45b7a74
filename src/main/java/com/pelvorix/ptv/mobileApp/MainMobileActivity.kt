/*
 * Hosts the phone main screen, but only for a logged-in user: otherwise it opens LoginActivity and
 * closes itself before any layout is set. While the screen is at least STARTED, two coroutines run
 * against the view model. One collects the session state and clears and logs out the session when
 * it turns Invalid. The other asks the view model to re-check the session for this device every 20
 * minutes. After the layout is inflated, navigation is wired to the bottom bar and the hidden
 * toolbar, and the floating button opens one reused music bottom sheet.
 */
package com.pelvorix.ptv.mobileApp

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.BaseMobileActivity
import com.pelvorix.ptv.databinding.ActivityMobileMainBinding
import com.pelvorix.ptv.mobileApp.music.MusicBottomSheetFragment
import com.pelvorix.ptv.tvApp.MainViewModel
import com.pelvorix.ptv.tvApp.MainViewModelFactory
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.tvApp.login.LoginActivity
import com.pelvorix.ptv.util.SessionState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainMobileActivity : BaseMobileActivity() {
    private lateinit var binding: ActivityMobileMainBinding
    internal var musicSheet: MusicBottomSheetFragment? = null
    /**
     * The factory gets its repository from the application's container, so the application object
     * must be a PtvApplication or this cast throws.
     */
    private val viewModel: MainViewModel by viewModels { MainViewModelFactory((application as PtvApplication).appContainer.repository) }
    /**
     * 20 × 60 × 1000 = 1,200,000 ms between session checks.
     */
    private val validationIntervalMs = 20 * 60 * 1000L // 20 min
    
    /**
     * The result is ignored, so the screen carries on whether notifications are granted or denied;
     * it is registered as a property so registration happens before the activity starts.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.nav_host_fragment).navigateUp() || super.onSupportNavigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Returning here, before setContentView, leaves binding uninitialised, which is fine only
        // because nothing below runs.
        if (!lazyTokenManager.value.isLoggedIn()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        // Observe session state
        lifecycleScope.launch {
            // Collection stops when the activity stops and starts again from the current state
            // when it is started again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.sessionStateFlow.collect { state ->
                    when (state) {
                        is SessionState.Invalid -> {
                            lazyTokenManager.value.clearSession()
                            lazyTokenManager.value.logout("Ձեր հաշիվը հեռացվել է այս սարքից")
                        }
                        else -> {}
                    }
                }
            }
        }
        
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Stopping cancels the loop even mid-delay, so each return to STARTED validates at
                // once and then every interval.
                while (true) {
                    viewModel.validateSession(lazyTokenManager.value.getDeviceId())
                    delay(validationIntervalMs)
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(true)
        }

        binding = ActivityMobileMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        setSupportActionBar(binding.toolbar)
        binding.toolbar.visibility = View.GONE // Hide toolbar globally

        // Navigation setup waits until just before the first draw; if the nav host fragment is not
        // found then, it is skipped entirely.
        binding.root.doOnPreDraw {
            val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment ?: return@doOnPreDraw
            val navController = host.navController
            val config = AppBarConfiguration.Builder(navController.graph).build()
            // The toolbar is hidden but still acts as the action bar, which this call needs.
            setupActionBarWithNavController(navController, config)
            NavigationUI.setupWithNavController(binding.bottomNav, navController)
            navController.addOnDestinationChangedListener { _, destination, _ ->
                binding.fab.visibility = when (destination.id) {
                    // The button is hidden on these two destinations and shown on every other.
                    R.id.fab, R.id.playerDetailFragment -> View.GONE
                    else -> View.VISIBLE
                }
            }
        }

        binding.fab.setOnClickListener {
            // The sheet is created on first tap and then kept, and the isAdded check stops the
            // same instance being shown again while it is still attached.
            val sheet = musicSheet ?: MusicBottomSheetFragment().also { musicSheet = it }
            if (!sheet.isAdded) {
                sheet.show(supportFragmentManager, "MusicBottomSheetFragment")
            }
        }
    }
}
