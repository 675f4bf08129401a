/*
 * Shows a category's tag name and description text. parseData reads both strings from the JSON,
 * and attachView writes them into two text views. The card is hidden when the tag name is empty.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.adv.ExternalAdvCard;

import org.json.JSONObject;

public class ClassifyDescriptionCard extends ExternalAdvCard {

    private boolean isFromFreeBookStore;
    private String tagName;
    private String tagContent;

    public ClassifyDescriptionCard(String str) {
        super(str);
    }

    public ClassifyDescriptionCard(String str, boolean isFromFreeBookStore) {
        super(str);
        this.isFromFreeBookStore = isFromFreeBookStore;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_classify_description;
    }

    @Override
    public View inflateView(Context context) {
        // The view is inflated with no parent, so its layout params come from whichever container
        // later adds it.
        return LayoutInflater.from(context).inflate(getResLayoutId(), null);
    }

    @Override
    public void attachView() {
        // There is nothing to fill if the root view has not been created yet.
        if (getRootView() == null) {
            return;
        }
        // optString gives an empty string for a missing key, so an absent tagName hides the whole
        // card.
        if (TextUtils.isEmpty(tagName)) {
            getRootView().setVisibility(View.GONE);
        } else {
            TextView tag = (TextView)getRootView().findViewById(R.id.classify_description_tag_name);
            tag.setText(tagName);
            TextView content = (TextView)getRootView().findViewById(R.id.classify_description_tag_content);
            // An empty tagContent leaves whatever text the content view already holds.
            if(!TextUtils.isEmpty(tagContent)){
                content.setText(tagContent);
            }
        }
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        tagName = jSONObject.optString("tagName");
        tagContent = jSONObject.optString("tagContent");
        // Always reports success, even when both keys are missing. Whether the card shows is
        // decided later, in attachView.
        return true;
    }
}
