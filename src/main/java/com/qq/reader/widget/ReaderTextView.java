/*
 * A text view that can cap its text at a character count, taken from the maxLength style attribute
 * or set in code. When resizeScreenMode is on, it can also lay itself out again after a
 * screen-mode change.
 */
package com.qq.reader.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.ScreenModeUtils;

public class ReaderTextView extends BaseReaderTextView {

  /**
   * Longest text kept, in chars; 0 or below means no cap.
   */
  public int maxLength;

  public boolean resizeScreenMode = false;

  public ReaderTextView(Context context) {
    // This constructor reads no attributes, so maxLength stays 0 and text is never cut.
    super(context);
  }

  public ReaderTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Attributes are read after the parent constructor returns, so any text set while that
    // constructor runs still sees maxLength 0 and is not cut.
    readStyleAttributes(context, attrs);
  }

  public ReaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readStyleAttributes(context, attrs);
  }

  public final void readStyleAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.styleReaderTextView);
    try {
      maxLength = a.getInt(R.styleable.attrMaxLength, 0);
    } finally {
      a.recycle();
    }
  }

  public void setMaxLength(int maxLength) {
    // Applies to later setText calls only; the text already shown is not cut again.
    this.maxLength = maxLength;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Layout is redone only when both hold: a screen-mode change is reported and resizeScreenMode
    // was switched on.
    if (ScreenModeUtils.isScreenModeChanged() && resizeScreenMode) {
      requestLayout();
      invalidate();
    }
  }

  public void setReSizeScreenMode(boolean need) {
    this.resizeScreenMode = need;
  }

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    if (maxLength <= 0) {
      super.setText(text, type);
      return;
    }
    // The text is cut to its first maxLength chars; for example, maxLength 5 turns "abcdefgh" into
    // "abcde". Null or shorter text passes unchanged.
    if (text != null && text.length() > maxLength) {
      text = text.subSequence(0, maxLength);
    }
    super.setText(text, type);
  }
}
