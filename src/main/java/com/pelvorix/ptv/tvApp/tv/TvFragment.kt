/*
 * Hosts the TV screen: a shimmer placeholder and a container into which a TvRowsFragment is
 * placed. Users who aren't logged in are sent to LoginActivity, and the activity closes. The rows
 * fragment gets a reference back to this fragment and calls showContentAfterShimmer to swap the
 * shimmer for the content.
 */
package com.pelvorix.ptv.tvApp.tv

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.pelvorix.ptv.R
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.tvApp.login.LoginActivity
import com.pelvorix.ptv.util.ShimmerStateListener

class TvFragment : Fragment(), ShimmerStateListener {

    private lateinit var shimmerTv: ShimmerFrameLayout
    private lateinit var contentContainer: FragmentContainerView

    private lateinit var rowsFragment: TvRowsFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val appContainer = (requireActivity().application as PtvApplication).appContainer
        val authManager = appContainer.tokenManager

        // 🔒 SAFETY GUARD — NOT LOGGED IN
        if (!authManager.isLoggedIn()) {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            requireActivity().finish()
            // Returning here leaves the lateinit views and rowsFragment unassigned.
            return
        }

        contentContainer = view.findViewById(R.id.contentContainer)
        shimmerTv = view.findViewById(R.id.shimmerLayout)

        // A later view recreation of this same fragment object reuses the held child instead of
        // committing another replace.
        if (!::rowsFragment.isInitialized) {
            rowsFragment = TvRowsFragment()
            childFragmentManager.beginTransaction()
                .replace(R.id.contentContainer, rowsFragment)
                .commit()
        }

        // Set listener AFTER fragment is added
        rowsFragment.tvFragment = this
    }

    /**
     * Both views are set only in onViewCreated past the login check, so this must not be called
     * before that.
     */
    override fun showContentAfterShimmer() {
        shimmerTv.stopShimmer()
        shimmerTv.visibility = View.GONE
        contentContainer.visibility = View.VISIBLE
    }

    companion object
}
