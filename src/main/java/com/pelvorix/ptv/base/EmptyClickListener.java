/*
 * Click listener whose onClick does nothing, so every click is ignored.
 */
package com.pelvorix.ptv.base;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View view) {
    }
}
