/*
 * A list card that turns each object in the "list" array of the response into a BigBookItem and
 * draws it with the big-book item layout. parseData replaces the previous items and reports
 * whether any were loaded.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.BigBookItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListCard4BigBook extends ListCardCommon {
  public ListCard4BigBook(String cardId) {
    super(cardId);
  }

  @Override
  public BaseItem createListItem() {
    return new BigBookItem();
  }

  @Override
  public boolean parseData(JSONObject obj) throws Exception {
    JSONArray array = obj.optJSONArray("list");
    // Old items are cleared before the null check, so a response without "list", or with an empty
    // one, leaves the card empty and returns false.
    getItemList().clear();
    if (array != null) {
      int length = array.length();
      if (length > 0) {
        for (int i = 0; i < length; i++) {
          JSONObject listItem = array.getJSONObject(i);
          BaseItem item = createListItem();
          item.parseData(listItem);
          addItem(item);
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public int getCardItemLayoutId() {
    return R.layout.card_list_big_book_item;
  }

}
