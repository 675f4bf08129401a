/*
 * Represents one book in a column whose click data carries the similar-book column id. parseData
 * copies fields from a JSON object, including the nested discount, dlfile, ext and stat_params
 * objects, and builds a backButton bundle for the detail page. bindView fills a recycled view, and
 * onItemClick opens either a media-book detail or that backButton. Price tag rendering depends on
 * DeviceUtils brand checks.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import card.CardEventListener;
import url.UrlBuilder;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;
import report.ClickReporter;
import app.ad.route.ReaderJumpUtil;
import eventdata.ChannelEventData;

import org.json.JSONObject;

public class SimilarBookItem extends AdapterItem {

  public long bid = 0;
  public String title = null;
  public String author = null;
  public String categoryName = null;
  public int price;
  public String intro=null;
  /**
   * star starts at 75, but parseData always overwrites it with optInt, which is 0 when the key is
   * absent.
   */
  public int star = 75;
  public int totalWords = 0;
  public String extraInfo = null;
  public int jzCount = 0;
  public String anchor =null;
  /**
   * Starts at -1, and parseData replaces it with optLong, which is 0 when the key is missing. Any
   * value above 0 switches bindView and onItemClick to the media-book path.
   */
  public long mediaBookId = -1;
  public int statOrigin = 0;
  public String recTitle = null;
  public String discountText = null;
  public String rent = null;
  public String presentPrice = null;
  public String originalPrice = null;
  /**
   * bookScore starts at -1 and becomes NaN through optDouble when the key is missing; setScore
   * hides the view in both cases. readPercent stays 0 when ext is absent.
   */
  public double bookScore = -1;
  public double readPercent = 0;
  public String extLeftKey = "";
  public String extRightKey = "";
  public String extLeft = "";
  public String extRight = "";
  public String num = "";
  public String unit = "";
  /**
   * A value of 1 selects the first status literal in bindView. parseData sets 0 when the key is
   * missing.
   */
  public int finished = -1;

  public int free;
  /**
   * Set true only when dlfile.qteb is non-empty; parseData never sets it back to false.
   */
  public boolean hasQtebFile = false;
  public int displayDiscount;
  /**
   * Stays -1 unless a discount object is present. A present object whose inner key is missing also
   * yields 0 and so matches the discount == 0 tag.
   */
  public int discount = -1;
  public int auth;
  public String xmTag = null;
  public JSONObject limitLeftTime = null;

  public SimilarBookItem() {
  }

  public String getAnchor() {
    return anchor;
  }

  public String getAuthor() {
    return author;
  }

  public long getBid() {
    return bid;
  }

  public String getTitle() {
    return title;
  }

  public String getCoverUrl() {
    return CommonUtility.getBookCoverUrl(bid);
  }

  public String getIntro() {
    return intro;
  }

  public long getMediaBookId() {
    return mediaBookId;
  }

  /**
   * Returns readPercent, not bookScore. bindView uses it for the read-percent tag, while setScore
   * receives the bookScore field directly.
   */
  public double getBookScore() {
    return readPercent;
  }

  public String label = "";
  public String subLabel = "";

  /**
   * Shows the score only when it is at least 1: 8.5 displays "8.5", while 0.9, -1 or NaN hide the
   * view. A null view is ignored.
   */
  public void setScore(double bookscore,TextView textview){
    Log.d("testDetail","ListBookItemRecommond bookscore = "+bookscore);
    if(textview == null){
      return;
    }
    if(bookscore >= 1){
      textview.setVisibility(View.VISIBLE);
      textview.setText(String.valueOf(bookscore));
    }else{
      textview.setVisibility(View.GONE);
    }
  }


  @Override
  public void bindView(View convertView, int position, String cardId) {
    TextView book_name =(TextView) ViewUtils.findViewCached(convertView,R.id.al);
    ImageView book_cover = (ImageView) ViewUtils.findViewCached(convertView,R.id.ta);
    TextView textView_author = (TextView) ViewUtils.findViewCached(convertView,R.id.Jh);
    View price_tag_container = ViewUtils.findViewCached(convertView,R.id.t0);
    TextView price_tag_txt = (TextView) ViewUtils.findViewCached(convertView,R.id.Pk);
    // When the layout has no Pk text view but has the tag container and
    // DeviceUtils.isHonorOrHuawei() is true, the container is shown and its Ph child is used
    // instead.
    if(null == price_tag_txt && null != price_tag_container){
      if(DeviceUtils.isHonorOrHuawei()){
        price_tag_container.setVisibility(View.VISIBLE);
        price_tag_txt = (TextView)price_tag_container.findViewById(R.id.Ph);
      }
    }
    bindPriceTag(price_tag_container,price_tag_txt);

    ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), getCoverUrl(), book_cover, ImageLoader2.getDefaultOptions());
    // Charts cards number titles from 1, so position 0 shows "1." before the title, and show rank
    // images only for positions 0 to 9. Other cards show the bare title, or an empty string for
    // null.
    if(cardId.equalsIgnoreCase("charts")){
      book_name.setText((position + 1) + "." + getTitle() );
      ImageView img_rank = ((ImageView)ViewUtils.findViewCached(convertView,R.id.we));
      if(position>=0&&position<10){
        //给排行榜打标签
        img_rank.setVisibility(View.VISIBLE);
        img_rank.setImageResource(AdUtil.getRankListItemBgId(position));
      }else {
        img_rank.setVisibility(View.GONE);
      }
    }else{
      String title = getTitle() ;
      book_name.setText(title == null?"":title);
    }

    ImageView img_shudan = (ImageView) ViewUtils.findViewCached(convertView,R.id.t9);
    // A media book shows the img_shudan icon and the anchor instead of the author, plus a leading
    // drawable unless DeviceUtils.isOppo() is true. Otherwise the drawable is cleared so a
    // recycled view drops it.
    if(getMediaBookId()>0){
      img_shudan.setVisibility(View.VISIBLE);
      if(!DeviceUtils.isOppo()){
        Drawable d = BaseApplication.getInstance().getResources().getDrawable(R.drawable.N2);
        textView_author.setCompoundDrawablesWithIntrinsicBounds(d,null,null,null);
      }
      textView_author.setText(getAnchor());
    }else{
      img_shudan.setVisibility(View.GONE);
      textView_author.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
      textView_author.setText(getAuthor());
    }

    String finishidText = "";
    if(finished == 1){
      finishidText = "完本";
    }else {
      finishidText = "连载";
    }

    TextView bookscore = (TextView) ViewUtils.findViewCached(convertView, R.id.xk);
    setScore(bookScore,bookscore);
    //标签2
    TextView tv_book_readpercent = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_tag2);
    // 标签1
    TextView tv_shu_tile = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_tag1);
    TextView tv_book_free = (TextView) ViewUtils.findViewCached(convertView, R.id.Ck);
    TextView tv_book_rent = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_tag3);
    TextView tv_book_rent2 = (TextView) ViewUtils.findViewCached(convertView, R.id.tv_tag4);


    // NaN or 0 fails the > 0 test and hides the tag; 12.5 shows "12.5" followed by the suffix.
    double read_percent = getBookScore();
    if(read_percent > 0){
      tv_book_readpercent.setText(read_percent +"%读过");
      tv_book_readpercent.setVisibility(View.VISIBLE);
    }else{
      tv_book_readpercent.setVisibility(View.GONE);
    }
    tv_shu_tile.setText(finishidText);
    tv_shu_tile.setVisibility(View.VISIBLE);
    // The Ck and tag3 views are always hidden here; tag4 is optional in the layout, hence the null
    // check.
    tv_book_free.setVisibility(View.GONE);
    tv_book_rent.setVisibility(View.GONE);
    if (tv_book_rent2 != null){
      tv_book_rent2.setVisibility(View.GONE);
    }

    TextView book_intro = (TextView) ViewUtils.findViewCached(convertView,R.id.Ii);
    book_intro.setText(getIntro());

    // ----------- start 钉子 ----------
    ChannelEventData channelEventData = new ChannelEventData();
    // The click-report data is rebound on every bind with the item's origin and a fixed column id.
    channelEventData.setOrigin(getOrigin());
    channelEventData.setColumnId("DtailPage_similarBookColumn");
    ClickReporter.bindClickData(convertView,channelEventData);
    //---------- end 钉子------------
  }

  /**
   * Does nothing unless the container exists and DeviceUtils reports Oppo or Vivo. It then resets
   * the tag text, color and background, and takes the first matching case in this order: free,
   * zero discount, partial displayDiscount, qteb file, finished book whose auth is not 5;
   * otherwise it hides the container.
   */
  public void bindPriceTag(View container, TextView priceTag){
    if(container != null && (DeviceUtils.isOppo() || DeviceUtils.isVivo())){
      ImageView img_tag = (ImageView) container.findViewById(R.id.a9);
      TextView txt_tag = (TextView) container.findViewById(R.id.Ph);
      img_tag.setVisibility(View.GONE);
      txt_tag.setText("");
      txt_tag.setTextColor(CommonUtility.getColor(R.color.E));
      txt_tag.setBackgroundResource(R.drawable.j);
      txt_tag.setBackgroundTintList(ColorStateList.valueOf(CommonUtility.getColor(R.color.L)));
      if(free == 1){
        container.setVisibility(View.VISIBLE);
        txt_tag.setText(txt_tag.getResources().getString(R.string.U1));
      } else if(discount == 0){
        container.setVisibility(View.VISIBLE);
        txt_tag.setText(txt_tag.getResources().getString(R.string.V1));
      } else if(displayDiscount > 0 && displayDiscount < 100){
        container.setVisibility(View.VISIBLE);
        if(displayDiscount%10 == 0){
          txt_tag.setText((displayDiscount/10) + txt_tag.getResources().getString(R.string.e1));
        } else {
          txt_tag.setText((displayDiscount/10.0) + txt_tag.getResources().getString(R.string.e1));
        }
      } else if(hasQtebFile){
        container.setVisibility(View.VISIBLE);
        txt_tag.setText(R.string.T2);
      } else if(auth != 5 && finished == 1){
        container.setVisibility(View.VISIBLE);
        txt_tag.setText(R.string.z2);
      } else {
        container.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onItemClick(CardEventListener listener) {
    // Media books open by mediaBookId. Otherwise the backButton built in parseData runs, and
    // nothing happens if parseData has not run yet.
    if(getMediaBookId()>0){
      ReaderJumpUtil.goMediaBookDetail(listener.getFromActivity(),getMediaBookId(),null);
    }else{
      if (backButton != null) {
        backButton.execute(listener);
      }
    }
  }

  @Override
  public void parseData(JSONObject jsonObject) {
    // Missing keys take org.json defaults, so the initial values star 75, mediaBookId -1 and
    // finished -1 are replaced by 0 even when the key is absent.
    this.bid = jsonObject.optLong("bid");
    this.title = jsonObject.optString("title");
    this.author = jsonObject.optString("author");
    this.categoryName = jsonObject.optString("categoryName");
    this.price = jsonObject.optInt("price");
    this.intro = jsonObject.optString("intro");
    this.star = jsonObject.optInt("star");
    this.totalWords = jsonObject.optInt("totalWords");
    this.num = jsonObject.optString("num");
    this.jzCount = jsonObject.optInt("jzcount");
    this.anchor = jsonObject.optString("anchor");
    this.mediaBookId = jsonObject.optLong("mediaBookId");
    this.bookScore = jsonObject.optDouble("bookScore");
    this.xmTag = jsonObject.optString("xmtag");
    this.limitLeftTime = jsonObject.optJSONObject("limitLeftTime");
    this.finished = jsonObject.optInt("finished");

    this.free = jsonObject.optInt("free");
    this.displayDiscount = jsonObject.optInt("displayDiscount");
    JSONObject discountObject = jsonObject.optJSONObject("discount");
    if (discountObject != null) {
      this.discount = discountObject.optInt("discount");
    }
    this.auth = jsonObject.optInt("auth");
    JSONObject dlfileObject = jsonObject.optJSONObject("dlfile");
    if (dlfileObject != null && !TextUtils.isEmpty(dlfileObject.optString("qteb"))) {
      this.hasQtebFile = true;
    }
    JSONObject extObject = jsonObject.optJSONObject("ext");
    if (extObject != null) {
      this.extLeft = extObject.optString("extleft");
      this.extRight = extObject.optString("extright");
      this.extRightKey = extObject.optString("extrightkey");
      this.extLeftKey = extObject.optString("extleftkey");
      this.unit = extObject.optString("unit");
      // A read_percent key missing inside ext yields NaN, which bindView treats as hidden.
      this.readPercent = extObject.optDouble("read_percent");

      this.recTitle = extObject.optString("recTitle");
      this.discountText = extObject.optString("discount");
      this.rent = extObject.optString("rent");
      JSONObject limitPrice = extObject.optJSONObject("limitPrice");
      if (limitPrice != null) {
        this.presentPrice = limitPrice.optString("presentPrice");
        this.originalPrice = limitPrice.optString("originalPrice");
      }
    }

    JSONObject statParamsObject = jsonObject.optJSONObject("stat_params");
    if (statParamsObject != null) {
      this.statOrigin = statParamsObject.optInt("origin");
    }

    // backButton is rebuilt on every parse with the title, the DetailPage name and the bid, then
    // passed to setStatisic along with the source JSON.
    backButton = new UrlBuilder(null);
    Bundle bundle = backButton.getBundle();
    bundle.putString("LOCAL_STORE_IN_TITLE", getTitle());
    bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
    bundle.putLong("URL_BUILD_PERE_BOOK_ID", getBid());
    setStatisic(jsonObject, bundle);
  }
}
