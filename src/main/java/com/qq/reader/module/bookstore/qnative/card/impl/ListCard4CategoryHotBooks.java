/*
 * A list card that fills itself through the inherited parsing with CategoryHotBookListItem entries
 * and draws them with the same recommended-book item layout as ListCard4BookRecommond.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.CategoryHotBookListItem;

public class ListCard4CategoryHotBooks extends ListCardCommon {
  public ListCard4CategoryHotBooks(String cardId) {
    super(cardId);
  }

  @Override
  public BaseItem createListItem() {
    return new CategoryHotBookListItem();
  }

  @Override
  public int getCardItemLayoutId() {
    return R.layout.card_list_recommend_book_item;
  }
}
