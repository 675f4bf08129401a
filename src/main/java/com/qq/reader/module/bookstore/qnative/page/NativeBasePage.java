package com.qq.reader.module.bookstore.qnative.page;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.BaseListCard;
import com.qq.reader.module.bookstore.qnative.storage.task.BaseNativeDataTask;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import card.CardEventListener;

/**
 * A native store page: the cards it shows, built from one json answer of the server (or by the
 * page itself for local pages), with the bundle it was opened with. The page loader fills it
 * (fillData), keeps its raw answer to cache it, and hands a loaded page to the showing fragment,
 * which copies it into the page it holds (copyFrom).
 * <p>
 * rawJson and listJson hold the same text, both set when the answer arrives.
 */
public abstract class NativeBasePage {

    /** Load states the fragment sets before asking the loader. */
    public static final int LOAD_STATE_NORMAL = 0;
    public static final int LOAD_STATE_RELOAD = 1000;

    public final List<BaseCard> cardList = new ArrayList<>();
    public final Map<String, BaseCard> cardMap = new HashMap<>();
    public String rawJson;
    public String listJson;
    public JSONObject dataJson;
    /** The bundle the page was opened with. */
    public Bundle initialized;
    public String pageExtra;
    public String pageKey = "";
    public String statParams;
    public boolean isCurrentPage;
    /** Shown with its debug information (a debuggable build); setDebugEnabled sets the same flag. */
    public boolean debug;

    private CardEventListener eventListener;
    private long expireTime;
    private int loadState = LOAD_STATE_NORMAL;
    private int loadType;
    private int requestId;

    /**
     * Builds the cards from the server's answer.
     */
    public abstract void fillData(JSONObject json);

    /**
     * The url the page is loaded from.
     */
    public abstract String getRequestUrl();

    /**
     * Takes over the cards and answer of a loaded copy of this page.
     */
    public void copyFrom(NativeBasePage page) {
        if (page == null || page == this) {
            return;
        }
        cardList.clear();
        cardList.addAll(page.cardList);
        cardMap.clear();
        cardMap.putAll(page.cardMap);
        rawJson = page.rawJson;
        listJson = page.listJson;
        dataJson = page.dataJson;
        expireTime = page.expireTime;
        for (BaseCard card : cardList) {
            card.setEventListener(eventListener);
        }
    }

    /**
     * Appends the cards of the page that follows this one; the rows of its list card join the
     * list card shown under the same id.
     */
    public void mergePage(NativeBasePage nextPage) {
        if (nextPage == null || nextPage == this) {
            return;
        }
        for (BaseCard card : nextPage.getCardList()) {
            BaseCard shown = cardMap.get(card.getCardId());
            if (card instanceof BaseListCard && shown instanceof BaseListCard) {
                shown.getItemList().addAll(card.getItemList());
                continue;
            }
            card.setEventListener(eventListener);
            cardList.add(card);
            cardMap.put(card.getCardId(), card);
        }
    }

    /**
     * True while a page follows this one.
     */
    public boolean hasNextPage() {
        return false;
    }

    /**
     * The bundle of the page that follows this one.
     */
    public Bundle getNextPageBundle() {
        return null;
    }

    /**
     * The index of the page that follows this one (its bundle's "KEY_PAGEINDEX"); 0 when none does.
     */
    public long getPageIndex() {
        Bundle next = getNextPageBundle();
        return next == null ? 0 : next.getLong("KEY_PAGEINDEX", 0);
    }

    /**
     * The id of the request that loads this page, as the fragment asking for it numbers them.
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Builds the cards again from the answer the page holds, so they show it anew.
     */
    public void rebuildCardList() {
        if (dataJson != null) {
            fillData(dataJson);
            setEventListener(eventListener);
        }
    }

    public List<BaseCard> getCardList() {
        return cardList;
    }

    /**
     * Replaces the cards (e.g. with ads merged in).
     */
    public void setCards(List<BaseCard> cards) {
        if (cards == cardList) {
            return;
        }
        List<BaseCard> copy = new ArrayList<>(cards);
        cardList.clear();
        cardList.addAll(copy);
    }

    public CardEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(CardEventListener listener) {
        this.eventListener = listener;
        for (BaseCard card : cardList) {
            card.setEventListener(listener);
        }
    }

    /**
     * The screen the page is shown in.
     */
    public CardEventListener getPageContext() {
        return eventListener;
    }

    public void setDebugEnabled(boolean enabled) {
        this.debug = enabled;
    }

    public void setCurrentPage(boolean current) {
        this.isCurrentPage = current;
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        return false;
    }

    /**
     * False for pages whose answer must not be kept in the page cache.
     */
    public boolean isCacheable() {
        return true;
    }

    public int getPageCacheKey() {
        String url = getRequestUrl();
        return (url == null ? pageKey : url).hashCode();
    }

    public String[] getCardKeys(List<BaseCard> list) {
        return cardMap.keySet().toArray(new String[0]);
    }

    /**
     * Reads page values kept outside the cards from the raw answer.
     */
    public void handleRawData(String res) {
    }

    public abstract BaseNativeDataTask createLoadTask();

    /**
     * Writes what the page cache keeps of the page.
     */
    public void serialize(OutputStream os) {
    }

    public boolean isFromServer() {
        return false;
    }

    public String getPageExtra() {
        return pageExtra;
    }
}
