package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.CategoryLabelsItem;

import java.util.List;

import org.json.JSONObject;

import app.ad.route.UrlRouter;

/**
 * A book detail's labels row: the "labels" of the detail answer, each opening its link for the
 * book; the row hides with fewer labels than getLimit().
 */
public abstract class DetailLabelsCard extends BaseCard {

    /** Whether the card is shown on the reader's own detail (set by that card). */
    public boolean mIsReader;

    public DetailLabelsCard(String type) {
        super(type);
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        getItemList().clear();
        CategoryLabelsItem item = new CategoryLabelsItem();
        item.parseData(json);
        addItem(item);
        return true;
    }

    @Override
    public void attachView() {
        View root = getRootView();
        LinearLayout container = root.findViewById(R.id.detail_labels_container);
        container.removeAllViews();
        List<CategoryLabelsItem.CategoryLabel> labels = getItemList().isEmpty() ? null
                : ((CategoryLabelsItem) getItemList().get(0)).getLabels();
        if (labels == null || labels.size() < getLimit()) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        for (int i = 0; i < labels.size(); i++) {
            TextView label = (TextView) View.inflate(root.getContext(), R.layout.detail_label_item, null);
            label.setText(labels.get(i).title);
            configLabelClick(label, i, labels.get(i));
            container.addView(label);
        }
    }

    /** The fewest labels the row shows. */
    public int getLimit() {
        return 1;
    }

    /** A label opens its link for the book. */
    public void configLabelClick(View accepterView, int position, final CategoryLabelsItem.CategoryLabel cLabel) {
        accepterView.setOnClickListener(v -> {
            if (UrlRouter.canHandle(cLabel.url)) {
                UrlRouter.open(getEvnetListener().getFromActivity(), cLabel.url + "&bookId=" + cLabel.bookId);
            }
            reportClick(cLabel);
        });
    }

    public void reportClick(CategoryLabelsItem.CategoryLabel cLabel) {
        statEvent("label", "Categorylabels", String.valueOf(cLabel.bookId), false, cLabel.title, null);
    }
}
