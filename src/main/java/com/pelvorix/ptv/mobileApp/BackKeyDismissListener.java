/*
 * Closes the dialog when the back key arrives. It then passes the back press on to the hosting
 * activity's back dispatcher, so the activity's own back handling runs as if the dialog were not
 * there.
 */
package com.pelvorix.ptv.mobileApp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.DialogFragment;

public final class BackKeyDismissListener implements DialogInterface.OnKeyListener {

  public final Dialog dialog;
  public final DialogFragment fragment;

  public BackKeyDismissListener(Dialog dialog, DialogFragment fragment) {
    this.dialog = dialog;
    this.fragment = fragment;
  }

  @Override
  public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      dialog.dismiss();
      ComponentActivity activity = fragment.getActivity();
      // getActivity() is null once the fragment is detached, and then only the dismiss happens.
      if (activity != null) {
        OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
        if (dispatcher != null) {
          dispatcher.onBackPressed();
        }
      }
      // Every back key event is consumed, whatever its action; other keys return false and get the
      // dialog's default handling.
      return true;
    }
    return false;
  }
}
