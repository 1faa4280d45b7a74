/*
 * Validates the PIN typed into a dialog when its positive button is pressed. The text is trimmed;
 * with fewer than four characters a status message is shown on the target and the dialog stays
 * open. Otherwise callback decides: true dismisses the dialog and false clears the input. Kind 0
 * uses a PlayActivity with an AppCompat dialog, and other kinds use a PlaybackFragment with a
 * platform dialog.
 */
package com.pelvorix.ptv;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.pelvorix.ptv.tvApp.tv.PlaybackFragment;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class PinSubmitClickListener implements View.OnClickListener {
    public final int kind;
    public final EditText input;
    public final Function1 callback;
    public final Dialog dialog;
    public final Object target;

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            PlayActivity activity = (PlayActivity) this.target;
            AlertDialog alertDialog = (AlertDialog) this.dialog;
            String password = this.input.getText().toString();
            // Trimming comes first, so " 123 " counts as three characters and is rejected, while "
            // 1234 " passes "1234" to callback.
            String trimmedPassword = StringsKt.trim(password).toString();
            // Passwords need at least four characters.
            if (trimmedPassword.length() < 4) {
                // The message is the password_error string with " 4" appended, and the input keeps
                // what was typed.
                activity.showStatusMessage(activity.getString(R.string.password_error) + " 4");
            } else if (((Boolean) this.callback.invoke(trimmedPassword)).booleanValue()) {
                alertDialog.dismiss();
            } else {
                // A rejected PIN is wiped so the user can retry, and the dialog stays open.
                this.input.getText().clear();
            }
        } else {
            PlaybackFragment fragment = (PlaybackFragment) this.target;
            android.app.AlertDialog alertDialog = (android.app.AlertDialog) this.dialog;
            String password = this.input.getText().toString();
            String trimmedPassword = StringsKt.trim(password).toString();
            if (trimmedPassword.length() < 4) {
                fragment.showStatusMessage(fragment.getString(R.string.password_error) + " 4");
            } else if (((Boolean) this.callback.invoke(trimmedPassword)).booleanValue()) {
                alertDialog.dismiss();
            } else {
                this.input.getText().clear();
                // Only the fragment branch returns focus to the cleared input.
                this.input.requestFocus();
            }
        }
    }

    public PinSubmitClickListener(int kind, android.app.Dialog dialog, EditText input, Object target, Function1 callback) {
        this.kind = kind;
        this.input = input;
        this.target = target;
        this.callback = callback;
        this.dialog = dialog;
    }
}
