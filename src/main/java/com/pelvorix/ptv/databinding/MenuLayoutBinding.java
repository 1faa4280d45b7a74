/*
 * Gives typed access to the side menu's five rows. Each row has a container, an icon and two text
 * views. The layout is a merge, so inflate adds its children straight into a caller's ViewGroup,
 * and that ViewGroup then serves as the root. Bind looks up the twenty ids in order and passes
 * them to the private constructor. Bind is therefore the only way to obtain an instance. A missing
 * id ends in a NullPointerException that names the id.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvorix.ptv.R;

/**
 * Binding of menu_layout, a merge layout of the five LeftMenuView items (profile, home, search,
 * map, setting), each a row with an icon, a title and a second label. Its root is the parent it
 * was inflated into.
 */
public final class MenuLayoutBinding implements ViewBinding {
    /**
     * Typed as a plain View because the root is whatever container the items were merged into, not
     * a view of this layout.
     */
    private final View rootView;

    /**
     * Fields come in groups of four per row, in bind's lookup order: container, icon, title, then
     * second label.
     */
    public final LinearLayout profileLayout;

    public final ImageView profileIcon;

    public final TextView profileTitle;

    /**
     * Profile row's second label.
     */
    public final TextView logoutText;

    public final LinearLayout homeLayout;

    public final ImageView homeIcon;

    public final TextView homeTitle;

    /**
     * Home row's second label.
     */
    public final TextView homeText;

    public final LinearLayout searchTvLayout;

    public final ImageView searchTvIcon;

    public final TextView searchTvTitle;

    /**
     * Second label of the searchTv row.
     */
    public final TextView searchText;

    public final LinearLayout mapLayout;

    public final ImageView mapIcon;

    public final TextView mapTitle;

    /**
     * Second label of the map row.
     */
    public final TextView favoritesText;

    public final LinearLayout settingLayout;

    public final ImageView settingIcon;

    public final TextView settingTitle;

    /**
     * Second label of the setting row.
     */
    public final TextView settingsText;

    /**
     * Private, so code outside this class can obtain an instance only through bind.
     */
    private MenuLayoutBinding(View rootView,
            LinearLayout profileLayout,
            ImageView profileIcon,
            TextView profileTitle,
            TextView logoutText,
            LinearLayout homeLayout,
            ImageView homeIcon,
            TextView homeTitle,
            TextView homeText,
            LinearLayout searchTvLayout,
            ImageView searchTvIcon,
            TextView searchTvTitle,
            TextView searchText,
            LinearLayout mapLayout,
            ImageView mapIcon,
            TextView mapTitle,
            TextView favoritesText,
            LinearLayout settingLayout,
            ImageView settingIcon,
            TextView settingTitle,
            TextView settingsText) {
        // The references are stored as bind found them; no value is null by the time this runs.
        this.rootView = rootView;
        this.profileLayout = profileLayout;
        this.profileIcon = profileIcon;
        this.profileTitle = profileTitle;
        this.logoutText = logoutText;
        this.homeLayout = homeLayout;
        this.homeIcon = homeIcon;
        this.homeTitle = homeTitle;
        this.homeText = homeText;
        this.searchTvLayout = searchTvLayout;
        this.searchTvIcon = searchTvIcon;
        this.searchTvTitle = searchTvTitle;
        this.searchText = searchText;
        this.mapLayout = mapLayout;
        this.mapIcon = mapIcon;
        this.mapTitle = mapTitle;
        this.favoritesText = favoritesText;
        this.settingLayout = settingLayout;
        this.settingIcon = settingIcon;
        this.settingTitle = settingTitle;
        this.settingsText = settingsText;
    }

    /**
     * Returns the container passed to bind, which holds these items and may hold other views too.
     */
    @Override
    public View getRoot() {
        return rootView;
    }

    /** Inflates the items straight into parent, which becomes the root. */
    public static MenuLayoutBinding inflate(LayoutInflater inflater,
            ViewGroup parent) {
        // A merge layout has no root of its own, so it cannot be inflated without a parent. This
        // check fails early, with "parent" as the message.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root and no attach flag, the inflater attaches the merged children to
        // parent. The views join parent's existing children, and the parent is returned.
        inflater.inflate(R.layout.menu_layout, parent);
        // Binding the parent means the lookups search everything under it, so a view with a
        // matching id elsewhere in parent could be the one found.
        return bind(parent);
    }

