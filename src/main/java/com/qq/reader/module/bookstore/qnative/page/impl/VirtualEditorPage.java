/*
 * Builds an editor's recommendation page from the list dispatch with action "editor": the editor's
 * info card from "editor" is added first, then NativeListPage's parsing reads paging and appends
 * the named cards.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.card.impl.VirtualRecommendEditorInfoCard;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentForEditorRecommend;

import org.json.JSONObject;

import url.UrlBuilder;

/**
 * An editor's recommendations: the editor's own card ("editor") first, then the cards the server
 * names, page by page.
 */
public class VirtualEditorPage extends NativeListPage {

    public VirtualEditorPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        return new UrlBuilder(bundle).buildListUrl("listDispatch?action=editor");
    }

    @Override
    public void parseData(JSONObject json) {
        // Added before super.parseData so the editor card stays at the head of cardList; it is
        // dropped if its data is not ready.
        JSONObject editor = json == null ? null : json.optJSONObject("editor");
        if (editor != null) {
            VirtualRecommendEditorInfoCard card = new VirtualRecommendEditorInfoCard("VirtualRecommendEditorInfoCard");
            card.fillData(editor);
            if (card.isDataReady()) {
                card.setEventListener(getEventListener());
                cardList.add(card);
                cardMap.put(card.getCardId(), card);
            }
        }
        super.parseData(json);
    }

    @Override
    public Class getFragmentClass() {
        return NativePageFragmentForEditorRecommend.class;
    }
}
