/*
 * Builds a home screen with an auto-advancing promotion carousel, two horizontal channel lists and
 * one titled movie row per category, all fed by a view model shared with the host activity.
 * onViewCreated first launches one collector per view-model stream, each tied to the view
 * lifecycle. It then starts a load for every stream that has not yet reached Success, reusing a
 * cached list when one is non-empty. Carousel timing runs on one main-thread Handler: onResume
 * schedules the first advance, each advance and each page change re-arms a 30-second delay, and
 * onPause and onDestroyView cancel it.
 */
package com.pelvorix.ptv.mobileApp.mobilehome

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.pelvorix.ptv.databinding.FragmentMobileHomeBinding
import com.pelvorix.ptv.model.HomeViewModelFactory
import com.pelvorix.ptv.mobileApp.mobileMovies.MoviesAdapter
import com.pelvorix.ptv.mobileApp.mobiletv.ChannelsAdapter
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.tvApp.home.PromotionAdapter
import com.pelvorix.ptv.util.UiState
import com.pelvorix.ptv.utils.ToastHelper
import kotlinx.coroutines.launch

class HomeMobileFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the slide runnable reads it through
     * let, so a run after the view is gone does nothing.
     */
    private var binding: FragmentMobileHomeBinding? = null
    /**
     * Scoped to the activity, so loaded states outlive a recreated fragment view; the cast throws
     * unless the application is a PtvApplication.
     */
    private val viewModel: HomeViewModel by activityViewModels {
        HomeViewModelFactory((requireActivity().application as PtvApplication).appContainer.repository)
    }
    /**
     * Created in onViewCreated, which runs before onResume first posts to it.
     */
    private lateinit var slideHandler: Handler
    /**
     * Advances one page with wrap-around and re-arms itself; with 4 slides at index 3, (3 + 1) % 4
     * = 0 returns to the first slide.
     */
    private val slideRunnable: Runnable = Runnable {
        binding?.let { bnd ->
            val slideCount: Int = bnd.promotionPager.adapter?.itemCount ?: 0
            // With no adapter or no slides it returns without reposting, so the chain stops until
            // onResume or a page change posts it again.
            if (slideCount == 0) return@Runnable
            val currentItem = bnd.promotionPager.currentItem
            bnd.promotionPager.setCurrentItem((currentItem + 1) % slideCount, true)
            slideHandler.postDelayed(slideRunnable, 30000)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMobileHomeBinding.inflate(inflater, container, false)
        // Safe to unwrap because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending advance before the binding is cleared, so no slide step outlives the
        // view.
        slideHandler.removeCallbacks(slideRunnable)
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Stops auto-advancing while the fragment is not in the foreground; onResume restarts it.
        slideHandler.removeCallbacks(slideRunnable)
    }

    override fun onResume() {
        super.onResume()
        // The first automatic advance comes 5 seconds after resuming; later ones come every 30
        // seconds.
        slideHandler.postDelayed(slideRunnable, 5000)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        slideHandler = Handler(Looper.getMainLooper())
        binding!!.let { homeBinding ->
            homeBinding.promotionPager.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
            homeBinding.bestChannelsRecycler.layoutManager = (LinearLayoutManager(
                requireContext(), LinearLayoutManager.HORIZONTAL, false
            ))
            homeBinding.channelsRecycler.layoutManager = (LinearLayoutManager(
                requireContext(), LinearLayoutManager.HORIZONTAL, false
            ))
            // launchWhenStarted pauses collection below STARTED and cancels with the view
            // lifecycle, so the captured homeBinding is only used while its view exists.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                viewModel.actions.collect { actions ->
                    when (actions) {
                        is UiState.Loading -> {
                            // While loading, the shimmer placeholder replaces the content until a
                            // Success arrives.
                            with(homeBinding.shimmerLayout) {
                                visibility = View.VISIBLE
                                startShimmer()
                            }
                            with(homeBinding.contentLayout) {
                                visibility = View.GONE
                            }
                        }

                        is UiState.Error -> showErrorState(actions.message)

                        is UiState.Idle -> {}

                        is UiState.Success -> {
                            with(homeBinding.shimmerLayout) {
                                stopShimmer()
                                visibility = View.GONE
                            }
                            with(homeBinding.contentLayout) {
                                visibility = View.VISIBLE
                            }
                            // Each Success installs a fresh adapter, replacing the previous one.
                            homeBinding.promotionPager.adapter = PromotionAdapter(actions.data)
                            // With clipping off and up to 5 offscreen pages kept, neighbouring
                            // slides stay drawn beside the current one, spaced by the 40-pixel
                            // margin and resized by the scale transformer.
                            homeBinding.promotionPager.apply {
                                clipToPadding = false
                                clipChildren = false
                                offscreenPageLimit = 5
                            }
                            homeBinding.dotsIndicator.attachTo(homeBinding.promotionPager)
                            val compositePageTransformer = CompositePageTransformer()
                            compositePageTransformer.addTransformer(MarginPageTransformer(40))
                            compositePageTransformer.addTransformer(ScalePageTransformer())
                            homeBinding.promotionPager.setPageTransformer(compositePageTransformer)
                            // Opens on the second slide without animation; ViewPager2 clamps the
                            // index, so a single slide stays at index 0.
                            homeBinding.promotionPager.setCurrentItem(1, false)
                            // Any selection, swiped or automatic, cancels the pending advance and
                            // restarts the 30-second countdown, so a manual swipe is not followed
                            // at once by an automatic one.
                            homeBinding.promotionPager.registerOnPageChangeCallback(object :
                                ViewPager2.OnPageChangeCallback() {
                                override fun onPageSelected(position: Int) {
                                    slideHandler.removeCallbacks(slideRunnable)
                                    slideHandler.postDelayed(slideRunnable, 30000)
                                }
                            })
                        }
                    }
                }
            }
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                viewModel.bestChannels.collect { bestChannels ->
                    when (bestChannels) {
                        is UiState.Loading -> {
                        }

                        is UiState.Error -> showErrorState(bestChannels.message)

                        is UiState.Idle -> {}

                        is UiState.Success -> {
                            // The adapter receives its own ArrayList copy of the channels; the
                            // selection handler is given the whole Success state and this
                            // fragment.
                            homeBinding.bestChannelsRecycler.adapter = ChannelsAdapter(
                                requireContext(),
                                ArrayList(bestChannels.data),
                                ChannelSelectHandler(bestChannels, this@HomeMobileFragment)
                            )
                        }
                    }
                }
            }
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                viewModel.channels.collect { channels ->
                    when (channels) {
                        is UiState.Loading -> {
                        }

                        is UiState.Error -> showErrorState(channels.message)

                        is UiState.Idle -> {}

                        is UiState.Success -> {
                            homeBinding.channelsRecycler.adapter = ChannelsAdapter(
                                requireContext(),
                                ArrayList(channels.data),
                                ChannelSelectHandler(channels, this@HomeMobileFragment)
                            )
                        }
                    }
                }
            }
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // Rebuilds the movie section by hand: for each category a bold title, an
                // underline, then a horizontal movie list.
                viewModel.newMovies.collect { catList ->
                    when (catList) {
                        is UiState.Loading, is UiState.Idle -> {}

                        is UiState.Success -> {
                            // Clearing first keeps a repeated Success from appending duplicate
                            // rows.
                            homeBinding.newMoviesContainer.removeAllViews()
                            for (category in catList.data) {
                                val titleTextView = TextView(requireContext())
                                titleTextView.text = category.title
                                titleTextView.setTextColor(Color.WHITE)
                                titleTextView.textSize = 18f
                                titleTextView.setTypeface(null, Typeface.BOLD)
                                val textLayoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                // Margins and sizes here are raw pixels, not density-scaled units.
                                textLayoutParams.marginStart = 30
                                textLayoutParams.topMargin = 26
                                textLayoutParams.bottomMargin = 12
                                titleTextView.layoutParams = textLayoutParams
                                val underline = View(requireContext())
                                underline.setBackgroundColor(Color.parseColor("#EE5851"))
                                // Starts at width 0, so the underline stays invisible until the
                                // posted block gives it a width.
                                val underlineLayoutParams = LinearLayout.LayoutParams(
                                    0,
                                    10,
                                )
                                underlineLayoutParams.marginStart = 30
                                underlineLayoutParams.bottomMargin = 12
                                underline.layoutParams = underlineLayoutParams
                                // Size the underline to the title's text width once it is laid out
                                titleTextView.post {
                                    // measureText returns the pixel width of the title drawn with
                                    // its current paint, which becomes the underline width at a
                                    // fixed 10-pixel height.
                                    val lineWidth =
                                        titleTextView.paint.measureText(titleTextView.text.toString())
                                    underline.layoutParams =
                                        LinearLayout.LayoutParams(lineWidth.toInt(), 10)
                                }
                                // Views are added in title, underline, list order, which sets
                                // their vertical order in the container.
                                homeBinding.newMoviesContainer.addView(titleTextView)
                                homeBinding.newMoviesContainer.addView(underline)
                                val movieRecyclerView = RecyclerView(requireContext())
                                movieRecyclerView.layoutManager = LinearLayoutManager(
                                    requireContext(), LinearLayoutManager.HORIZONTAL, false
                                )

                                // Tells the RecyclerView that adapter changes do not alter its own
                                // size, so it skips a relayout.
                                movieRecyclerView.setHasFixedSize(true)

                                // Each category's list gets its own adapter over a copy of that
                                // category's movies.
                                movieRecyclerView.adapter =
                                    MoviesAdapter(requireContext(), ArrayList(category.movies))
                                val movieLayoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                movieLayoutParams.bottomMargin = 30
                                movieRecyclerView.layoutParams = movieLayoutParams
                                movieRecyclerView.itemAnimator = DefaultItemAnimator()
                                homeBinding.newMoviesContainer.addView(movieRecyclerView)
                            }
                        }

                        is UiState.Error -> showErrorState("\u0549\u0570\u0561\u057b\u0578\u0572\u057e\u0565\u0581")
                    }
                }
            }
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // Any non-null selection is shown as a long toast of its string form.
                viewModel.selectedItem.collect { selectedMovie ->
                    if (selectedMovie != null) {
                        Toast.makeText(requireContext(), selectedMovie.toString(), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        // Runs after the collectors are launched; it inspects each state's current value and
        // starts only the loads that are still needed.
        with(viewModel) {
            val currentNewMoviesState = _newMoviesState.value
            val currentChannelsState = _channelsState.value
            val currentBestChannelState = _bestChannelsState.value
            val currentActionState = _actionsState.value

            // Fetch actions if not cached
            if (currentActionState !is UiState.Success<*>) {
                // Actions keep no cached list, so anything other than Success triggers a reload,
                // with Loading set first so the shimmer appears.
                _actionsState.value = UiState.Loading
                // viewModelScope is not tied to this view, so the load keeps running if the view
                // is destroyed and recreated.
                viewModelScope.launch { loadActions() }
            }

            // Fetch best channels if not cached
            if (currentBestChannelState !is UiState.Success<*>) {
                // A non-empty cached list is published as Success without fetching; an empty list
                // counts as not cached and triggers a load.
                if (bestChannelList.isNotEmpty()) {
                    // Use cached data
                    _bestChannelsState.value = UiState.Success(bestChannelList)
                } else {
                    _bestChannelsState.value = UiState.Loading
                    viewModelScope.launch {
                        loadBestChannels()
                    }
                }
            }

            // Fetch regular channels if not cached
            if (currentChannelsState !is UiState.Success<*>) {
                // Same cache rule as for best channels: a non-empty list is reused, an empty one
                // triggers a load.
                if (channelList.isNotEmpty()) {
                    // Use cached data
                    _channelsState.value = UiState.Success(channelList)
                } else {
                    _channelsState.value = UiState.Loading
                    viewModelScope.launch {
                        loadChannels()
                    }
                }
            }

            // Fetch movies if not cached
            if (currentNewMoviesState !is UiState.Success<*>) {
                // Same cache rule for the movie categories.
                if (newMovieList.isNotEmpty()) {
                    // Use cached data
                    _newMoviesState.value = UiState.Success(newMovieList)
                } else {
                    _newMoviesState.value = UiState.Loading
                    viewModelScope.launch {
                        loadNewMovies()
                    }
                }
            }
        }
    }

    private fun showErrorState(message: String) {
        // requireContext throws once the fragment is detached, so errors that arrive after that
        // are dropped rather than toasted.
        if (isAdded) {
            ToastHelper.showToast(requireContext(), message)
        }
    }
}
