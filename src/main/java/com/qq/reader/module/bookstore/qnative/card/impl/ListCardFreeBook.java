/*
 * A book list card that uses FreeBookItem entries and reports free-book clicks under the page name
 * given at construction, keeping the parent's layout and parsing.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.module.bookstore.qnative.item.FreeBookItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

public class ListCardFreeBook extends ListCard4Book {
  private String mPageName;


  public ListCardFreeBook(String cardId, String pageName) {
    super(cardId);
    mPageName = pageName;
  }

  @Override
  public BaseItem createListItem() {
    return new FreeBookItem();
  }

  public void statFreeBookClick(String bid, String tag){
    // Only the bid, as data type, and the tag, as data id, are sent.
    new StatEvent2.StatEventBuilder(new StatEvent.StatEventName(mPageName)).setDataType(bid).setDataId(tag).build().report();
  }
}
