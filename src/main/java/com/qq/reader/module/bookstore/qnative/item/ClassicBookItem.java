/*
 * Binds a feed book card from the data behind BaseFeedItem's getters and reports two statistics
 * events keyed by the book id: J_139 on every bindView, and J_140 on click after the parent's
 * click handling.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import card.CardEventListener;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.BaseApplication;

public class ClassicBookItem extends BaseFeedItem {
  public void reportClick() {
    new StatEvent2.Builder("classicbook")
        .setEvent("J_140").setDataType("bid").setDataId(String.valueOf(getBid())).build().report();
  }

  @Override
  public void bindView(View convertView, int position, String origin) {
    // Views are looked up with findViewById on every bind, without a cache, and are not
    // null-checked.
    ImageView coverImg = (ImageView) convertView.findViewById(R.id.ka);
    TextView titleTv = (TextView) convertView.findViewById(R.id.xi);
    TextView priceTv = (TextView) convertView.findViewById(R.id.si);
    TextView authorTv = (TextView) convertView.findViewById(R.id.ti);
    TextView categoryTv = (TextView) convertView.findViewById(R.id.wi);
    TextView summaryTv = (TextView) convertView.findViewById(R.id.vi);
    TextView introTv = (TextView) convertView.findViewById(R.id.ui);

    View ribbon = convertView.findViewById(R.id.t0);
    TextView ribbon_tv = (TextView) convertView.findViewById(R.id.Pk);
    this.bindPriceTag(ribbon, ribbon_tv);

    titleTv.setText(getTitle());
    authorTv.setText(getAuthor());
    categoryTv.setText(getCategory());
    // The summary value is formatted into the Y5 string resource.
    summaryTv.setText(CommonUtility.getFormatString(R.string.Y5, getSummaryValue()));
    // An empty price hides the price view. A non-empty recommend intro takes precedence over the
    // plain intro.
    if (!CommonUtility.isEmpty(getPriceText())) {
      priceTv.setVisibility(View.VISIBLE);
      priceTv.setText(getPriceText());
    } else {
      priceTv.setVisibility(View.GONE);
    }
    if (!CommonUtility.isEmpty(getRecommendIntro())) {
      introTv.setText(getRecommendIntro());
    } else {
      introTv.setText(getIntro());
    }
    ImageLoader2.loadImage(BaseApplication.getInstance()
            .getApplicationContext(),
        CommonUtility.getBookCoverUrl(Long.valueOf(getBid())),
        coverImg,
        ImageLoader2.getDefaultOptions());

    // Because this runs inside bindView, J_139 is reported again whenever the adapter rebinds this
    // item.
    new StatEventBuilder.Builder("classicbook")
        .setDataType("bid").setEvent("J_139").setDataId(String.valueOf(getBid())).build().report();
  }

  @Override
  public void onItemClick(CardEventListener listener) {
    // The parent handles the click first, then the J_140 report follows.
    super.onItemClick(listener);
    reportClick();
  }
}