    /**
     * Unlike the other bindings' bind methods, this one does not cast the root. Any view holding
     * the twenty ids below it can be bound.
     */
    public static MenuLayoutBinding bind(View rootView) {
        // Updated before each lookup, so a break leaves it naming the missing view.
        int id;
        // Lookups run row by row in field order. The first missing id stops the search, so at most
        // one missing view is reported per call.
        missingId: {
            id = R.id.profileLayout;
            LinearLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
            if (profileLayout == null) {
                break missingId;
            }
            id = R.id.profileIcon;
            ImageView profileIcon = ViewBindings.findChildViewById(rootView, id);
            if (profileIcon == null) {
                break missingId;
            }
            id = R.id.profileTitle;
            TextView profileTitle = ViewBindings.findChildViewById(rootView, id);
            if (profileTitle == null) {
                break missingId;
            }
            id = R.id.logoutText;
            TextView logoutText = ViewBindings.findChildViewById(rootView, id);
            if (logoutText == null) {
                break missingId;
            }
            id = R.id.homeLayout;
            LinearLayout homeLayout = ViewBindings.findChildViewById(rootView, id);
            if (homeLayout == null) {
                break missingId;
            }
            id = R.id.homeIcon;
            ImageView homeIcon = ViewBindings.findChildViewById(rootView, id);
            if (homeIcon == null) {
                break missingId;
            }
            id = R.id.homeTitle;
            TextView homeTitle = ViewBindings.findChildViewById(rootView, id);
            if (homeTitle == null) {
                break missingId;
            }
            id = R.id.homeText;
            TextView homeText = ViewBindings.findChildViewById(rootView, id);
            if (homeText == null) {
                break missingId;
            }
            id = R.id.searchTvLayout;
            LinearLayout searchTvLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchTvLayout == null) {
                break missingId;
            }
            id = R.id.searchTvIcon;
            ImageView searchTvIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchTvIcon == null) {
                break missingId;
            }
            id = R.id.searchTvTitle;
            TextView searchTvTitle = ViewBindings.findChildViewById(rootView, id);
            if (searchTvTitle == null) {
                break missingId;
            }
            id = R.id.searchText;
            TextView searchText = ViewBindings.findChildViewById(rootView, id);
            if (searchText == null) {
                break missingId;
            }
            id = R.id.mapLayout;
            LinearLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
            if (mapLayout == null) {
                break missingId;
            }
            id = R.id.mapIcon;
            ImageView mapIcon = ViewBindings.findChildViewById(rootView, id);
            if (mapIcon == null) {
                break missingId;
            }
            id = R.id.mapTitle;
            TextView mapTitle = ViewBindings.findChildViewById(rootView, id);
            if (mapTitle == null) {
                break missingId;
            }
            id = R.id.favoritesText;
            TextView favoritesText = ViewBindings.findChildViewById(rootView, id);
            if (favoritesText == null) {
                break missingId;
            }
            id = R.id.settingLayout;
            LinearLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
            if (settingLayout == null) {
                break missingId;
            }
            id = R.id.settingIcon;
            ImageView settingIcon = ViewBindings.findChildViewById(rootView, id);
            if (settingIcon == null) {
                break missingId;
            }
            id = R.id.settingTitle;
            TextView settingTitle = ViewBindings.findChildViewById(rootView, id);
            if (settingTitle == null) {
                break missingId;
            }
            id = R.id.settingsText;
            TextView settingsText = ViewBindings.findChildViewById(rootView, id);
            if (settingsText == null) {
                break missingId;
            }
            // Reached only when all twenty lookups returned a view; rootView is passed through
            // unchanged.
            return new MenuLayoutBinding(rootView, profileLayout, profileIcon, profileTitle, logoutText, homeLayout, homeIcon, homeTitle, homeText, searchTvLayout, searchTvIcon, searchTvTitle, searchText, mapLayout, mapIcon, mapTitle, favoritesText, settingLayout, settingIcon, settingTitle, settingsText);
        }
        // getResourceName gives the id's full name. If the setting row's second label were absent,
        // the message would end in ":id/settingsText".
        String missingId = rootView.getResources().getResourceName(id);
        // The error is thrown instead of returning null, so callers such as inflate never get a
        // partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
