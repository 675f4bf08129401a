package com.qq.reader.module.bookstore.qnative.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;

import org.json.JSONObject;

/**
 * A book of a rank's list: cover, title, author and intro; opening it shows the book's detail.
 * The card adds the rank's title and the column it belongs to ("rank_title", "columnId").
 */
public class RankInventoryListItem extends BaseFeedItem {

    private String rankTitle = "";
    private String columnId = "";

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        rankTitle = json.optString("rank_title");
        columnId = json.optString("columnId");
        if (TextUtils.isEmpty(origin)) {
            origin = columnId;
        }
    }

    @Override
    public void bindView(View view, int position, String origin) {
        ImageView cover = view.findViewById(R.id.ka);
        if (cover != null) {
            ImageLoader2.loadImage(view.getContext(),
                    TextUtils.isEmpty(imageUrl) ? CommonUtility.getCoverUrlByBid(bid) : imageUrl, cover);
        }
        setText(view, R.id.xi, title);
        setText(view, R.id.ti, author);
        setText(view, R.id.ui, intro);
    }

    private static void setText(View row, int id, String text) {
        TextView view = row.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public String getRankTitle() {
        return rankTitle;
    }
}
