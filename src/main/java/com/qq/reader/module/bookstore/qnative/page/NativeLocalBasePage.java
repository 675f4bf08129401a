package com.qq.reader.module.bookstore.qnative.page;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.storage.task.BaseNativeDataTask;
import com.qq.reader.module.bookstore.qnative.storage.task.LoadNativePageDataTask;

import java.util.List;

/**
 * A page whose cards the app builds itself (build), then fills from the answers of the urls the
 * page names for them (getRequestUrls).
 */
public abstract class NativeLocalBasePage extends NativeBasePage {

    /**
     * Creates the page's cards.
     */
    public abstract void build(String pageText);

    /**
     * The urls the cards are filled from.
     */
    public abstract String[] getRequestUrls(List<BaseCard> cards);

    @Override
    public String getRequestUrl() {
        String[] urls = getRequestUrls(cardList);
        return urls == null || urls.length == 0 ? null : urls[0];
    }

    @Override
    public BaseNativeDataTask createLoadTask() {
        if (cardList.isEmpty()) {
            build(null);
            setEventListener(getEventListener()); // the cards just built report to the page's screen too
        }
        return new LoadNativePageDataTask(BaseApplication.getInstance().getApplicationContext(), this);
    }
}
