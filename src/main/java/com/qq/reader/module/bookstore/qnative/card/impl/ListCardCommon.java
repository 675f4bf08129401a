/*
 * Reads a list card's rows and binds them to a ListView. parseData turns each object of the json's
 * "data" array into an item from createListItem, and attachView builds a ListCardItemAdapter over
 * this card, but only when the page's event listener and a ListView are both present. Page
 * selection is passed on to statOnPageSelect for subclasses. The classify getters and stats take
 * their values from the extras of the intent that started the listener's activity.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.module.bookstore.qnative.card.BaseListCard;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

import org.json.JSONArray;
import org.json.JSONObject;

import bookstore.adapter.ListCardItemAdapter;
import card.CardEventListener;

/**
 * A list card whose rows are items of one kind (createListItem) read from the "data" array of its
 * json, each shown in the card's row layout by ListCardItemAdapter.
 */
public abstract class ListCardCommon extends BaseListCard {

    public ListCardCommon(String type) {
        super(type);
    }

    public abstract BaseItem createListItem();

    public abstract int getCardItemLayoutId();

    @Override
    public boolean parseData(JSONObject obj) throws Exception {
        JSONArray array = obj.optJSONArray("data");
        if (array == null) {
            return false;
        }
        // The rows are cleared only after "data" is found, so a json without it keeps the earlier
        // rows and returns false.
        getItemList().clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not objects are skipped; for example [{...}, 3, {...}] gives two
            // items.
            if (json == null) {
                continue;
            }
            BaseItem item = createListItem();
            item.parseData(json);
            addItem(item);
        }
        // An empty array, or one holding no objects, makes the card report no data.
        return getItemList().size() > 0;
    }

    /**
     * Shows the rows in the page's list view.
     */
    @Override
    public void attachView(View view) {
        CardEventListener listener = getEvnetListener();
        // Without a listener there is no activity for the adapter, so nothing is bound and
        // mAdapter keeps its earlier value.
        if (listener == null || !(view instanceof ListView)) {
            return;
        }
        ListCardItemAdapter adapter = new ListCardItemAdapter(listener.getFromActivity(), this, mFromJump);
        adapter.setClickListener(listener);
        // mAdapter holds the adapter from the latest call, the one the list view now uses.
        mAdapter = adapter;
        ((ListView) view).setAdapter(adapter);
    }

    @Override
    public void setPageSelect(boolean select) {
        super.setPageSelect(select);
        // Runs after the base handling, both when the page is selected and when it is left.
        statOnPageSelect(select);
    }

    /**
     * The list's page was selected (or left): lists report their exposure here.
     */
    public void statOnPageSelect(boolean select) {
    }

    public void statClassifyExposure(String dataType, String dataId, int position) {
        // Exposure and click differ only in asExposure versus buildClick; both carry the category
        // action id and origin taken from screenArgs.
        new StatEvent.Builder("classify").setActionId(getClassifyActionId()).setDataType(dataType)
                .setDataId(dataId).setPosition(position).setOrigin(getClassifyFromPage()).asExposure().report();
    }

    public void statClassifyClick(String dataType, String dataId, int position) {
        new StatEvent.Builder("classify").setActionId(getClassifyActionId()).setDataType(dataType)
                .setDataId(dataId).setPosition(position).setOrigin(getClassifyFromPage()).buildClick().report();
    }

    public void statAuthorExposure(String dataType, String authorId, String authorName, int position) {
        statExposure(dataType, authorId, position);
    }

    /**
     * The category the list shows and where it was opened from, as the screen was started with
     * them.
     */
    public String getClassifyActionId() {
        // A missing key, or no extras at all, gives "".
        return screenArgs().getString("KEY_ACTIONID", "");
    }

    public String getClassifyFromPage() {
        return screenArgs().getString("fromPage", "");
    }

    public String getClassifyFromPageType() {
        return screenArgs().getString("page_type_category_page", "");
    }

    public String getClassifyFromLabel() {
        return screenArgs().getString("KEY_ACTIONTAG", "");
    }

    private Bundle screenArgs() {
        CardEventListener listener = getEvnetListener();
        Activity activity = listener == null ? null : listener.getFromActivity();
        // A missing listener, activity, intent or extras gives an empty Bundle, so the getters
        // never see null and fall back to their defaults.
        Bundle extras = activity == null || activity.getIntent() == null ? null : activity.getIntent().getExtras();
        return extras == null ? new Bundle() : extras;
    }
}
