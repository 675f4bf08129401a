/*
 * A plain list card that fills itself with BaseFeedItem entries through the inherited parsing and
 * draws them with the book item layout; it also reports click statistics.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.module.bookstore.qnative.item.BaseFeedItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

public class ListCard4Book extends ListCardCommon {

  public ListCard4Book(String cardId) {
    super(cardId);
  }

  @Override
  public BaseItem createListItem() {
    return new BaseFeedItem();
  }

  @Override
  public int getCardItemLayoutId() {
    return R.layout.card_list_book_item;
  }

  /**
   * Reports one click event named by pageName and stamps it with the current wall-clock time in
   * milliseconds.
   */
  public void startBookClick(String pageName, String fromPage, String dataType, String dataId) {
    new StatEvent2.StatEventBuilder(pageName).setFromPage(fromPage).setDataType(dataType).setDataId(dataId).setTime(System.currentTimeMillis()).build().report();
  }
}
