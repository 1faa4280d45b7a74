/*
 * Runs when a PIN dialog appears, wires its positive button to a PinSubmitClickListener, then
 * focuses the input and asks for the soft keyboard. Kind 0 expects an AppCompat AlertDialog owned
 * by a PlayActivity, and any other kind a platform AlertDialog owned by a PlaybackFragment. The
 * matching kind is passed on so the click handler casts the same way.
 */
package com.pelvorix.ptv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pelvorix.ptv.tvApp.tv.PlaybackFragment;

import kotlin.jvm.functions.Function1;

public final class PinDialogShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final Dialog dialog;
    public final EditText input;
    /**
     * callback receives the trimmed PIN and returns a Boolean that tells PinSubmitClickListener
     * whether to dismiss the dialog.
     */
    public final Function1 callback;
    /**
     * target is cast to PlayActivity or PlaybackFragment depending on kind; a mismatch throws
     * ClassCastException when the dialog is shown.
     */
    public final Object target;

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (kind != 0) {
            // Any nonzero kind is mapped to kind 1 for the click listener, so kind 2 here still
            // selects the fragment branch there.
            android.app.AlertDialog alertDialog = (android.app.AlertDialog) this.dialog;
            PlaybackFragment fragment = (PlaybackFragment) this.target;
            // A listener set directly on the positive button replaces the auto-dismiss, so the
            // dialog stays open until the submit check accepts.
            alertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new PinSubmitClickListener(1, alertDialog, this.input, fragment, this.callback));
            // Focus moves to the input so typing goes straight into it.
            this.input.requestFocus();
            Window window = alertDialog.getWindow();
            // getWindow can return null, in which case the keyboard mode is left unchanged.
            if (window != null) {
                // The keyboard opens together with the focused input.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        } else {
            AlertDialog alertDialog = (AlertDialog) this.dialog;
            PlayActivity activity = (PlayActivity) this.target;

            // Same wiring as above, with kind 0 so the click listener takes its activity branch.
            alertDialog
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new PinSubmitClickListener(0, alertDialog, this.input, activity, this.callback));
            this.input.requestFocus();
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    public PinDialogShowListener(int kind, android.app.Dialog dialog, EditText input, Object target, Function1 callback) {
        this.kind = kind;
        this.dialog = dialog;
        this.input = input;
        this.target = target;
        this.callback = callback;
    }
}
