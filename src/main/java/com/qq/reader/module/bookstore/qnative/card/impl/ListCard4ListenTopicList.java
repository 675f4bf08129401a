/*
 * A list card that reads ListenTopicListItem entries from the "adList" array of the response and
 * draws them with the listen-topic item layout.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.ListenTopicListItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListCard4ListenTopicList extends ListCardCommon {

  public ListCard4ListenTopicList(String cardId) {
    super(cardId);
  }

  @Override
  public BaseItem createListItem() {
    return new ListenTopicListItem();
  }

  @Override
  public boolean parseData(JSONObject obj) throws Exception {
    JSONArray array = obj.optJSONArray("adList");
    if (array != null) {
      int length = array.length();
      // Items are cleared only once "adList" is present. A response without it keeps the previous
      // items while returning false; an empty array clears them and also returns false.
      getItemList().clear();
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
    return R.layout.card_list_listen_topic_item;
  }

}
