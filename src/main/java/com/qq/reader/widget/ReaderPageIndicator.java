/*
 * Drives a COUI page indicator from a ViewPager whose page positions may be negative or larger
 * than the dot count. setUpViewPager registers one listener on the pager. That listener folds each
 * position onto the dot range, then forwards scroll and selection events to the indicator's own
 * handlers. Scroll-state changes pass through unchanged.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.coui.appcompat.indicator.COUIPageIndicator;

public class ReaderPageIndicator extends COUIPageIndicator {
  public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      position = mapPosition(position);
      ReaderPageIndicator.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
      position = mapPosition(position);
      ReaderPageIndicator.this.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      ReaderPageIndicator.this.onPageScrollStateChanged(state);
    }

    // Large positions wrap by modulo, and negative ones are mirrored from the dot count. With 5
    // dots, 7 becomes 2, and -3 becomes 5 - 3 = 2.
    public final int mapPosition(int position) {
      int direction = 0;
      if (position < 0) {
        position = -position;
        direction = 1;
      }
      if (position > getDotsCount() - 1) position = position % getDotsCount();
      if (direction != 0) position = getDotsCount() - position;
      return position;
    }
  };

  public void setUpViewPager(ViewPager viewPager) {
    if (viewPager == null) {
      return;
    }
    // Removing before adding keeps the listener from being registered twice when the same pager is
    // passed again.
    viewPager.removeOnPageChangeListener(pageChangeListener);
    viewPager.addOnPageChangeListener(pageChangeListener);
  }

  public ReaderPageIndicator(Context context) {
    super(context);
  }

  public ReaderPageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ReaderPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
