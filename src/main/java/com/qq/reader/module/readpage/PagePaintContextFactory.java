/*
 * Picks the paint context for a reader page. A TTS controller that is also a BookFileUtil gets an
 * OnlinePagePaintContext. Any other controller, null included since instanceof is false for null,
 * gets a LocalPagePaintContext with the title flag.
 */
package com.qq.reader.module.readpage;

import android.content.Context;

import epub.reader.BookFileUtil;
import online.OnlinePagePaintContext;
import reader.tts.BaseTtsController2;

/**
 * PaintContextFactory - 绘制上下文工厂。
 *
 * <p>根据传入对象的类型创建相应的页面绘制上下文。
 */
public class PagePaintContextFactory {

    /**
     * 创建页面绘制上下文。
     *
     * @param context 上下文对象
     * @param ttsController 用于创建绘制上下文的对象
     * @param isTitlePurposeType 传给本地绘制上下文的标志
     * @return 相应的页面绘制上下文
     */
    public static PagePaintContext create(Context context,
                                          BaseTtsController2 ttsController,
                                          boolean isTitlePurposeType) {

        if ((ttsController instanceof BookFileUtil)) {
            return new OnlinePagePaintContext(context, ttsController);

        }

        return new LocalPagePaintContext(
                context, ttsController, isTitlePurposeType);

    }

}
