/*
 * Reader-page variant of the detail labels card that puts a category label first and gives it its
 * own click. The constructor sets mIsReader, so parseData inserts a label built from the JSON
 * "name", "id" and "bookId" at position 0 whenever "name" is present. configLabelClick sends label
 * 0 to the category listing and leaves the others to the superclass. Clicks are reported through
 * StatEvent2 under the concise detail page, and the layout is re-suited after attach and on
 * configuration changes.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import app.settings.SettingsStore;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.module.bookstore.qnative.item.CategoryLabelsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import eventdata.ChannelEventData;

import url.UrlBuilder;

import report.ClickReporter;

public class ReaderDetailLabelsCard extends DetailLabelsCard {

    private boolean fistIsCategory;

    public ReaderDetailLabelsCard(String str) {
        super(str);
        // Set at construction, so it already holds when parseData checks it.
        mIsReader = true;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.A6;
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        boolean b = super.parseData(jSONObject);
        if (jSONObject != null) {

            // The cast requires the superclass parse to have placed a CategoryLabelsItem at index
            // 0.
            CategoryLabelsItem labelsItem = (CategoryLabelsItem) getItemList().get(0);
            String name = jSONObject.optString("name");
            long id = jSONObject.optLong("id");

            if (mIsReader && !TextUtils.isEmpty(name)) {
                //插入一个标签位
                List<CategoryLabelsItem.CategoryLabel> categoryLabels = labelsItem.getLabels();
                if (labelsItem.getLabels() == null) {
                    categoryLabels = new ArrayList<>();
                    labelsItem.setLabels(categoryLabels);
                }
                CategoryLabelsItem.CategoryLabel categoryLabel = new CategoryLabelsItem.CategoryLabel();
                categoryLabel.title = name;
                categoryLabel.id = id;
                categoryLabel.bookId = jSONObject.optLong("bookId");
                // Index 0 is the position configLabelClick checks for the category label.
                categoryLabels.add(0, categoryLabel);

                fistIsCategory = true;
            }
        }
        return b;
    }

    private void suitLayoutForScreenStyle() {
        ScreenModeUtils.suitLayout(getRootView());
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        super.onConfigurationChange(newConfig);
        if (ScreenModeUtils.isScreenAdaptEnabled()
                && getRootView() != null) {
            suitLayoutForScreenStyle();
        }
    }

    @Override
    public void attachView() {
        super.attachView();
        // Runs after the superclass has bound its views, so the layout adjustment covers them.
        suitLayoutForScreenStyle();
    }

    @Override
    public int getLimit() {
        // Overrides the superclass threshold with 1.
        return 1;
    }

    @Override
    public void configLabelClick(View accepterView, int position, final CategoryLabelsItem.CategoryLabel cLabel) {
        if (fistIsCategory && position == 0) {
            accepterView.setOnClickListener(v -> handleFirstClick(v, cLabel));
        } else {
            super.configLabelClick(accepterView, position, cLabel);
        }
    }

    /**
     * Opens the category listing for this label's id and title at page 1, then sends the channel
     * click event and the card's label stat; nothing happens in teenager mode.
     */
    private void handleFirstClick(View view, CategoryLabelsItem.CategoryLabel cLabel) {
        if (SettingsStore.getTeenagerMode() == 1) {
            return;
        }
        UrlBuilder modify = new UrlBuilder(null);
        Bundle bundle = modify.getBundle();
        bundle.putString("KEY_ACTIONTAG", UrlBuilder.A_TAG);
        bundle.putString("KEY_ACTIONID", String.valueOf(cLabel.id));
        bundle.putString("LOCAL_STORE_IN_TITLE", cLabel.title);
        bundle.putInt("KEY_PAGEINDEX", 1);
        bundle.putBoolean("LOCAL_STORE_INTERNAL_CATEGORY", true);
        bundle.putString("KEY_JUMP_PAGENAME", "classify");
        modify.execute(getEvnetListener());

        ChannelEventData channelEventData = new ChannelEventData();
        channelEventData.setItemId(String.valueOf(cLabel.bookId));
        channelEventData.setItemName(cLabel.title);
        channelEventData.setEventName("DtailPage_bookInformation_clicked");
        ClickReporter.report(view, channelEventData);

        reportClick(cLabel);
    }


    @Override
    public void reportClick(CategoryLabelsItem.CategoryLabel cLabel) {
        new StatEvent2.StatEventBuilder("DetailpageConcise")
                .setColumn("label")
                .setDataType("Categorylabels")
                .setItemName(cLabel.title)
                .setItemId(String.valueOf(cLabel.bookId))
                .build().report();
    }


}
