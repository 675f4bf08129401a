/*
 * A recommendation list card that reads SimilarBookItem entries from the "data" array, then orders
 * them so the highest score comes first. It draws them with the recommended-book item layout.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.SimilarBookItem;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListCard4BookRecommond extends ListCardCommon {

  public ListCard4BookRecommond(String cardId) {
    super(cardId);
  }

  @Override
  public BaseItem createListItem() {
    return new SimilarBookItem();
  }

  @Override
  public boolean parseData(JSONObject obj) throws Exception {
    final JSONArray data = obj.optJSONArray("data");
    if (data == null) {
      return false;
    }

    int length = data.length();
    // A missing array returns early and leaves the old items in place, while an empty array clears
    // them and then returns false.
    getItemList().clear();
    if (length <= 0) {
      return false;
    }

    for (int i = 0; i < length; ++i) {
      JSONObject listItem = data.getJSONObject(i);
      BaseItem item = createListItem();
      item.parseData(listItem);
      addItem(item);
    }
    // 按评分从高到低排序
    Collections.sort(mItemList, new Comparator<BaseItem>() {
      @Override
      public int compare(BaseItem lhs, BaseItem rhs) {
        if (lhs instanceof SimilarBookItem && rhs instanceof SimilarBookItem) {
          SimilarBookItem leftBook = (SimilarBookItem) lhs;
          SimilarBookItem rightBook = (SimilarBookItem) rhs;
          // Negating Double.compare gives descending order: for scores 8.5 and 9.1 the result is
          // -1 * -1 = 1, so 9.1 sorts first. Any pair that is not two SimilarBookItems compares as
          // equal, and Collections.sort is stable, so those keep their parse order.
          return Double.compare(leftBook.getBookScore(), rightBook.getBookScore()) * -1;
        }
        return 0;
      }
    });
    return true;
  }

  @Override
  public int getCardItemLayoutId() {
    return R.layout.card_list_recommend_book_item;
  }
}
