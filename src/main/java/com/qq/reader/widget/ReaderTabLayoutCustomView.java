/*
 * Gives every added tab a custom view before the parent adds it. A layout is inflated, and the
 * text view found under the configured id name receives the tab's text. The view is then set on
 * the tab, and the tab view gets the configured top and bottom padding. Layout, id name and
 * padding are plain fields read at each add, so changing them affects only tabs added later.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.CommonUtility;


public class ReaderTabLayoutCustomView extends ReaderTabLayout {

  public int customViewLayoutRes = R.layout.customTabLayout;
  /**
   * Name of the text view's id in R.id; setTabTitle resolves it on each call.
   */
  public String customTextResName = "text1";
  /**
   * Top and bottom padding, in pixels, applied to each tab view; start and end padding are kept as
   * they are.
   */
  public int verticalPadding = 0;

  public ReaderTabLayoutCustomView(final Context context) {
    super(context);
  }

  public ReaderTabLayoutCustomView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public ReaderTabLayoutCustomView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private int getCustomViewLayout() {
    return customViewLayoutRes;
  }

  public void setCustomViewLayoutRes(int customViewLayoutRes) {
    this.customViewLayoutRes = customViewLayoutRes;
  }

  private void setCustomView(Tab tab) {
    // Inflated without a parent, so the layout's root is not attached anywhere until the tab takes
    // it.
    View customView = LayoutInflater.from(getContext()).inflate(getCustomViewLayout(), null);
    setTabTitle(tab.getText(), customView);
    tab.setCustomView(customView);
    View tabView = tab.view;
    if (tabView != null) {
      // Padding is only applied when the tab already has a view; otherwise this step is skipped.
      tabView.setPaddingRelative(tabView.getPaddingStart(), verticalPadding, tabView.getPaddingEnd(), verticalPadding);
    }
    tab.setCustomView(customView);
  }

  @Override
  public void addTab(@NonNull Tab tabHolder, int index, boolean selected) {
    // The custom view is in place before super.addTab, so ReaderTabLayout's background clearing
    // and the COUI add both see it.
    setCustomView(tabHolder);
    super.addTab(tabHolder, index, selected);
  }

  public void setCustomTextResString(String customTextResName) {
    this.customTextResName = customTextResName;
  }

  public final void setTabTitle(CharSequence tabTitle, View customView) {
    // The id is resolved by name against R.id. If that yields no TextView, the title is left
    // unset.
    View textViewRes = customView.findViewById(CommonUtility.getResIdentifier(customTextResName, R.id.class));
    if (textViewRes instanceof TextView) {
      ((TextView) textViewRes).setText(tabTitle);
    }
  }

  public void setVerticalPadding(int verticalPadding) {
    this.verticalPadding = verticalPadding;
  }
}
