/*
 * Gives PlayActivity typed access to the nine views of the player screen. Its constructor is
 * private, so instances come only from bind, called directly or through either inflate overload,
 * and every view field is therefore non-null once an instance exists. bind resolves each id under
 * the root in turn. On the first view it cannot find, it throws a NullPointerException naming that
 * id.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvorix.ptv.R;

/**
 * View binding of activity_play, the layout of PlayActivity.
 */
public final class ActivityPlayBinding implements ViewBinding {
    /**
     * Top view of activity_play; bind casts the given root to FrameLayout, so the layout's outer
     * element must be one.
     */
    private final FrameLayout rootView;

    public final LinearLayout channelListPanel;

    /**
     * The list that PlayerScrollRunnable scrolls and focuses after a selection is posted.
     */
    public final VerticalGridView channelListView;

    public final TextView channelNumberText;

    public final VerticalGridView epgListView;

    /**
     * PlayerSettingsHandler replaces this list's adapter with a fresh ItemBridgeAdapter each time
     * a subtitle is picked.
     */
    public final VerticalGridView optionsRecycler;

    public final PlayerView playerView;

    public final HorizontalGridView selectBarList;

    public final LinearLayout selectBarPanel;

    public final TextView statusText;

    /**
     * Private: only bind calls it, after it has checked each view.
     */
    private ActivityPlayBinding(FrameLayout rootView, LinearLayout channelListPanel,
            VerticalGridView channelListView, TextView channelNumberText,
            VerticalGridView epgListView, VerticalGridView optionsRecycler,
            PlayerView playerView, HorizontalGridView selectBarList,
            LinearLayout selectBarPanel, TextView statusText) {
        this.rootView = rootView;
        this.channelListPanel = channelListPanel;
        this.channelListView = channelListView;
        this.channelNumberText = channelNumberText;
        this.epgListView = epgListView;
        this.optionsRecycler = optionsRecycler;
        this.playerView = playerView;
        this.selectBarList = selectBarList;
        this.selectBarPanel = selectBarPanel;
        this.statusText = statusText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityPlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPlayBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached; when attachToParent is true the root is added by hand, so
        // bind gets the layout root instead of the parent that an attaching inflate would return.
        View root = inflater.inflate(R.layout.activity_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the views in declaration order, channelListPanel first and statusText last.
     */
    public static ActivityPlayBinding bind(View rootView) {
        // Updated before each lookup, so the code after the labelled block knows which id failed.
        int id;
        // A break leaves this block and skips the return, landing on the error path below.
        missingId: {
            id = R.id.channelListPanel;
            LinearLayout channelListPanel = ViewBindings.findChildViewById(rootView, id);
            if (channelListPanel == null) {
                break missingId;
            }

            id = R.id.channelListView;
            VerticalGridView channelListView = ViewBindings.findChildViewById(rootView, id);
            if (channelListView == null) {
                break missingId;
            }

            id = R.id.channelNumberText;
            TextView channelNumberText = ViewBindings.findChildViewById(rootView, id);
            if (channelNumberText == null) {
                break missingId;
            }

            id = R.id.epgListView;
            VerticalGridView epgListView = ViewBindings.findChildViewById(rootView, id);
            if (epgListView == null) {
                break missingId;
            }

            id = R.id.optionsRecycler;
            VerticalGridView optionsRecycler = ViewBindings.findChildViewById(rootView, id);
            if (optionsRecycler == null) {
                break missingId;
            }

            id = R.id.playerView;
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.selectBarList;
            HorizontalGridView selectBarList = ViewBindings.findChildViewById(rootView, id);
            if (selectBarList == null) {
                break missingId;
            }

            id = R.id.selectBarPanel;
            LinearLayout selectBarPanel = ViewBindings.findChildViewById(rootView, id);
            if (selectBarPanel == null) {
                break missingId;
            }

            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            return new ActivityPlayBinding((FrameLayout) rootView, channelListPanel, channelListView,
                    channelNumberText, epgListView, optionsRecycler, playerView, selectBarList,
                    selectBarPanel, statusText);
        }
        // getResourceName yields the full "package:id/name" form of the missing id for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
