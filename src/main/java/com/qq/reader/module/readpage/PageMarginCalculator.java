/*
 * Supplies page margins to the text layout. Each side is a dimension resource plus the matching
 * ReadPageInsets value set by ImmerseModeService. Top and bottom also add half of the width left
 * over when the drawable width is cut to whole multiples of the default text size. Left and right
 * are 0 in animation mode 4. The four base margins are static fields, so constructing another
 * instance resets them for every user.
 */
package com.qq.reader.module.readpage;

import android.content.Context;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.talmero.R;

import spacing.PageSpacingProvider;

/**
 * 页边距计算器 - 计算阅读页面的页边距。
 */
public class PageMarginCalculator implements PageSpacingProvider {

    public int cachedPadding;

    public static int marginStartOffset;
    public static int marginEndOffset;
    public static int marginLeft;
    public static int marginRight;
    /**
     * -1 means the offset has not been computed; computeOffset stores the text size it used here.
     */
    public float screenScale = -1.0f;

    /**
     * 构造函数。
     *
     * @param context 上下文
     */
    public PageMarginCalculator(Context context) {
        marginStartOffset =
                context.getResources().getDimensionPixelOffset(R.dimen.o);
        marginEndOffset =
                context.getResources().getDimensionPixelOffset(R.dimen.o);
        marginLeft =
                context.getResources().getDimensionPixelOffset(R.dimen.z);
        marginRight =
                context.getResources().getDimensionPixelOffset(R.dimen.C);

    }

    @Override
    public int getLeftMargin() {

        if (CommonConfig.getAnimMode() == 4) {
            return 0;

        }

        return marginLeft + ReadPageInsets.getLeft();

    }

    @Override
    public int getRightMargin() {

        if (CommonConfig.getAnimMode() == 4) {
            return 0;

        }

        return marginRight + ReadPageInsets.getRight();

    }

    @Override
    public int getTopMargin() {

        // computeOffset runs only when the current default size differs from the stored one;
        // otherwise the cached half-remainder is reused.
        if (CommonConstant.TEXT_NORMAL_SCREEN_DEFAULT_SIZE != screenScale) {
            cachedPadding = computeOffset();

        }

        return marginEndOffset + ReadPageInsets.getTop() + cachedPadding;

    }

    @Override
    public int getBottomMargin() {

        if (CommonConstant.TEXT_NORMAL_SCREEN_DEFAULT_SIZE != screenScale) {
            cachedPadding = computeOffset();

        }

        return marginStartOffset + ReadPageInsets.getBottom() + cachedPadding;

    }

    @Override
    public int getScreenWidth() {

        return AppConstant.screenWidth;

    }

    @Override
    public int getScreenHeight() {

        return AppConstant.screenHeight;

    }

    /**
     * 计算可绘制宽度按字号取整后剩余宽度的一半，用于居中。
     */
    public final int computeOffset() {

        screenScale = CommonConstant.TEXT_NORMAL_SCREEN_DEFAULT_SIZE;
        // Example: width 1080 with both offsets 48 and size 50 gives draw 984 and 19 whole cells
        // filling 950, so the result is (984-950)/2 = 17.
        final float draw = getScreenWidth() - marginEndOffset - marginStartOffset;
        float needDraw = (int) (draw / screenScale) * screenScale;
        return (int) (draw - needDraw) / 2;

    }

}
