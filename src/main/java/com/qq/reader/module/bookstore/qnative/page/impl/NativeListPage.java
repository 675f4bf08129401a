package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.NativeServerPage;

import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import url.UrlBuilder;

/**
 * A server page that lists cards and may come in pages: the answer's "pagestamp" is the index of
 * the next page (0 or absent: none), and a next page's cards are merged into the page shown.
 */
public class NativeListPage extends NativeServerPage {

    /** Index of the next page of the list; 0 when there is none. */
    public long pagestamp;
    /** The request url, once built (initUrl). */
    public String url;

    public NativeListPage(Bundle bundle) {
        this.initialized = bundle;
        if (bundle != null) {
            this.statParams = bundle.getString("stat_params");
        }
    }

    @Override
    public String getRequestUrl() {
        if (url == null) {
            initUrl();
        }
        return url;
    }

    public void initUrl() {
        url = buildRequestUrl(initialized);
    }

    /**
     * The url of the page the bundle names.
     */
    public String buildRequestUrl(Bundle bundle) {
        return new UrlBuilder(bundle).buildListUrl("listDispatch?");
    }

    /**
     * Takes the answer: keeps it raw, then lets the page build its cards.
     */
    @Override
    public void fillData(JSONObject json) {
        super.fillData(json);
        listJson = rawJson;
        parseData(json);
        if (isEmptyResult(cardList)) {
            cardList.clear();
            cardMap.clear();
        }
    }

    /**
     * Reads the paging and expiry of the answer; pages add their cards after this.
     */
    public void parseData(JSONObject json) {
        if (json == null) {
            return;
        }
        pagestamp = json.optLong("pagestamp", 0);
        long expire = json.optLong("expireTime", 0);
        if (expire > 0) {
            setExpireTime(System.currentTimeMillis() + expire * 1000);
        }
        pageExtra = json.optString("extra", pageExtra);
        addNamedCards(json.optJSONArray("cardlist"));
    }

    /** The package of the store cards a server page names by their class. */
    private static final String CARD_PACKAGE = "com.qq.reader.module.bookstore.qnative.card.impl.";

    /**
     * Builds, in order, the cards the answer names: each entry of "cardlist" is a card's data with
     * its name ("cardName", e.g. RecCard_3NBooks). A name that is no store card, or a card whose
     * data does not parse, is left out.
     */
    public void addNamedCards(JSONArray cards) {
        if (cards == null) {
            return;
        }
        for (int i = 0; i < cards.length(); i++) {
            JSONObject json = cards.optJSONObject(i);
            BaseCard card = json == null ? null : createCard(json.optString("cardName"));
            if (card == null) {
                continue;
            }
            card.fillData(json);
            if (card.isDataReady()) {
                card.setEventListener(getEventListener());
                cardList.add(card);
                cardMap.put(card.getCardId(), card);
            }
        }
    }

    /**
     * The store card of the given name, made for that name; null for any other name. Cards that
     * make a handler when they are made need a thread with a looper: off one (the load tasks'
     * threads), the card is made on the main thread (left out if that does not come in time).
     */
    public static BaseCard createCard(String name) {
        if (name == null || name.isEmpty() || name.indexOf('.') >= 0) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(CARD_PACKAGE + name);
            if (!BaseCard.class.isAssignableFrom(cls) || Modifier.isAbstract(cls.getModifiers())) {
                return null;
            }
            Callable<BaseCard> make = () -> (BaseCard) cls.getConstructor(String.class).newInstance(name);
            if (Looper.myLooper() != null) {
                return make.call();
            }
            FutureTask<BaseCard> task = new FutureTask<>(make);
            new Handler(Looper.getMainLooper()).post(task);
            return task.get(5, TimeUnit.SECONDS);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /**
     * True when the answer brought no card with items.
     */
    public boolean isEmptyResult(List<BaseCard> list) {
        return list == null || list.isEmpty();
    }

    public boolean hasData() {
        return !cardList.isEmpty();
    }

    public boolean isPagingEnabled() {
        return true;
    }

    @Override
    public boolean hasNextPage() {
        return isPagingEnabled() && pagestamp > 0;
    }

    /**
     * A cached copy of the page is shown and then loaded again from the server.
     */
    public boolean isAutoRefresh() {
        return false;
    }

    /**
     * The bundle of the next page of the list.
     */
    @Override
    public Bundle getNextPageBundle() {
        Bundle next = initialized == null ? new Bundle() : new Bundle(initialized);
        next.putLong("KEY_PAGEINDEX", pagestamp);
        return next;
    }

    /**
     * Appends the cards of the next page of the list and takes its paging.
     */
    @Override
    public void mergePage(NativeBasePage nextPage) {
        super.mergePage(nextPage);
        if (nextPage instanceof NativeListPage && nextPage != this) {
            pagestamp = ((NativeListPage) nextPage).pagestamp;
        }
    }

    @Override
    public void copyFrom(NativeBasePage page) {
        super.copyFrom(page);
        if (page instanceof NativeListPage) {
            pagestamp = ((NativeListPage) page).pagestamp;
        }
    }

    /**
     * The fragment that shows the page.
     */
    public Class getFragmentClass() {
        return NativePageFragmentforOther.class;
    }
}
