/*
 * Lays out three children: an icon and a label stacked and centered in the header, and a content
 * view placed to the left of the icon. The offset dimension is read in the constructor. iconView
 * and contentView are found by id after inflation. labelView must be assigned by other code before
 * the first layout, because onLayout reads all three. The view takes exactly the sizes its measure
 * specs give.
 */
package com.qq.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.appcommon.R;

public class PullDownHeadView extends ViewGroup {
    public int offset;

    public PullDownHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public PullDownHeadView(Context context) {
        this(context, null);
    }

    public PullDownHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        offset = resources.getDimensionPixelOffset(R.dimen.a);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    public final void findViews() {
        getContext();
        contentView = findViewById(R.id.iv_content);
        iconView = findViewById(R.id.o0);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        // The icon, its bottom padding and the label form one block centered vertically; iconTop
        // is the top of that block.
        int iconTop = ((b - t) - this.iconView.getMeasuredHeight() - this.labelView.getMeasuredHeight() - this.iconView.getPaddingBottom()) / 2;
        int iconLeft = ((r - l) - this.iconView.getMeasuredWidth()) / 2;
        this.iconView.layout(iconLeft, iconTop, iconLeft + this.iconView.getMeasuredWidth(), iconTop + this.iconView.getMeasuredHeight());
        int labelLeft = ((r - l) - this.labelView.getMeasuredWidth()) / 2;
        int labelTop = iconTop + this.iconView.getMeasuredHeight() + this.iconView.getPaddingBottom();
        this.labelView.layout(labelLeft, labelTop, labelLeft + this.labelView.getMeasuredWidth(), labelTop + this.labelView.getMeasuredHeight());
        // imageLeft puts the content view just left of the icon, with the content view's right
        // padding as the gap. imageLeft2 puts its right edge offset pixels left of center.
        // Example: width 400 with an icon 80 wide gives iconLeft 160. A content view 40 wide with
        // padding 10 gives imageLeft 110. An offset of 60 gives imageLeft2 100, so 100 is used.
        int imageLeft = iconLeft - this.contentView.getPaddingRight() - this.contentView.getMeasuredWidth();
        // imageTop centers the content view on the vertical middle of the icon-and-label block.
        int imageTop = ((labelTop + this.labelView.getMeasuredHeight()) - iconTop) / 2 + iconTop - this.contentView.getMeasuredHeight() / 2;
        int imageLeft2 = centerX - this.offset - this.contentView.getMeasuredWidth();
        // When the offset position is further left than the icon-adjacent one, or equal to it, it
        // is used with the centered top. Otherwise the icon-adjacent position is used, top-aligned
        // with the icon.
        if (imageLeft2 <= imageLeft) {
            this.contentView.layout(imageLeft2, imageTop, imageLeft2 + this.contentView.getMeasuredWidth(),imageTop + this.contentView.getMeasuredHeight());
        } else this.contentView.layout(imageLeft, iconTop, imageLeft + this.contentView.getMeasuredWidth(),iconTop + this.contentView.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's own specs, and the spec sizes are taken whatever
        // their mode.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean showContextMenuForChild(View originalView, float x, float y) {
        return false;
    }


    public View iconView;
    public View contentView;
    public View labelView;

}
