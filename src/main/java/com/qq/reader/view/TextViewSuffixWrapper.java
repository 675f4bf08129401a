package com.qq.reader.view;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Folds a TextView's text to a number of lines with a suffix at the end of the last line
 * ("…  更多"): the main text is cut so that text and suffix fit, and a part of the suffix takes a
 * colour and a click. Text that fits as it is shows without the suffix.
 */
public class TextViewSuffixWrapper {

    private final TextView textView;
    private int targetLineCount = 1;
    private CharSequence mainContent = "";
    private CharSequence suffix = "";
    private int suffixColorStart;
    private int suffixColorEnd;
    private int suffixColorRes;
    private View.OnClickListener suffixClickListener;

    public TextViewSuffixWrapper(TextView textView) {
        this.textView = textView;
    }

    public void setTargetLineCount(int targetLineCount) {
        this.targetLineCount = targetLineCount;
    }

    public void setMainContent(CharSequence mainContent) {
        this.mainContent = mainContent == null ? "" : mainContent;
    }

    public void setSuffix(CharSequence suffix) {
        this.suffix = suffix == null ? "" : suffix;
    }

    /** The characters start (inclusive) to end (exclusive) of the suffix: a colour and a click. */
    public void setSuffixColor(int start, int end, int colorRes, View.OnClickListener listener) {
        this.suffixColorStart = start;
        this.suffixColorEnd = end;
        this.suffixColorRes = colorRes;
        this.suffixClickListener = listener;
    }

    /**
     * Shows the folded text. The text view is measured first; before its first layout the fold
     * waits for it. The fold is shown at once (animate is not drawn).
     */
    public void collapse(boolean animate) {
        int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        if (width <= 0) {
            textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right - left > 0) {
                        v.removeOnLayoutChangeListener(this);
                        collapse(animate);
                    }
                }
            });
            return;
        }
        if (lineCount(mainContent, width) <= targetLineCount) {
            textView.setText(mainContent);
            return;
        }
        // The main text up to the end of the last line shown, shortened until the suffix fits.
        Layout full = layout(mainContent, width);
        int cut = full.getLineEnd(targetLineCount - 1);
        while (cut > 0 && lineCount(new SpannableStringBuilder(mainContent.subSequence(0, cut)).append(suffix), width)
                > targetLineCount) {
            cut--;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(mainContent.subSequence(0, cut));
        int suffixStart = text.length();
        text.append(suffix);
        int start = Math.max(0, Math.min(suffixColorStart, suffix.length()));
        int end = Math.max(start, Math.min(suffixColorEnd, suffix.length()));
        if (end > start) {
            final int color = suffixColorRes != 0 ? ContextCompat.getColor(textView.getContext(), suffixColorRes)
                    : textView.getCurrentTextColor();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (suffixClickListener != null) {
                        suffixClickListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, suffixStart + start, suffixStart + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
    }

    private int lineCount(CharSequence text, int width) {
        return layout(text, width).getLineCount();
    }

    private Layout layout(CharSequence text, int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), textView.getPaint(), width)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .build();
    }
}
