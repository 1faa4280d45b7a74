/*
 * Shows channels as a vertical stack of category headers, each followed by a horizontal row of
 * channel cards that fetches further pages near its end. onViewCreated starts collecting the
 * activity-scoped view model's channel state only while the view is STARTED, then asks the view
 * model to load channels. Loading shows a shimmer, and Success builds the rows once per view.
 * Error either stacks a payment screen or shows a toast. Each row takes its first channels from
 * the view model's pendingEpg map by category id and later ones from loadNextEpgPage, and all rows
 * share the isLoadingMore flag.
 */
package com.pelvorix.ptv.mobileApp.mobiletv

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvorix.ptv.R
import com.pelvorix.ptv.databinding.FragmentMobileTvBinding
import com.pelvorix.ptv.util.UiState
import com.pelvorix.ptv.utils.ToastHelper

import kotlinx.coroutines.launch

class TvMobileFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading it any earlier throws.
     */
    lateinit var binding: FragmentMobileTvBinding

    /**
     * Scoped to the activity, so other fragments of the same activity share one instance and it
     * outlives this fragment's view. The factory casts the application to PtvApplication, which
     * throws if the app runs under another Application class.
     */
    val viewModel: TvViewModel by activityViewModels {
        viewModelFactory { initializer { TvViewModel((requireActivity().application as com.pelvorix.ptv.tvApp.PtvApplication).appContainer.repository) } }
    }
    /**
     * One flag shared by every category row, so only one row loads a page at a time.
     */
    var isLoadingMore = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        binding = FragmentMobileTvBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity().application as com.pelvorix.ptv.tvApp.PtvApplication).appContainer

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view stops and starts again on each start, so the
            // same state may be handled more than once.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.channels.collect { state ->
                    with(binding.shimmerLayout) {
                        when (state) {
                            is UiState.Loading -> {
                                // Hides any rows already built while the shimmer is shown.
                                binding.container.visibility = View.GONE
                                this.visibility = View.VISIBLE
                                this.startShimmer()
                            }
                            is UiState.Success -> {
                                this.stopShimmer()
                                this.visibility = View.GONE
                                // Only each category's id and title are used from this data; the
                                // row's channels come from pendingEpg.
                                val channelsByCategory = state.data

                                binding.container.visibility = View.VISIBLE
                                if (binding.container.childCount > 0) return@collect  // only once

                                channelsByCategory.forEach { category ->
                                    val categoryId = category.id.toString()
                                    val categoryTitle = TextView(requireContext()).apply {
                                        text = category.title
                                        setTextColor(android.graphics.Color.WHITE)
                                        background = requireContext().getDrawable(R.drawable.bg_cat_new)
                                        // setPadding takes pixels, while textSize below is read as
                                        // sp.
                                        setPadding(16, 16, 16, 16)
                                        textSize = 18f
                                        setTypeface(null, Typeface.BOLD)
                                    }
                                    binding.container.addView(categoryTitle)

                                    // A category with no entry under its id gets a row that starts
                                    // empty.
                                    val list = viewModel.pendingEpg[categoryId] ?: emptyList()
                                    val manager = LinearLayoutManager(
                                        requireContext(),
                                        LinearLayoutManager.HORIZONTAL,
                                        false
                                    )
                                    val adapter = ChannelsAdapter(
                                        requireContext(),
                                        ArrayList(list),
                                        ChannelSelectHandler(this@TvMobileFragment, category)
                                    )

                                    RecyclerView(requireContext(), null).apply {
                                        layoutManager = manager
                                        this.adapter = adapter
                                        // Tells the RecyclerView that its own size does not depend
                                        // on its items, so inserting items does not force a layout
                                        // of its parent.
                                        setHasFixedSize(true)
                                        itemAnimator = DefaultItemAnimator()

                                        // Load the next page once the row is scrolled close to its end
                                        addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                                                // Stops a second page request while one is in
                                                // progress, whichever row started it.
                                                if (isLoadingMore) return
                                                val lastVisibleItem = manager.findLastVisibleItemPosition()
                                                val totalItemCount = manager.itemCount
                                                // Example: with totalItemCount = 20, a page is requested once
                                                // lastVisibleItem reaches 15.
                                                if (lastVisibleItem >= totalItemCount - 5) {
                                                    isLoadingMore = true
                                                    // Called on the main thread, and its result is used
                                                    // at once; an empty result appends nothing.
                                                    val newItems = viewModel.loadNextEpgPage(categoryId)
                                                    if (newItems.isNotEmpty()) {
                                                        // Example: 20 existing channels and 10 new ones give
                                                        // notifyItemRangeInserted(20, 10), which covers
                                                        // positions 20 to 29.
                                                        val start = adapter.channels.size
                                                        adapter.channels.addAll(newItems)
                                                        adapter.notifyItemRangeInserted(start, newItems.size)
                                                    }
                                                    isLoadingMore = false
                                                }
                                            }
                                        })
                                        binding.container.addView(this)
                                    }
                                }
                            }
                            is UiState.Idle -> {}
                            is UiState.Error -> {
                                this.stopShimmer()
                                this.visibility = View.GONE
                                // Only this exact message leads to the payment screen; any other
                                // error shows the generic server-error toast.
                                if (state.message == "PAYMENT_REQUIRED") {
                                    ToastHelper.showToast(requireContext(), getString(R.string.payment_required_message))
                                    binding.container.visibility = View.VISIBLE
                                    // Adds the payment screen's view into the same container as
                                    // the rows on the child fragment manager. Back navigation can
                                    // pop it because it is on the back stack.
                                    childFragmentManager.beginTransaction().add(R.id.container, PaymentFragment()).addToBackStack("PaymentError").commit()
                                } else {
                                    val message = getString(R.string.server_error)
                                    requireActivity().runOnUiThread {
                                        ToastHelper.showToast(requireContext(), message)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs on every view creation. The collector above begins only once the view reaches
        // STARTED, which comes after this call.
        viewModel.loadChannels()
    }
}
