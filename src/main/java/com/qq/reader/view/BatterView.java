/*
 * Draws a reader status strip: a battery outline, an inner fill sized by the charge level and a
 * small terminal nub, then the time after the battery, an optional centered page number, and a
 * right-aligned percent string. The constructor sizes the battery geometry from dimension
 * resources through the text line height. Both setColor and setPageSwitcher must run before the
 * first draw, because onDraw uses the shape paints and the page switcher they supply. Most setters
 * only store state for the next redraw, while setBookSiteType and setCanShowTip invalidate the
 * view.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.talmero.R;

public class BatterView extends View {
    public boolean canShowTip;
    public int flags;
    public int leftMargin;
    public int level;
    public Paint levelPaint;
    public int measuredHeight;
    public int measuredWidth;
    public ReaderPageSwitcher pageSwitcher;
    public String percentText;
    public int rightMargin;
    public boolean showBattery;
    public boolean showFreeTip;
    public String timeText;
    public Paint tipPaint;
    public int tipWidth;
    public Paint basePaint;
    public Paint strokePaint;
    public Paint textPaint;
    public Context context;
    public int topY;
    public int viewType;
    public String pageNumberText;
    public int bodyWidth,bodyHeight,tipHeight,bottomMargin;


    public BatterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        pageNumberText = "";
        measuredWidth = 0;
        rightMargin = 0;
        leftMargin = 0;
        verticalPadding = 5;
        viewType = 0;
        showBattery = true;
        showFreeTip = false;
        canShowTip = true;
        flags = 0;

        this.context = context;
        verticalPadding = context.getResources().getDimensionPixelOffset(R.dimen.battery_padding);
        // topY is one text line height minus the padding, and bodyHeight then subtracts the
        // padding a second time, so the battery is shorter than the text.
        topY = measureTextHeight(context.getResources().getDimensionPixelOffset(R.dimen.battery_text_size)) - verticalPadding;
        bodyHeight = topY - context.getResources().getDimensionPixelOffset(R.dimen.battery_padding);
        bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.battery_bottom_margin);

        tipHeight = bodyHeight / 2;
        // Integer math runs left to right, so a bodyHeight of 14 gives 154/7=22, then 198/10=19
        // for bodyWidth, 22-19=3 for tipWidth and 7 for tipHeight.
        bodyWidth = bodyHeight * 11 / 7 * 9 / 10;
        tipWidth = bodyHeight * 11 / 7 - bodyWidth;
        if (rightMargin == 0) {
            rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.battery_side_margin);
        }
        leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.battery_side_margin);
        basePaint = new Paint();
    }

    // Creates the text paint with the given size and returns its line height.
    public final int measureTextHeight(int textSize) {
        // The constructor relies on this side effect for its only textPaint, which setColor and
        // onDraw later use.
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Rounding up keeps fractional metrics from clipping, so a height of 13.2 becomes 14.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    /**
     * An unknown type returns -1, and type 2 picks its variant from the global night-mode flag at
     * call time.
     */
    public int getCompanyLogoResId() {
        switch (this.bookSiteType) {
            case 1:
                return R.drawable.book_site_logo_first;
            case 2:
                if (CommonConfig.isNightMode) {
                    return R.drawable.book_site_logo_second_night;
                } else {
                    return R.drawable.book_site_logo_second;
                }
            default:
                return -1;
        }
    }

    public int verticalPadding;

    @Override
    public void onDraw(Canvas canvas) {
        if (!showBattery) {
            return;
        }
        int baseMarginLeft = leftMargin;

        // The battery's top edge sits bodyHeight above topY.
        int bodyStartY = (topY - bodyHeight);

        canvas.drawRect(baseMarginLeft, bodyStartY, baseMarginLeft + bodyWidth, bodyHeight, strokePaint);
        // The fill is inset 2 px on every side, and its width is (bodyWidth - 4) * level / 100, so
        // bodyWidth 19 at level 50 gives 15*50/100 = 7 px.
        canvas.drawRect(baseMarginLeft + 2, bodyStartY + 2, baseMarginLeft + 2 + (baseMarginLeft + bodyWidth - 2 - (baseMarginLeft + 2)) * level / 100, bodyHeight - 2, levelPaint);
        // The nub is vertically centered by insetting half the height difference from both the top
        // and the bottom.
        canvas.drawRect(baseMarginLeft + bodyWidth, bodyStartY + ((bodyHeight - tipHeight) / 2), baseMarginLeft + bodyWidth + tipWidth, bodyHeight - ((bodyHeight - tipHeight) / 2), tipPaint);

        float ascentSpace = textPaint.getFontMetrics().ascent;
        if (ascentSpace == 0.0f) {
            ascentSpace = 0.0f;
        }

        int textStartX = baseMarginLeft + bodyWidth + tipWidth;
        // Ascent is negative, so subtracting it moves the baseline down past the top edge and the
        // glyph tops align with the battery.
        canvas.drawText(" " + this.timeText, textStartX, bodyStartY - (int) ascentSpace - verticalPadding, textPaint);

        pageNumberText = this.pageSwitcher.getCurReadPageNumber();
        // The page number is drawn only on the channels this check accepts and only when the view
        // type isn't 1.
        if (ChannelChecker.isHonorOrHuawei() && viewType != 1) {

            // Half the leftover width centers the text across the measured width.
            float endX = (measuredWidth - textPaint.measureText(pageNumberText)) / 2.0f;
            canvas.drawText(pageNumberText, endX, bodyStartY - (int) ascentSpace - verticalPadding, textPaint);
        }


        // The percent string ends rightMargin pixels before the right edge.
        canvas.drawText(this.percentText, measuredWidth - rightMargin - ((int) textPaint.measureText(this.percentText)), bodyStartY - (int) ascentSpace - verticalPadding, textPaint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int width, int height) {
        // The width kept here drives the centering and right alignment in onDraw, while the height
        // ignores the spec and uses the battery geometry.
        this.measuredWidth = MeasureSpec.getSize(width);
        this.measuredHeight = MeasureSpec.getSize(height);
        setMeasuredDimension(this.measuredWidth, bodyHeight + verticalPadding + bottomMargin);
    }

    public void setAutoRead(boolean autoRead) {
        if (autoRead) {
            // Bit 0 of flags records auto-read.
            this.flags = 1 | this.flags;
        } else {
            // -2 is ~1, so only bit 0 is cleared and the other bits stay.
            this.flags = this.flags & -2;
        }
    }

    public int bookSiteType;

    public void setBookSiteType(int bookSiteType) {
        this.bookSiteType = bookSiteType;
        invalidate();
    }

    public void setCanShowTip(boolean canShowTip) {
        boolean different = this.canShowTip != canShowTip;
        this.canShowTip = canShowTip;
        if (different) {
            invalidate();
        }
    }

    public void setColor(int color) {
        // The three shape paints are created on the first call and only recolored after that.
        if (strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            levelPaint.setStyle(Paint.Style.FILL);
            tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tipPaint.setStyle(Paint.Style.FILL);
        }
        strokePaint.setColor(color);
        levelPaint.setColor(color);
        tipPaint.setColor(color);
        textPaint.setColor(color);
    }

    public void setValue(int level) {
        // Values above 100 are divided by ten until they fit, so 250 becomes 25 and 1000 becomes
        // 100, while negative values pass through unchanged.
        if (level > 100) {
            this.level = normalizeValue(level);
        } else {
            this.level = level;
        }
    }

    // Divides by ten until the value is no greater than 100.
    public final int normalizeValue(int num) {
        return num > 100 ? normalizeValue(num / 10) : num;
    }

    public void setPageSwitcher(ReaderPageSwitcher readerPageSwitcher) {
        this.pageSwitcher = readerPageSwitcher;
    }

    public void refreshPageNumber() {
        this.pageNumberText = this.pageSwitcher.getCurReadPageNumber();
    }

    public void setPercent(String percent) {
        // A null value keeps the previous text.
        if (percent != null) {
            this.percentText = percent;
        }
    }

    public void setShow(boolean show) {
        // This doesn't invalidate, so the change shows on the next redraw.
        showBattery = show;
    }

    public void setShowFreeTip(boolean showFree) {
        this.showFreeTip = showFree;
    }

    /**
     * A null time keeps the last text, and any other value is copied as a String.
     */
    public void setTime(CharSequence time) {
        if ((time != null)) {
            this.timeText = time.toString();
        }
    }

    public void setType(int type) {
        this.viewType = type;
    }
}
