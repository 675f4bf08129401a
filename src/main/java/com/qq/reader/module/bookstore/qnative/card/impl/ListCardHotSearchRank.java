/*
 * A book list card of HotSearchItem entries that reports exposure and click statistics for
 * hot-search books under the fixed event name "search_top".
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.module.bookstore.qnative.item.HotSearchItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

public class ListCardHotSearchRank extends ListCard4Book {
  private String mPageName;

  public ListCardHotSearchRank(String cardId, String pageName) {
    super(cardId);
    mPageName = pageName;
  }

  @Override
  public BaseItem createListItem() {
    return new HotSearchItem();
  }

  /**
   * Exposure and click send the same fields, cBid as data type and cChId as data id, so only the
   * event class tells them apart.
   */
  public void statHotBookExposure(String cBid, String cChId) {
    new ExposureStatEvent.Builder("search_top").setDataType(cBid).setDataId(cChId).build().report();
  }

  public void statHotBookClick(String cBid, String cChId){
    new StatEvent2.StatEventBuilder("search_top").setDataType(cBid).setDataId(cChId).build().report();
  }
}
