/*
 * Builds the home screen by hosting HomeRowsFragment in rowsFrame and rotating a list of actions
 * through the background image, title and description, one item every 20 s with a fade. The list
 * comes from the repository. A shimmer layout covers the content while it loads. A poll every 60 s
 * fetches an uncached list and restarts the rotation only when that list has changed. While the
 * fragment is resumed, a broadcast receiver restarts the rotation when the screen turns on or the
 * user unlocks the device.
 */
package com.pelvorix.ptv.tvApp.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Action
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.util.ShimmerStateListener
import com.pelvorix.ptv.utils.ToastHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class HomeFragment : Fragment(), ShimmerStateListener {

    /**
     * Last list from the uncached poll. It stays null until the poll first succeeds, and both the
     * change check and the screen-on receiver read it.
     */
    var actions: List<Action>? = null
    lateinit var homeRowsFragment: HomeRowsFragment
    lateinit var backgroundImage: ImageView
    lateinit var titleText: TextView
    lateinit var textDescription: TextView
    /**
     * The running rotation coroutine. createImageAction cancels it before starting a new one, so
     * only one rotation drives the views at a time.
     */
    var imageJob: Job? = null
    /**
     * Lets onPause unregister only a receiver that onResume actually registered.
     */
    var receiverRegistered: Boolean = false

    lateinit var shimmer_home: ShimmerFrameLayout
    lateinit var layout_home: ConstraintLayout
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onStop() {
        super.onStop()
        // Stops the rotation while the fragment is hidden. It starts again only when
        // createImageAction is called, for example by the poll or the receiver.
        imageJob?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        imageJob?.cancel()
    }
    override fun onResume() {
        super.onResume()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_SCREEN_ON)
        }
        // Registered here and removed in onPause, so broadcasts reach it only while the fragment
        // is resumed.
        requireContext().registerReceiver(screenOnReceiver, filter)
        receiverRegistered = true
    }

    override fun onPause() {
        super.onPause()
        if (receiverRegistered) {
            requireContext().unregisterReceiver(screenOnReceiver)
            receiverRegistered = false
        }
    }
    lateinit var repository: Repository
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val app = requireActivity().application as PtvApplication
        repository = app.appContainer.repository
        // When the view is recreated on the same fragment instance, the existing child fragment is
        // kept and no second one is added.
        if (!::homeRowsFragment.isInitialized) {
            homeRowsFragment = HomeRowsFragment()
            childFragmentManager.beginTransaction().apply { replace(R.id.rowsFrame, homeRowsFragment); commit() }
        }
        backgroundImage = requireView().findViewById<ImageView>(R.id.backgroundImage)
        titleText = requireView().findViewById<TextView>(R.id.titleText)
        textDescription = requireView().findViewById<TextView>(R.id.txt_description)
        shimmer_home = requireView().findViewById<ShimmerFrameLayout>(R.id.shimmerHome)
        layout_home = requireView().findViewById<ConstraintLayout>(R.id.layoutHome)
        lifecycleScope.launch {
            repository.getHome()
                .onSuccess { createImageAction(it) }
                .onFailure { ToastHelper.showToast(requireContext(), it.message ?: "Error") }
        }
        homeRowsFragment.homeFragment = this

        // The shimmer covers the content until the cached list arrives. On failure only a toast is
        // shown and the shimmer stays visible.
        lifecycleScope.launch {
            showShimmer()
            repository.getHome()
                .onSuccess {
                    createImageAction(it)
                    showContent()
                }
                .onFailure { ToastHelper.showToast(requireContext(), it.message ?: "Error") }
        }

        // Runs for the life of lifecycleScope; the loop ends only when that scope is cancelled.
        lifecycleScope.launch {
            while (true) {
                try {
                    repository.getHomeNoCache()
                        .onSuccess {
                            // Only a changed list resets the screen. The first success always
                            // passes this check because actions starts as null.
                            if (it != actions) {
                                actions = it
                                showShimmer()
                                createImageAction(it)
                                showContent()
                            }
                        }
                        .onFailure { ToastHelper.showToast(requireContext(), it.message ?: "Error") }
                } catch (e: Exception) {
                    // a failed refresh is retried on the next cycle
                }
                delay(60_000)
            }
        }


    }
    override fun showContent() {
        shimmer_home.stopShimmer()
        shimmer_home.visibility = View.GONE
        layout_home.visibility = View.VISIBLE
    }

    override fun showShimmer() {
        shimmer_home.visibility = View.VISIBLE
        shimmer_home.startShimmer()
        layout_home.visibility = View.GONE
    }

    fun createImageAction(actions: List<Action>) {
        imageJob?.cancel()
        // An empty list leaves the previous job cancelled and the last shown item on screen.
        if (actions.isEmpty() ) return
        imageJob = lifecycleScope.launch {
            var i = 0
            while (isActive) {
                // While the fragment is detached, the step is skipped and i does not advance, so
                // the same item is tried again after the next delay.
                if (isAdded) {
                    val item = actions[i]

                    // Fade-out
                    titleText.animate().alpha(0f).setDuration(200).start()
                    textDescription.animate().alpha(0f).setDuration(200).start()
                    // Text and image are swapped only in the end action, after the 200 ms fade-out
                    // has finished, so the change is hidden. All three views then fade back in.
                    backgroundImage.animate().alpha(0f).setDuration(200)
                        .withEndAction {
                                           // Fade-in
                                        titleText.text = item.title
                                        textDescription.text = item.content
                                        // Loading through the application context ties this Glide
                                        // request to the application, not to this fragment.
                                        Glide.with(backgroundImage.context.applicationContext)
                                            .load(item.img)
                                            .fitCenter()
                                            .placeholder(R.drawable.rectangle)
                                            .fallback(R.drawable.rectangle)
                                            .into(backgroundImage)

                            titleText.animate().alpha(1f).setDuration(200).start()
                            textDescription.animate().alpha(1f).setDuration(200).start()
                            backgroundImage.animate().alpha(1f).setDuration(200).start()
                        }
                        .start()

                    // Wraps around: with 3 actions, i goes 0, 1, 2, 0.
                    i = (i + 1) % actions.size
                }
                delay(20000) // زمان نگه‌داشتن تصویر روی صفحه
            }
        }
    }

    val screenOnReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intent.ACTION_USER_PRESENT || intent?.action == Intent.ACTION_SCREEN_ON) {
                // Restarts the rotation from the first item using the last polled list. Before the
                // poll has succeeded, this does nothing.
                actions?.let { createImageAction(it) }
            }
        }
    }

    companion object
}
