/*
 * Handles clicks on the account screen's buttons, with the action code picking one of three
 * behaviors: a fixed toast (0), opening MainActivity (1), or, for any other code, a logout
 * confirmation dialog.
 */
package com.pelvorix.ptv.mobileApp.mobileaccount;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pelvorix.ptv.R;
import com.pelvorix.ptv.tvApp.MainActivity;
import com.pelvorix.ptv.utils.ToastHelper;

public final class AccountClickListener implements View.OnClickListener {

  public final int action;
  public final AccountFragment fragment;

  public AccountClickListener(AccountFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // Every branch calls requireContext, which throws IllegalStateException if the fragment is not
    // attached when the click arrives.
    switch (action) {
      case 0:
        ToastHelper.INSTANCE.showToast(fragment.requireContext(), "Շուտով հասանելի կլինի");
        break;
      case 1: {
        Context context = fragment.requireContext();
        Intent intent = new Intent(context, MainActivity.class);
        fragment.startActivity(intent);
        break;
      }
      default: {
        // Ask for confirmation before logging out.
        MaterialAlertDialogBuilder dialogBuilder =
            new MaterialAlertDialogBuilder(fragment.requireContext());
        String title = "Ուզո՞ւմ եք դուրս գալ։";
        dialogBuilder.setTitle(title);
        // Only the positive button acts, through LogoutClickListener; the negative button has a
        // null listener, so it just closes the dialog.
        dialogBuilder.setPositiveButton("Այո", new LogoutClickListener(fragment));
        dialogBuilder.setNegativeButton("Ոչ", null);
        dialogBuilder.setIcon(R.drawable.ic_logout);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        break;
      }
    }
  }
}
