/*
 * Hosts the TV app's main screen: a collapsible side navigation bar whose buttons swap content
 * fragments into one container, plus background session and account work. onCreate checks for an
 * app update and for login first, and sends a logged-out user to LoginActivity. Otherwise it
 * starts lifecycle-bound collectors for session and account state, a periodic session validation
 * loop and a one-time device-info upload, then binds the views. Navigation state lives in
 * currentTab, selectedNavView and navExpanded. Nav selection, expand/collapse, the key handlers
 * and back handling all read and update it. Views exist only after setContentView, so back
 * handling and onResume check isInitialized before touching them.
 */
package com.pelvorix.ptv.tvApp

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.leanback.widget.BrowseFrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.pelvorix.ptv.ForceUpdateManager
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.BaseActivity
import com.pelvorix.ptv.base.SecurePrefsProvider
import com.pelvorix.ptv.favorites.FavoritesFragment
import com.pelvorix.ptv.service.RetrofitClient
import com.pelvorix.ptv.tvApp.home.HomeFragment
import com.pelvorix.ptv.tvApp.login.LoginActivity
import com.pelvorix.ptv.tvApp.movies.MoviesFragment
import com.pelvorix.ptv.tvApp.search.SearchFragment
import com.pelvorix.ptv.tvApp.settings.SettingsFragment
import com.pelvorix.ptv.tvApp.tv.TvFragment
import com.pelvorix.ptv.util.Common
import com.pelvorix.ptv.util.DeviceInfoUtil
import com.pelvorix.ptv.util.SessionState
import com.pelvorix.ptv.util.UiState
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseActivity(), View.OnKeyListener, View.OnFocusChangeListener {

	/**
	 * The view model comes from the factory returned by MainViewModelFactoryProvider and is
	 * created lazily on first access.
	 */
	private val mainViewModel: MainViewModel by viewModels {
		MainViewModelFactoryProvider(this).invoke()
	}

	private lateinit var navBar: BrowseFrameLayout
	private lateinit var btnSearch: LinearLayout
	private lateinit var btnHome: LinearLayout
	private lateinit var btnLive: LinearLayout
	private lateinit var btnMovies: LinearLayout
	private lateinit var btnAccount: LinearLayout
	private lateinit var btnFavorites: LinearLayout
	private lateinit var searchLabel: TextView
	private lateinit var homeLabel: TextView
	private lateinit var liveLabel: TextView
	private lateinit var moviesLabel: TextView
	private lateinit var accountLabel: TextView
	private lateinit var favoritesLabel: TextView
	/**
	 * These are internal so other classes in the module can move focus to the content area or
	 * reach the overlay.
	 */
	internal lateinit var fragmentContainer: BrowseFrameLayout
	internal lateinit var dimOverlay: View
	/**
	 * Time in milliseconds of the last handled back key; onKeyDown ignores another back key within
	 * 300 ms of it.
	 */
	private var lastBackPressTime = 0L
	/**
	 * Ensures the device-info upload is started at most once per activity instance.
	 */
	private var deviceInfoSendStarted = false
	/**
	 * True while the bar is wide with labels shown; callers set it before calling expandNavBar,
	 * and collapseNavBar clears it.
	 */
	@JvmField var navExpanded = false

	/**
	 * Holds one of "home", "search", "tv", "movies", "favorites" or "settings"; onNavItemSelected
	 * compares against it to avoid reloading a tab, and focusCurrentNavItem maps it back to a
	 * button.
	 */
	private var currentTab = "home"
	private var selectedNavView: View? = null

	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, so the session is revalidated every 20 minutes while the
	 * activity is started.
	 */
	private val sessionValidationIntervalMs = 20 * 60 * 1000L

	/**
	 * Replaces the container's fragment with slide animations, then collapses the bar if it is
	 * open and gives focus back to the content, so picking a tab always leaves the bar narrow.
	 */
	private fun showFragment(fragment: Fragment) {
		supportFragmentManager.beginTransaction().apply {
			setCustomAnimations(
				R.anim.fragment_slide_in,  // enter
				R.anim.fragment_slide_out, // exit
				R.anim.fragment_slide_back_in,     // pop enter
				R.anim.fragment_slide_back_out     // pop exit
			)
			replace(R.id.fragmentContainer, fragment)
			// commit() only schedules the transaction, so the focus request below lands on the
			// container before the new fragment's views are attached.
			commit()
		}

		if (navExpanded) collapseNavBar()
		fragmentContainer.requestFocus()
	}

	/**
	 * Narrows the bar, hides the labels, blocks focus into the nav buttons so D-pad moves stay in
	 * the content, and fades the dim overlay to transparent over 250 ms.
	 */
	fun collapseNavBar() {
		val animOut = AnimationUtils.loadAnimation(this, R.anim.nav_slide_out)
		navBar.startAnimation(animOut)
		setLabelsVisibility(View.GONE)
		fragmentContainer.requestFocus()
		// Collapsed width is 7% of the screen, while onCreate starts the bar at 8% and
		// expandNavBar uses 24%.
		navBar.layoutParams.width = Common.widthPercent(this, 7)
		navBar.background = getDrawable(R.drawable.feathered_glass)
		navExpanded = false
		navBar.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
		dimOverlay.animate().alpha(0f).setDuration(250).withEndAction {
		}.start()
	}

	private fun setLabelsVisibility(visibility: Int) {
		accountLabel.visibility = visibility
		searchLabel.visibility = visibility
		homeLabel.visibility = visibility
		liveLabel.visibility = visibility
		moviesLabel.visibility = visibility
		favoritesLabel.visibility = visibility
	}

	/**
	 * Back works in two stages: with the bar closed, it opens the bar and focuses the current
	 * tab's button. With the bar already open, it asks for confirmation before finishAffinity
	 * closes every activity in the task. If the views were never bound, it closes at once.
	 */
	private fun handleBackPress() {
		if (!::navBar.isInitialized) {
			finishAffinity(); return
		}
		if (!navExpanded) {
			navExpanded = true
			navBar.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
			expandNavBar()
			focusCurrentNavItem()
		} else {
			val dialogView = layoutInflater.inflate(R.layout.dialog_exit_confirm, null)
			val dialog = AlertDialog.Builder(this).create()
			dialog.setView(dialogView)
			// Not cancelable, so the dialog only closes through its Yes or No button.
			dialog.setCancelable(false)
			val btnYes = dialogView.findViewById<Button>(R.id.btnYes)
			val btnNo = dialogView.findViewById<Button>(R.id.btnNO)
			btnYes.setOnClickListener {
				dialog.dismiss()
				finishAffinity()
			}
			btnNo.setOnClickListener {
				dialog.dismiss()
			}
			dialog.show()
		}
	}

	internal fun onNavItemSelected(view: View?) {
		// Returns early for a null view or a repeat press on the selected button. For example,
		// pressing Movies while Movies is selected does nothing, while pressing it from Home moves
		// the highlight and shows MoviesFragment.
		if (view == null || view == selectedNavView) return

		// Every call builds a new instance of all six fragments, and only the matched one is
		// shown.
		val navMap = mapOf(
			R.id.btnSearch to Pair("search", SearchFragment()),
			R.id.btnHome to Pair("home", HomeFragment()),
			R.id.btnLive to Pair("tv", TvFragment()),
			R.id.btnMovies to Pair("movies", MoviesFragment()),
			R.id.btnFavorites to Pair("favorites", FavoritesFragment()),
			R.id.btnAccount to Pair("settings", SettingsFragment()),
		)
		view.isActivated = true
		selectedNavView?.isActivated = false
		selectedNavView = view

		// A view whose id is not in the map still takes the highlight, but the fragment does not
		// change.
		navMap[view.id]?.let { (tab, fragment) ->
			if (currentTab != tab) {
				currentTab = tab
				showFragment(fragment)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)


		///ForceUpdate
		updateManager = ForceUpdateManager(this)
		// The update check runs before the login check, so it happens even on a logged-out start.
		// The flow starts only when isImmediateUpdateAllowed accepts the info, and its result
		// returns through onActivityResult.
		updateManager.updateManager
			.appUpdateInfo
			.addOnSuccessListener { updateInfo ->
				if (updateManager.isImmediateUpdateAllowed(updateInfo)) {
					updateManager.startUpdate(updateInfo)
				}
			}
		///ForceUpdate


		SecurePrefsProvider.getPrefs(this@MainActivity)
		val isLoggedIn = tokenManager.isLoggedIn()
		// Returning here skips setContentView, so the lateinit views stay unset; handleBackPress
		// and onResume check for that.
		if (!isLoggedIn) {
			startActivity(Intent(this, LoginActivity::class.java))
			finish()
			return
		}

		lifecycleScope.launch {
			// The collector runs only while the activity is at least STARTED. An Invalid session
			// clears the stored session and logs out with a message, and other states are ignored.
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				mainViewModel.sessionStateFlow.collect { state ->
					when (state) {
						is SessionState.Valid -> {}
						is SessionState.Invalid -> {
							tokenManager.clearSession()
							tokenManager.logout("Ձեր հաշիվը հեռացվել է այս սարքից")
						}

						else -> {}
					}
				}
			}
		}

		lifecycleScope.launch {
			repeatOnLifecycle(Lifecycle.State.STARTED) {
				// Validates right away, then every sessionValidationIntervalMs. repeatOnLifecycle
				// cancels the loop, even mid-delay, when the activity stops, and restarts it with
				// an immediate check when it starts again.
				while (true) {
					mainViewModel.validateSession(tokenManager.getDeviceId())
					delay(sessionValidationIntervalMs)
				}
			}
		}

		if (!deviceInfoSendStarted) {
			deviceInfoSendStarted = true
			// The thread only launches the upload, which then runs on the IO dispatcher.
			Thread { sendDeviceInfoToServer() }.start()
		}

		setContentView(R.layout.activity_main)

		lifecycleScope.launch {
			lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
				// On Success the account label shows the profile's first name; other states leave
				// the label unchanged. The load itself is triggered by loadAccount below.
				mainViewModel.uiStateFlow.collect { state ->
					when (state) {

						is UiState.Success -> {
							accountLabel.text = state.data.user_profile.first_name
						}

						else -> {
						}
					}
				}
			}
		}

		mainViewModel.loadAccount()

		// Dispatcher back presses go to handleBackPress; the callback is tied to this activity's
		// lifecycle.
		onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() {
				handleBackPress()
			}
		})

		fragmentContainer = findViewById(R.id.fragmentContainer)
		navBar = findViewById(R.id.navBar)
		navBar.layoutParams.width = Common.widthPercent(this, 8)
		btnSearch = findViewById(R.id.btnSearch)
		btnHome = findViewById(R.id.btnHome)
		btnLive = findViewById(R.id.btnLive)
		btnMovies = findViewById(R.id.btnMovies)
		btnFavorites = findViewById(R.id.btnFavorites)
		btnAccount = findViewById(R.id.btnAccount)
		dimOverlay = findViewById(R.id.dimOverlay)
		accountLabel = findViewById(R.id.accountLabel)
		searchLabel = findViewById(R.id.searchLabel)
		homeLabel = findViewById(R.id.homeLabel)
		liveLabel = findViewById(R.id.liveLabel)
		moviesLabel = findViewById(R.id.moviesLabel)
		favoritesLabel = findViewById(R.id.favoritesLabel)
		navBar.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

		// All six buttons share this activity as their key and focus listener, and both clicks and
		// D-pad center/Enter go through onNavItemSelected.
		listOf(
			btnAccount,
			btnSearch,
			btnHome,
			btnLive,
			btnMovies,
			btnFavorites
		).forEach { btn ->
			btn.setOnKeyListener(this)
			btn.onFocusChangeListener = this
			btn.setOnClickListener { onNavItemSelected(btn) }
		}
		fragmentContainer.requestFocus()
		// Home is marked selected directly, without onNavItemSelected, to match currentTab's
		// initial "home".
		selectedNavView = btnHome
		btnHome.isActivated = true

		showFragment(HomeFragment())

		val gestureDetector =
			GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
				private val SWIPE_MIN_DISTANCE = 100
				private val SWIPE_MIN_VELOCITY = 100

				override fun onFling(
					e1: MotionEvent?,
					e2: MotionEvent,
					velocityX: Float,
					velocityY: Float
				): Boolean {
					if (e1 == null) return false
					val deltaX = e2.x - e1.x
					val deltaY = e2.y - e1.y

					// A fling counts only when it is mostly horizontal, longer than 100 px and
					// faster than 100 px/s. For example, deltaX 150, deltaY 40 and velocityX 300
					// pass, so a rightward swipe toggles the bar. A leftward swipe always
					// collapses it.
					if (abs(deltaX) > abs(deltaY) && abs(deltaX) > SWIPE_MIN_DISTANCE && abs(
							velocityX
						) > SWIPE_MIN_VELOCITY
					) {
						if (deltaX > 0) {
							if (navExpanded) {
								collapseNavBar()
							} else {
								navExpanded = true
								expandNavBar()
							}
						} else {
							collapseNavBar()
						}
						return true
					}
					return false
				}
			})

		dimOverlay.setOnClickListener {
			if (navExpanded) {
				collapseNavBar()
			}
		}
	}

	/**
	 * Rechecks for an update on every resume. If views are bound, it restores focus to the current
	 * nav button when the bar is open, or to the content otherwise, and re-highlights the selected
	 * button.
	 */
	override fun onResume() {
		super.onResume()

		updateManager.updateManager
			.appUpdateInfo
			.addOnSuccessListener { updateInfo ->
				if (updateManager.isImmediateUpdateAllowed(updateInfo)) {
					updateManager.startUpdate(updateInfo)
				}
			}
		if (::fragmentContainer.isInitialized) {
			if (navExpanded) {
				navBar.requestFocus()
				focusCurrentNavItem()
			} else {
				fragmentContainer.requestFocus()
			}
			selectedNavView?.isActivated = true
		}
	}

	/**
	 * Widens the bar to 24%, shows the labels, lets focus enter the buttons, and makes the dim
	 * overlay visible before fading it to full alpha over 250 ms.
	 */
	fun expandNavBar() {
		val animIn = AnimationUtils.loadAnimation(this, R.anim.nav_slide_in)
		navBar.startAnimation(animIn)
		setLabelsVisibility(View.VISIBLE)
		navBar.requestLayout()
		navBar.layoutParams.width = Common.widthPercent(this, 24)
		navBar.background = getDrawable(R.drawable.feathered_glass)

		navBar.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

		dimOverlay.visibility = View.VISIBLE
		dimOverlay.animate().alpha(1f).setDuration(250).start()
	}

	/**
	 * Any other currentTab value requests no focus.
	 */
	internal fun focusCurrentNavItem() {
		when (currentTab) {
			"home" -> btnHome.requestFocus()
			"movies" -> btnMovies.requestFocus()
			"tv" -> btnLive.requestFocus()
			"favorites" -> btnFavorites.requestFocus()
			"search" -> btnSearch.requestFocus()
			"settings" -> btnAccount.requestFocus()
		}
	}

	/**
	 * Handles only ACTION_DOWN. Center/Enter select the focused nav button, and Left opens a
	 * collapsed bar and consumes the key. With the bar already open, Left returns false so normal
	 * focus movement proceeds.
	 */
	override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
		val action = event?.action ?: return false

		if (action != KeyEvent.ACTION_DOWN) return false
		return when (keyCode) {
			KeyEvent.KEYCODE_DPAD_CENTER,
			KeyEvent.KEYCODE_NUMPAD_ENTER,
			KeyEvent.KEYCODE_ENTER -> {

				onNavItemSelected(v); true
			}

			KeyEvent.KEYCODE_DPAD_LEFT -> {

				if (!navExpanded) {
					navBar.descendantFocusability =
						ViewGroup.FOCUS_AFTER_DESCENDANTS
					navExpanded = true
					expandNavBar()
					navBar.descendantFocusability =
						ViewGroup.FOCUS_AFTER_DESCENDANTS

					navBar.postDelayed({

					}, 300)
					true
				} else false
			}

			else -> false
		}
	}

	override fun onFocusChange(v: View?, hasFocus: Boolean) {

	}

	/**
	 * Back and Escape downs are debounced: presses at t=1000 and t=1200 ms handle only the first,
	 * though both are consumed. Right closes an open bar and is consumed; all other keys fall
	 * through to super.
	 */
	override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
		val isActionDown = event?.action == KeyEvent.ACTION_DOWN

		when (keyCode) {
			KeyEvent.KEYCODE_BACK,
			KeyEvent.KEYCODE_ESCAPE -> {
				if (isActionDown) {
					val now = System.currentTimeMillis()
					if (now - lastBackPressTime > 300) {
						lastBackPressTime = now
						handleBackPress()
					}
					return true
				}
			}

			KeyEvent.KEYCODE_DPAD_RIGHT -> {
				if (navExpanded) {
					navExpanded = false
					collapseNavBar()
					fragmentContainer.post {
					}
					return true
				}
			}
		}
		return super.onKeyDown(keyCode, event)
	}

	private lateinit var updateManager: ForceUpdateManager

	/**
	 * If the update flow started with updateManager.REQUEST_CODE returns anything but RESULT_OK,
	 * the activity finishes.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == updateManager.REQUEST_CODE) {
			if (resultCode != RESULT_OK) {
				finish()
			}
		}
	}


	/**
	 * Collects device info and posts it on the IO dispatcher. A successful HTTP response deletes
	 * unsent_crash.txt from the app's files directory if it exists. Error codes and exceptions are
	 * only logged.
	 */
	internal fun sendDeviceInfoToServer() {
		kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
			try {
				val deviceInfo = DeviceInfoUtil.collectDeviceInfo(this@MainActivity)
				val response = RetrofitClient.getApiService().updateDeviceInfo(deviceInfo)
				if (response.isSuccessful) {
					val file = File(filesDir, "unsent_crash.txt")
					if (file.exists()) file.delete()

				} else {
					Log.e(
						"DeviceInfo",
						"Failed to send device info: ${response.code()}"
					)
				}
			} catch (e: Exception) {
				Log.e("DeviceInfo", "Error sending device info", e)
			}
		}
	}

	companion object {
		/**
		 * Depth-first search in child order: it focuses the first child that is focusable and
		 * VISIBLE, otherwise descends into child groups and stops once a subtree holds focus. A
		 * visible focusable ViewGroup is focused itself rather than searched, and if nothing
		 * matches, focus stays where it was.
		 */
		internal fun focusFirstVisible(view: View) {
			if (view is ViewGroup) {
				for (i in 0 until view.childCount) {
					val child = view.getChildAt(i)
					when {
						child.isFocusable && child.visibility == View.VISIBLE -> {
							child.requestFocus(); return
						}

						child is ViewGroup -> {
							focusFirstVisible(child); if (child.hasFocus()) return
						}
					}
				}
			}
		}
	}
}
