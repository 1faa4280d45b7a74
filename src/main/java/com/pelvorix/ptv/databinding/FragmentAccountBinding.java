/*
 * Gives typed references to the sixteen views of the account layout, twelve TextViews and four
 * Buttons under a ScrollView root. Either inflate overload builds fragment_account without
 * attaching, optionally adds the root to a parent, and passes the root to bind. bind walks the ids
 * in the order the fields are declared, from name_text to version_text. The first id it cannot
 * find ends the walk with a NullPointerException naming that id; otherwise bind hands all sixteen
 * views to the constructor. Nothing here sets text or listeners.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvorix.ptv.R;

/**
 * Binding of fragment_account: the profile, subscription, device and network lines and their buttons.
 */
public final class FragmentAccountBinding implements ViewBinding {
    /**
     * Outermost view of fragment_account; bind casts it to ScrollView, so a layout whose root is
     * another type fails there with ClassCastException rather than with the missing-view message.
     */
    private final ScrollView rootView;

    public final TextView nameText;

    public final TextView usernameText;

    public final TextView subscriptionText;

    public final TextView telephoneText;

    public final TextView tariffText;

    public final TextView addressText;

    public final TextView supportText;

    public final TextView deviceText;

    public final TextView ipText;

    public final TextView providerText;

    public final TextView speedText;

    public final Button speedTestButton;

    public final Button supportButton;

    public final Button websiteButton;

    public final Button logoutButton;

    public final TextView versionText;

    /**
     * Takes the views in the same order as bind finds them; being public, it also accepts views
     * built elsewhere, with no null checks of its own.
     */
    public FragmentAccountBinding(ScrollView rootView, TextView nameText, TextView usernameText,
            TextView subscriptionText, TextView telephoneText, TextView tariffText,
            TextView addressText, TextView supportText, TextView deviceText, TextView ipText,
            TextView providerText, TextView speedText, Button speedTestButton, Button supportButton,
            Button websiteButton, Button logoutButton, TextView versionText) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.usernameText = usernameText;
        this.subscriptionText = subscriptionText;
        this.telephoneText = telephoneText;
        this.tariffText = tariffText;
        this.addressText = addressText;
        this.supportText = supportText;
        this.deviceText = deviceText;
        this.ipText = ipText;
        this.providerText = providerText;
        this.speedText = speedText;
        this.speedTestButton = speedTestButton;
        this.supportButton = supportButton;
        this.websiteButton = websiteButton;
        this.logoutButton = logoutButton;
        this.versionText = versionText;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentAccountBinding inflate(LayoutInflater inflater) {
        // Builds the layout detached from any parent.
        return inflate(inflater, null, false);
    }

    public static FragmentAccountBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach false in every case, so the value handed to bind is the layout
        // root; an attaching inflate would return the parent instead.
        View root = inflater.inflate(R.layout.fragment_account, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static FragmentAccountBinding bind(View rootView) {
        // Tracks the id of the lookup in progress; after a break it still holds the id that came
        // back empty.
        int id;
        // Each break exits this labelled block and skips the constructor call, falling through to
        // the error below.
        missingId: {
            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.username_text;
            TextView usernameText = ViewBindings.findChildViewById(rootView, id);
            if (usernameText == null) {
                break missingId;
            }

            id = R.id.subscription_text;
            TextView subscriptionText = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionText == null) {
                break missingId;
            }

            id = R.id.telephone_text;
            TextView telephoneText = ViewBindings.findChildViewById(rootView, id);
            if (telephoneText == null) {
                break missingId;
            }

            id = R.id.tariff_text;
            TextView tariffText = ViewBindings.findChildViewById(rootView, id);
            if (tariffText == null) {
                break missingId;
            }

            id = R.id.address_text;
            TextView addressText = ViewBindings.findChildViewById(rootView, id);
            if (addressText == null) {
                break missingId;
            }

            id = R.id.support_text;
            TextView supportText = ViewBindings.findChildViewById(rootView, id);
            if (supportText == null) {
                break missingId;
            }

            id = R.id.device_text;
            TextView deviceText = ViewBindings.findChildViewById(rootView, id);
            if (deviceText == null) {
                break missingId;
            }

            id = R.id.ip_text;
            TextView ipText = ViewBindings.findChildViewById(rootView, id);
            if (ipText == null) {
                break missingId;
            }

            id = R.id.provider_text;
            TextView providerText = ViewBindings.findChildViewById(rootView, id);
            if (providerText == null) {
                break missingId;
            }

            id = R.id.speed_text;
            TextView speedText = ViewBindings.findChildViewById(rootView, id);
            if (speedText == null) {
                break missingId;
            }

            // The four Buttons are looked up after the eleven TextViews before them and before
            // version_text, matching the field order.
            id = R.id.speed_test_button;
            Button speedTestButton = ViewBindings.findChildViewById(rootView, id);
            if (speedTestButton == null) {
                break missingId;
            }

            id = R.id.support_button;
            Button supportButton = ViewBindings.findChildViewById(rootView, id);
            if (supportButton == null) {
                break missingId;
            }

            id = R.id.website_button;
            Button websiteButton = ViewBindings.findChildViewById(rootView, id);
            if (websiteButton == null) {
                break missingId;
            }

            id = R.id.logout_button;
            Button logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            id = R.id.version_text;
            TextView versionText = ViewBindings.findChildViewById(rootView, id);
            if (versionText == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups found their view.
            return new FragmentAccountBinding((ScrollView) rootView, nameText, usernameText,
                    subscriptionText, telephoneText, tariffText, addressText, supportText,
                    deviceText, ipText, providerText, speedText, speedTestButton, supportButton,
                    websiteButton, logoutButton, versionText);
        }
        // For example, a layout lacking both speed_test_button and logout_button reports only
        // speed_test_button, since the walk stops at the first gap.
        String missingId = rootView.getResources().getResourceName(id);
        // concat appends the resource name to the fixed prefix, so the message ends with the id in
        // package:id/name form.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
