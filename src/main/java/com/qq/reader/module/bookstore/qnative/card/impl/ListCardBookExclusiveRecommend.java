/*
 * A list card that reads ExclusiveFeedItem entries from the "data" array and binds them to an
 * XListView through its own ListCardItemAdapter. A drawable passed to setOldGradientDrawable
 * becomes the adapter's top background, so it must be set before attachView runs.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.ExclusiveFeedItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.view.pullupdownlist.XListView;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import bookstore.adapter.ListCardItemAdapter;

public class ListCardBookExclusiveRecommend extends ListCardCommon {

  public ListCardBookExclusiveRecommend(String cardId) {
    super(cardId);
  }

  @Override
  public BaseItem createListItem() {
    return new ExclusiveFeedItem();
  }

  @Override
  public boolean parseData(JSONObject obj) throws Exception {
    JSONArray array = obj.optJSONArray("data");
    if (array != null) {
      int length = array.length();
      // Clearing happens only when "data" exists, so a missing array leaves the old items in place
      // and returns false.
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
    return R.layout.card_list_book_item;
  }

  @Override
  public void attachView(View view) {
    Log.d("listbook", "attachView " + System.currentTimeMillis());
    try {
      // Each attach builds a new adapter from the event listener's activity. Any exception, such
      // as a view that is not an XListView, is logged, and the view does not get this adapter.
      mAdapter = new ListCardItemAdapter(getEvnetListener().getFromActivity(), this, mFromJump);
      ((ListCardItemAdapter) mAdapter).setClickListener(getEvnetListener());
      if (mGradientBackgroundDrawable != null) ((ListCardItemAdapter) mAdapter).setTopBackground(mGradientBackgroundDrawable);

      ((XListView) view).setAdapter(mAdapter);

    } catch (Exception e) {
      com.tencent.mars.xlog.Log.printErrStackTrace("ListCardCommon", e, null, null);
      Log.d("listbook", "Exception " + e);
    }

  }

  /**
   * Read only in attachView; while it is null, no top background is passed to the adapter.
   */
  private Drawable mGradientBackgroundDrawable;

  public void setOldGradientDrawable(Drawable drawable) {
    mGradientBackgroundDrawable = drawable;
  }

}
