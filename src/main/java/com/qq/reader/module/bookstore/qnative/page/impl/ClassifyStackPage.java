/*
 * Builds a non-paged category page whose layout depends on a category type read from the request
 * bundle. buildRequestUrl stores that type in categoryType and parseData later branches on it, so
 * the URL must be built before parsing. If categoryType is still null, the equals call throws and
 * the catch only logs it. Both loaders parse the stored listJson rather than the JSON argument,
 * add cards to cardList and to cardMap keyed by tag id, and tag each card with the pageName from
 * the initial bundle.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryStyle1ProviderResponseBean;
import com.qq.reader.module.bookstore.bean.NativeBookCategoryStyle2ProviderResponseBean;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyStackLongTabV2Card;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyStackTabV2Card;
import com.qq.reader.module.bookstore.qnative.card.impl.ClassifyThemeTabCard;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import json.JsonParser;
import url.UrlBuilder;

public class ClassifyStackPage extends NativeListPage {
    /**
     * Holds the value of URL_BUILD_PERE_CATEGORY, defaulting to "1". It is assigned only in
     * buildRequestUrl.
     */
    public String categoryType;

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    public ClassifyStackPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        this.categoryType = bundle.getString("URL_BUILD_PERE_CATEGORY", "1");
        // The builder gets a fresh empty Bundle rather than the incoming one, so only the category
        // type is taken from the request bundle.
        UrlBuilder urlBuilder = new UrlBuilder(new Bundle());
        // Variant builds skip the builder and query a fixed category URL with the type as the sex
        // parameter. For example, type "2" gives CATEGORY_PAGE_URL + "?sex=2".
        if (ChannelChecker.isVariantBuild()) {
            return StringConstants.CATEGORY_PAGE_URL + "?sex=" + this.categoryType;
        }
        return urlBuilder.buildCategoryUrl("category/page/" + this.categoryType);
    }

    @Override
    public void parseData(JSONObject jSONObject) {
        try {
            // Categories "1" and "2" use the style-1 layout, all others the style-2 layout
            if (this.categoryType.equals("1") || this.categoryType.equals("2")) {
                loadStyle1Cards();
            } else {
                loadStyle2Cards();
            }
        } catch (Exception e) {
            Log.printErrStackTrace("NativeServerPageOfStackTab", e, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Builds a single long-tab card from the whole response body. A null bean, a non-zero code or
     * a null body returns without adding any card, which leaves the page with no cards.
     */
    public final void loadStyle2Cards() {
        NativeBookCategoryStyle2ProviderResponseBean nativeBookCategoryStyle2ProviderResponseBean = JsonParser.fromJson(this.listJson, NativeBookCategoryStyle2ProviderResponseBean.class);
        if (nativeBookCategoryStyle2ProviderResponseBean == null || nativeBookCategoryStyle2ProviderResponseBean.getCode() != 0 || nativeBookCategoryStyle2ProviderResponseBean.getBody() == null) {
            return;
        }
        NativeBookCategoryStyle1ProviderResponseBean.CategoryBean body = nativeBookCategoryStyle2ProviderResponseBean.getBody();
        ClassifyStackLongTabV2Card classifyStackLongTabV2Card = new ClassifyStackLongTabV2Card(this.categoryType, false);
        classifyStackLongTabV2Card.setCategoryData(body);
        classifyStackLongTabV2Card.setEventListener(getEventListener());
        this.cardList.add(classifyStackLongTabV2Card);
        // This map entry is keyed by the body's own tag id, not by a card id.
        this.cardMap.put(body.getTagId(), classifyStackLongTabV2Card);
        classifyStackLongTabV2Card.setPageInfo(new StatEvent.StatEventName(this.initialized.getString("pageName")));
    }

    /**
     * Builds one card per element of the body: the element with tag id "101" gets a tab card and
     * every other element gets a theme card. A null bean, a non-zero code or a null body returns
     * before any card is added.
     */
    public final void loadStyle1Cards() {
        NativeBookCategoryStyle1ProviderResponseBean nativeBookCategoryStyle1ProviderResponseBean = JsonParser.fromJson(this.listJson, NativeBookCategoryStyle1ProviderResponseBean.class);
        if (nativeBookCategoryStyle1ProviderResponseBean == null || nativeBookCategoryStyle1ProviderResponseBean.getCode() != 0 || nativeBookCategoryStyle1ProviderResponseBean.getBody() == null) {
            return;
        }
        for (NativeBookCategoryStyle1ProviderResponseBean.CategoryBean categoryBean : nativeBookCategoryStyle1ProviderResponseBean.getBody().getElements()) {
            if ("101".equals(categoryBean.getTagId())) {
                ClassifyStackTabV2Card classifyStackTabV2Card = new ClassifyStackTabV2Card(this.categoryType, false);
                classifyStackTabV2Card.setCategoryData(categoryBean);
                classifyStackTabV2Card.setEventListener(getEventListener());
                this.cardList.add(classifyStackTabV2Card);
                // If two elements share a tag id, the later card replaces the earlier one in
                // cardMap while both remain in cardList.
                this.cardMap.put(categoryBean.getTagId(), classifyStackTabV2Card);
                classifyStackTabV2Card.setPageInfo(new StatEvent.StatEventName(this.initialized.getString("pageName")));
            } else {
                ClassifyThemeTabCard classifyThemeTabCard = new ClassifyThemeTabCard(this.categoryType, false);
                classifyThemeTabCard.setCategoryData(categoryBean);
                classifyThemeTabCard.setEventListener(getEventListener());
                this.cardList.add(classifyThemeTabCard);
                this.cardMap.put(categoryBean.getTagId(), classifyThemeTabCard);
                classifyThemeTabCard.setPageInfo(new StatEvent.StatEventName(this.initialized.getString("pageName")));
            }
        }
    }

    @Override
    public Class getFragmentClass() {
        return NativePageFragmentforOther.class;
    }
}
