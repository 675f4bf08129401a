/*
 * Shows a single line of chapter text in a frame whose top padding keeps it below the status bar.
 * Both constructors build the text child at once, so setChapterName can be called right after
 * construction.
 */
package com.qq.reader.module.scroll.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.core.config.AppConstant;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.talmero.R;

public class ReaderPageScrollHeaderView extends FrameLayout {

    public TextView chapterNameView;

    public ReaderPageScrollHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public final void initView() {
        // Top padding equals the status bar height, so the child is laid out below that strip
        // rather than under it.
        setPadding(0, AppConstant.statusBarHeight, 0, 0);

        chapterNameView = new TextView(getContext());
        chapterNameView.setTextColor(getResources().getColor(R.color.scroll_header_text_color));
        chapterNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        chapterNameView.setText("测试章节");
        // The left inset is read from PagePaintContext.getLeftPadding() once, here, so later
        // changes to that value do not move this text.
        chapterNameView.setPadding(PagePaintContext.getLeftPadding(), 0, 0, 0);
        chapterNameView.setGravity(Gravity.CENTER_VERTICAL);
        // -1, -1 are MATCH_PARENT for width and height, so with vertical centering the text sits
        // in the middle of the area under the padding.
        addView(chapterNameView, -1, -1);
    }

    public void setChapterName(String name) {
        // Replaces the text set in initView.
        chapterNameView.setText(name);
    }

    public ReaderPageScrollHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
