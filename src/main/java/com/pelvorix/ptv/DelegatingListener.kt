/*
 * Adapts one object to four callback interfaces, and each callback casts target to the type it
 * needs. An activity result shows one of two toasts on a MainMobileActivity. Creating an OkHttp
 * call hands back the target as that call's EventListener. Selecting a header swaps the fragment
 * stored in the selected row into the content container. Clicking an item branches on kind to open
 * media, switch channel or start PlayerActivity. Only onItemClicked reads kind, so the other
 * callbacks depend on target having the right type whatever kind holds.
 */
package com.pelvorix.ptv

import android.content.Intent
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.leanback.app.HeadersSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowPresenter
import com.pelvorix.ptv.mobileApp.MainMobileActivity
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.SerialItem
import com.pelvorix.ptv.tvApp.movies.MoviesRowsDetailsFragment
import com.pelvorix.ptv.tvApp.test.CustomHeadersFragment
import com.pelvorix.ptv.tvApp.tv.PlaybackFragment
import com.pelvorix.ptv.tvApp.tv.PlayerActivity
import com.pelvorix.ptv.tvApp.tv.PlayerRowsFragment
import com.pelvorix.ptv.utils.ToastHelper
import okhttp3.Call
import okhttp3.EventListener

/**
 * Shared listener whose behaviour is chosen by [kind]; [target] is the object each callback works on.
 * Only the callbacks of the app and of the libraries in the build are kept.
 */
class DelegatingListener(
    val kind: Int,
    val target: Any?,
) : ActivityResultCallback<Any?>,
    BaseOnItemViewClickedListener<Any?>,
    HeadersSupportFragment.OnHeaderViewSelectedListener,
    EventListener.Factory {

    override fun onActivityResult(result: Any?) {
        val activity = target as MainMobileActivity
        // The result must be a non-null Boolean, because a null or any other type throws at this
        // cast.
        val granted = result as Boolean
        // true shows the first message and returns early, while false falls through to the second
        // message.
        if (granted) {
            ToastHelper.showToast(
                activity,
                "\u054f\u0580\u057e\u0565\u056c \u0567 \u056e\u0561\u0576\u0578\u0582\u0581\u0574\u0561\u0576 \u0569\u0578\u0582\u0575\u056c\u057f\u057e\u0578\u0582\u0569\u0575\u0578\u0582\u0576"
            )
            return
        }
        ToastHelper.showToast(
            activity,
            "\u053e\u0561\u0576\u0578\u0582\u0581\u0574\u0561\u0576 \u0569\u0578\u0582\u0575\u056c\u057f\u057e\u0578\u0582\u0569\u0575\u0578\u0582\u0576\u0568 \u0574\u0565\u0580\u056a\u057e\u0565\u056c \u0567"
        )
    }

    override fun create(call: Call): EventListener {
        // Every call gets this same instance, so any state it keeps is shared across all calls.
        return target as EventListener
    }

    override fun onHeaderSelected(viewHolder: RowHeaderPresenter.ViewHolder?, row: Row?) {
        val headersFragment = target as CustomHeadersFragment
        // The row must be a non-null ListRow whose first adapter item is the Fragment to show, or
        // the casts throw.
        val fragment = (row as ListRow).adapter.get(0) as Fragment
        val activity = headersFragment.activity
        // When there is no activity, the selection does nothing and no transaction is made.
        if (activity != null) {
            val fragmentManager = activity.supportFragmentManager
            if (fragmentManager != null) {
                val transaction = fragmentManager.beginTransaction()
                // replace removes whatever fragment sits in R.id.tv_demo_content and adds this one
                // with no tag, and commit schedules the change instead of running it at once.
                transaction.replace(R.id.tv_demo_content, fragment, null)
                transaction.commit()
                return
            }
        }
    }

    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Any?) {
        when (kind) {
            13 -> {
                val fragment = target as MoviesRowsDetailsFragment
                // SerialItem and Movies go to separate openMedia overloads, and any other item
                // type is ignored.
                if (item is SerialItem) {
                    fragment.openMedia(item)
                } else if (item is Movies) {
                    fragment.openMedia(item)
                }
            }

            14 -> {
                val fragment = target as PlaybackFragment
                if (row is ListRow) {
                    // Only a Channel clicked in the row whose adapter equals
                    // fragment.channelAdapter is handled.
                    if (row.adapter == fragment.channelAdapter && item is Channel) {
                        // When handleLockedChannel returns true, nothing more happens for this
                        // click.
                        if (!fragment.handleLockedChannel(item)) {
                            val channelIndex = fragment.transportControlGlue.getChannels().indexOf(item)
                            // indexOf gives -1 for a channel that is not in the glue's list, which
                            // skips playback instead of passing -1 to playChannelAt.
                            if (channelIndex >= 0) {
                                fragment.transportControlGlue.playChannelAt(channelIndex)
                            }
                        }
                    }
                }
            }

            else -> {
                // Every kind other than 13 and 14 ends up here, so target must then be a
                // PlayerRowsFragment.
                val fragment = target as PlayerRowsFragment
                // Items that are not a Channel are ignored, and requireContext below throws if the
                // fragment has no context.
                if (item is Channel) {
                    // The channel travels under the "Movie" extra key and the row's channels under
                    // "extra_playlist_position", the keys PlayerFragment reads.
                    val intent = Intent(fragment.requireContext(), PlayerActivity::class.java)
                    intent.putExtra("Movie", item)
                    // The row's adapter must be an ArrayObjectAdapter. Its channels are copied
                    // into an ArrayList because putParcelableArrayListExtra takes an ArrayList.
                    val rowChannels = ((row as ListRow).adapter as ArrayObjectAdapter).unmodifiableList<Channel>()
                    intent.putParcelableArrayListExtra("extra_playlist_position", ArrayList(rowChannels))
                    fragment.startActivity(intent)
                }
            }
        }
    }
}
