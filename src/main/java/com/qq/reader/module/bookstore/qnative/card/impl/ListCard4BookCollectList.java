/*
 * A list card of BookCollectListItem entries drawn with the collect-list item layout, plus two
 * helpers that send click and exposure statistics for the book lists it shows.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.BookCollectListItem;

public class ListCard4BookCollectList extends ListCardCommon {

  public ListCard4BookCollectList(String cardId) {
    super(cardId);
  }

  @Override
  public BaseItem createListItem() {
    return new BookCollectListItem();
  }

  @Override
  public int getCardItemLayoutId() {
    return R.layout.card_list_book_collect_item;
  }

  public void startBookClick(String pageName, String stat_params, String stat_cpos, String extStatKey, int rtype) {
    // The event is named by stat_params, not pageName: pageName fills the page-position field,
    // stat_cpos the data type and extStatKey the data id.
    new StatEvent2.StatEventBuilder(stat_params).setDataType(stat_cpos).setDataId(extStatKey).setPagePosition(pageName).setRtype(rtype).build().report();
  }

  public void startPackageExposure(String pageName, String cBid, String extStatKey, int rtype) {
    // Exposure events are named by cBid and always carry the fixed data type "booklist".
    new ExposureStatEvent.Builder(cBid).setPagePosition(pageName).setDataType("booklist").setDataId(extStatKey).setRtype(rtype).build().report();
  }

}
