/*
 * Handles a click either by dismissing an AlertDialog or by toggling a MainActivity's navigation
 * bar, depending on the action code.
 */
package com.pelvorix.ptv.tvApp;

import android.app.AlertDialog;
import android.view.View;

public final class ClickActionListener implements View.OnClickListener {

  // 0: dismiss a dialog, otherwise toggle the navigation bar of a MainActivity.
  public final int action;
  /**
   * Cast according to action, so a target of the wrong class throws ClassCastException on click.
   */
  public final Object target;

  public ClickActionListener(final int action, Object target) {
    this.action = action;
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    switch (action) {
      case 0: {
        AlertDialog dialog = (AlertDialog) target;
        dialog.dismiss();
        break;
      }
      default: {
        MainActivity activity = (MainActivity) target;
        // This listener sets navExpanded only on the expand path; the collapse path does not
        // change the flag here.
        if (activity.navExpanded) {
          activity.collapseNavBar();
        } else {
          activity.navExpanded = true;
          activity.expandNavBar();
        }
        break;
      }
    }
  }
}
