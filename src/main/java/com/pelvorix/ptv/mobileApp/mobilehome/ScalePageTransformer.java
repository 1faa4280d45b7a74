/*
 * Shrinks pages vertically by their distance from center: position 0 gives scaleY 1.0, ±0.5 gives
 * 0.925, and ±1 gives 0.85.
 */
package com.pelvorix.ptv.mobileApp.mobilehome;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class ScalePageTransformer implements ViewPager2.PageTransformer {

  @Override
  public void transformPage(View page, float position) {
    page.setScaleY(0.85f + (1 - Math.abs(position)) * 0.15f);
  }
}
