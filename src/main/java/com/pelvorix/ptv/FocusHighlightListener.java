/*
 * Gives focused views a visual cue: kind 0 scales the view to 110% on focus and back to 100% on
 * loss, and any other kind swaps the background between the low_grey and white colour resources.
 */
package com.pelvorix.ptv;

import android.view.View;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final int kind;

    @Override
    public void onFocusChange(View v, boolean haveFocus) {

        if (kind == 0) {
            v.setScaleX(haveFocus ? 1.1F : 1.0F);
            v.setScaleY(haveFocus ? 1.1F : 1.0F);
        } else {
            if (haveFocus) {
                v.setBackgroundColor(v.getContext().getColor(R.color.low_grey));
            } else {
                v.setBackgroundColor(v.getContext().getColor(R.color.white));
            }
        }
    }

    public FocusHighlightListener(int kind) {
        this.kind = kind;
    }
}
