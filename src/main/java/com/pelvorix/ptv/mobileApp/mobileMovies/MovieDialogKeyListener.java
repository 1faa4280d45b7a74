/*
 * Dismisses either a plain Dialog or a MoviesDialogFragment when the back key is released, using
 * the type code to decide how to read the shared target.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.pelvorix.ptv.tvApp.movies.MoviesDialogFragment;

public final class MovieDialogKeyListener implements DialogInterface.OnKeyListener {

  // 0: target is a Dialog, otherwise a MoviesDialogFragment.
  public final int type;

  /**
   * Typed as View.OnCreateContextMenuListener because both Dialog and Fragment implement that
   * interface. The switch casts it back, so a type code that does not match the target's class
   * throws ClassCastException.
   */
  public final View.OnCreateContextMenuListener target;

  public MovieDialogKeyListener(View.OnCreateContextMenuListener target, int type) {
    this.type = type;
    this.target = target;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    switch (type) {
      case 0: {
        Dialog targetDialog = (Dialog) target;
        boolean handled = false;
        // Only key-up dismisses and returns true; the matching key-down returns false, so it is
        // not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
          targetDialog.dismiss();
          handled = true;
        }
        return handled;
      }
      default: {
        MoviesDialogFragment fragment = (MoviesDialogFragment) target;
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
          fragment.dismiss();
          handled = true;
        }
        return handled;
      }
    }
  }
}
