/*
 * Shows text folded to a set number of lines with a coloured "展开" suffix, or in full with a
 * coloured "收起" suffix, flipping between the two on each tap. Every measurement goes through
 * layoutOf, which lays the text out at the width from initWidth, or the view's own width, minus
 * padding. Before layout and without initWidth that width is 1 px, so initWidth should be set
 * first. setOriginalText resets to the folded state, and onClick flips the state, redraws through
 * showText and then tells the callback.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可展开的文本：超过最大行数时折叠，末尾显示“展开”，点击展开全文并显示“收起”，再点击折叠。
 */
public class ExpandTextView extends AppCompatTextView implements View.OnClickListener {

    public interface OpenAndCloseCallback {
        void onOpen();

        void onClose();
    }

    private static final String OPEN_SUFFIX = "展开";
    private static final String CLOSE_SUFFIX = "收起";
    private static final String ELLIPSIS = "...";

    private CharSequence originalText = "";
    private int initWidth;
    /**
     * The fold limit used by the trimming below. It is kept apart from the TextView's own line
     * limit.
     */
    private int maxLines = 3;
    private boolean expanded;
    private boolean hasAnimation;
    private boolean closeInNewLine;
    private int openSuffixColor = Color.parseColor("#F98E1F");
    private int closeSuffixColor = Color.parseColor("#F98E1F");
    private OpenAndCloseCallback callback;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** 折叠计算所用的文本宽度（px） */
    public void initWidth(int width) {
        initWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // The fold limit is stored here while the widget's own limit is lifted, so the expanded
        // text is never cut off; folding is done by trimming the text instead.
        this.maxLines = maxLines;
        super.setMaxLines(Integer.MAX_VALUE);
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    /** 展开时“收起”另起一行 */
    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    public void setOpenAndCloseCallback(OpenAndCloseCallback callback) {
        this.callback = callback;
    }

    public void setOpenSuffixColor(int color) {
        openSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        closeSuffixColor = color;
    }

    /** 设置全文并折叠显示 */
    public void setOriginalText(CharSequence text) {
        originalText = text == null ? "" : text;
        expanded = false;
        showText();
    }

    @Override
    public void onClick(View v) {
        // Text that fits within maxLines carries no suffix, so a tap changes nothing and the
        // callback is not called.
        if (!isExpandable()) {
            return;
        }
        expanded = !expanded;
        showText();
        if (callback != null) {
            if (expanded) {
                callback.onOpen();
            } else {
                callback.onClose();
            }
        }
    }

    private int textWidth() {
        // Falls back to the view's current width when initWidth is 0 or less. The result is at
        // least 1 so StaticLayout gets a positive width; for example, width 0 with 20 px padding
        // gives 1.
        int width = initWidth > 0 ? initWidth : getWidth();
        return Math.max(1, width - getPaddingLeft() - getPaddingRight());
    }

    private Layout layoutOf(CharSequence text) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), textWidth()).build();
    }

    private boolean isExpandable() {
        // Exactly maxLines lines still counts as fitting; only a larger line count folds.
        return layoutOf(originalText).getLineCount() > maxLines;
    }

    private void showText() {
        if (!isExpandable()) {
            setText(originalText);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (expanded) {
            builder.append(originalText);
            if (closeInNewLine) {
                builder.append('\n');
            }
            appendSuffix(builder, CLOSE_SUFFIX, closeSuffixColor);
        } else {
            // 逐字缩短最后一行，直到“...展开”能放进 maxLines 行
            Layout layout = layoutOf(originalText);
            // This is the offset just past the last allowed line. The loop drops one character at
            // a time and re-measures the text with "...展开" added until it fits. For example, with
            // maxLines 3 and the third line ending at 60, it tries 59, then 58, and so on; at 0
            // only the ellipsis and suffix remain.
            int end = layout.getLineEnd(maxLines - 1);
            CharSequence head;
            do {
                end--;
                head = TextUtils.concat(originalText.subSequence(0, Math.max(0, end)), ELLIPSIS, OPEN_SUFFIX);
            } while (end > 0 && layoutOf(head).getLineCount() > maxLines);
            builder.append(originalText.subSequence(0, Math.max(0, end))).append(ELLIPSIS);
            appendSuffix(builder, OPEN_SUFFIX, openSuffixColor);
        }
        setText(builder);
    }

    /**
     * Colours only the suffix just appended; the exclusive span does not spread to text appended
     * after it.
     */
    private static void appendSuffix(SpannableStringBuilder builder, String suffix, int color) {
        int start = builder.length();
        builder.append(suffix);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
