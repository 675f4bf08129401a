/*
 * A list card that reads ClassicBookItem entries from the "data" array and draws them with the
 * classic-book item layout; createListItem narrows its return type to ClassicBookItem.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.ClassicBookItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListCardClassicBook extends ListCardCommon {
    public ListCardClassicBook(String cardId) {
        super(cardId);
    }

    @Override
    public ClassicBookItem createListItem() {
        return new ClassicBookItem();
    }



    @Override
    public boolean parseData(JSONObject obj) throws Exception {
        JSONArray array = obj.optJSONArray("data");
        getItemList().clear();
        if (array != null) {
            int length  = array.length();
            if (length > 0){
                for (int i = 0; i < length; i++) {
                    JSONObject listItem = array.getJSONObject(i);
                    BaseItem item = createListItem();
                    item.parseData(listItem);
                    addItem(item);
                }
            }
            // This returns true whenever "data" exists, even when it is empty, so true means only
            // that the array was present, not that items were added.
            return true;
        }
        return false;
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.card_list_classic_book_item;
    }


}
