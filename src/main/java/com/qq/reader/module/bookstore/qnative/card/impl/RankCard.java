/*
 * Shows a fixed set of ranking boards in one card. parseData rebuilds the item list from the data
 * array and tags each item with the card's mSex. attachView binds item i to the i-th slot view in
 * itemIds and routes that slot's clicks back to the item.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.ClassicBoardItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankCard extends BaseCard {


    public RankCard(String cardRootId) {
        super(cardRootId);
    }


    @Override
    public boolean parseData(final JSONObject obj) throws Exception {
        // Clearing first makes each parse replace the previous items. A missing data array leaves
        // the list empty and still returns true.
        getItemList().clear();
        JSONArray rankArray = obj.optJSONArray("data");
        for (int i = 0; rankArray != null && i < rankArray.length(); i++) {
            JSONObject jsonObject = rankArray.optJSONObject(i);
            ClassicBoardItem item = new ClassicBoardItem();
            item.parseData(jsonObject);
            item.setSex(mSex);
            addItem(item);
        }
        return true;
    }

    /**
     * Slot views in display order; the item at position i is drawn in itemIds[i].
     */
    int[] itemIds = {R.id.rank_item_1, R.id.rank_item_2, R.id.rank_item_3, R.id.rank_item_4, R.id.rank_item_5, R.id.rank_item_6, R.id.rank_item_7, R.id.rank_item_8};

    @Override
    public void attachView() {

        for (int i = 0; i < getItemList().size(); i++) {
            final ClassicBoardItem item = (ClassicBoardItem) getItemList().get(i);

            final RankItemLayout rankItem = (RankItemLayout) ViewUtils.findViewCached(getRootView(), itemIds[i]);
            final View split = rankItem.findViewById(R.id.rank_item_split);

            // Only the first slot gets the first-row divider drawable.
            if (i == 0) {
                split.setBackgroundResource(R.drawable.rank_split_first);
            } else {
                split.setBackgroundResource(R.drawable.rank_split_normal);
            }
            // Slots past the item count are not changed here, so they keep the visibility set by
            // the layout.
            rankItem.setVisibility(View.VISIBLE);
            rankItem.setItemData(item);
            rankItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own item, so a click reaches the matching board.
                    item.onItemClick(getEvnetListener());
                }
            });
        }
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_rank;
    }

}
