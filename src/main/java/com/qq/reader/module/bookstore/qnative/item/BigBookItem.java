/*
 * Holds one book entry for a list: parseData fills the public fields from a server JSON object and
 * prepares a backButton bundle aimed at the detail page, then bindView pushes those fields into a
 * recycled item view. Cover request options are built lazily once per item and reused on every
 * later bind. The shelf button's look depends on two things: the parsed favor count, and whether a
 * bookmark for bid already exists locally. Its click handler calls addToShelfSimple and updates
 * the same captured views in place.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import url.UrlBuilder;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.TextFormatter;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.tencent.mars.xlog.Log;
import app.config6.BookAppConfig;
import app.settings.EnvironmentFlags;

import org.json.JSONObject;

public class BigBookItem extends AdapterItem {
  public long bid = 0;

  public String bookTitle = null;

  public String author = null;

  @Deprecated
  public String mark = null;

  public String secondCategory = null;

  public String thirdCategory = null;

  public int totalWords = 0;

  /**
   * Kept as a string: isFinished counts only "1" (any case) as finished, so null or an empty
   * string counts as not finished.
   */
  public String finished = null;

  public String bookDesc = null;

  public long favor = 0;

  /**
   * free and form are flag strings: isFreeLimited compares free with "2" and isFormSet compares
   * form with "1". labelName selects the drawable in setLabelBackground.
   */
  public String free = null;
  public String form = null;
  public String labelName = null;
  public String externalTagDesc = null;
  /**
   * score drives the RatingBar and changes only when scoreInfo.score parses as a float. scoreText
   * starts empty, so bindView shows no score text until the server sends one.
   */
  public float score = 0;
  public String scoreText = "";
  /**
   * Built by the synchronized getters below on first use and reused for the item's lifetime.
   */
  public com.bumptech.glide.request.RequestOptions coverOptions = null;
  public com.bumptech.glide.request.RequestOptions roundCoverOptions = null;

  public BigBookItem() {
    super();
  }
  
  public long getBid() {
    return bid;
  }
  
  public String getAuthor() {
    return author;
  }
  
  public String getBookTitle() {
    return bookTitle;
  }
  
  public String getCoverUrl() {
    return CommonUtility.getBookCoverUrl(bid);
  }

  /**
   * Returns bookDesc, not externalTagDesc. bindView shows this value in the short description
   * view, while it reads externalTagDesc directly for the category line.
   */
  public String getExternalTagDesc() {
    return bookDesc;
  }
  
  public String getTotalWordsText() {
    return TextFormatter.formatCompactNumber(totalWords);
  }
  
  public float getScore() {
    return score;
  }
  
  public String getScoreText() {
    return scoreText;
  }
  
  /**
   * Builds base + id + density suffix. The base is testBoutiqueTopicUrl when
   * EnvironmentFlags.isStandardMode() is true, otherwise boutiqueTopicUrl. Each bucket is an
   * inclusive upper bound: density 1.0 gives _M.png, 1.5 gives _H.png, 2.0 gives _XH.png and 3.0
   * gives _XXH.png.
   */
  public String getCoverUrlForId(long id) {
    float density = AppConstant.screen_density;
    StringBuffer sb = new StringBuffer();
    if (EnvironmentFlags.isStandardMode()) {
      sb.append(BookAppConfig.testBoutiqueTopicUrl);
    } else {
      sb.append(BookAppConfig.boutiqueTopicUrl);
    }
    sb.append(Long.valueOf(id));
    if (density <= 1) {
      sb.append("" + "_M.png");
    } else if (density <= 1.5) {
      sb.append("" + "_H.png");
    } else if (density <= 2) {
      sb.append("" + "_XH.png");
    } else {
      sb.append("" + "_XXH.png");
    }
    return sb.toString();
  }
  
  public boolean isFinished() {
    return "1".equalsIgnoreCase(finished);
  }
  
  public boolean isFormSet() {
    return "1".equalsIgnoreCase(form);
  }
  
  public boolean isFreeLimited() {
    return "2".equalsIgnoreCase(free);
  }

  /**
   * Synchronized so that concurrent first calls share one instance. Placeholder and error use the
   * same drawable, so a failed load looks the same as a pending one.
   */
  public synchronized com.bumptech.glide.request.RequestOptions getCoverOptions() {
    if (coverOptions == null) {
      coverOptions =
          new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.H).error(R.drawable.H);
    }
    return coverOptions;
  }

  /**
   * Same lazy pattern as getCoverOptions, plus a Glide RoundedCorners transform with a 25 pixel
   * radius; this is used for the small cover.
   */
  public synchronized com.bumptech.glide.request.RequestOptions getRoundCoverOptions() {
    if (roundCoverOptions == null) {
      roundCoverOptions = ((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions()
          .transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(25))
          .placeholder(R.drawable.G)).error(R.drawable.G);
    }
    return roundCoverOptions;
  }

  /**
   * Maps the tag to one of eleven drawables by case-insensitive match. An unknown, empty or null
   * tag leaves res at 0 and falls back to the G1 color, so a recycled view never keeps the
   * previous item's label.
   */
  public void setLabelBackground(ImageView label, String tag) {
    int res = 0;
    if ("1折".equalsIgnoreCase(tag)) {
      res = R.drawable.y;
    } else if ("3折".equalsIgnoreCase(tag)) {
      res = R.drawable.z;
    } else if ("5折".equalsIgnoreCase(tag)) {
      res = R.drawable.A;
    } else if ("名家".equalsIgnoreCase(tag)) {
      res = R.drawable.B;
    } else if ("经典".equalsIgnoreCase(tag)) {
      res = R.drawable.F;
    } else if ("独家".equalsIgnoreCase(tag)) {
      res = R.drawable.I;
    } else if ("免费".equalsIgnoreCase(tag)) {
      res = R.drawable.J;
    } else if ("热销".equalsIgnoreCase(tag)) {
      res = R.drawable.K;
    } else if ("抢鲜".equalsIgnoreCase(tag)) {
      res = R.drawable.M;
    } else if ("力荐".equalsIgnoreCase(tag)) {
      res = R.drawable.N;
    } else if ("限免".equalsIgnoreCase(tag)) {
      res = R.drawable.O;
    }
    if (res != 0) {
      label.setBackgroundResource(res);
    } else {
      label.setBackgroundResource(R.color.G1);
    }
  }

  @Override
  public void bindView(View view, int position, String origin) {
    // Every view comes from ViewUtils.findViewCached and none is null-checked, so each of these
    // ids must exist in the layout being bound.
    ImageView iv_cover = (ImageView) ViewUtils.findViewCached(view, R.id.T);
    TextView tv_score = (TextView) ViewUtils.findViewCached(view, R.id.Y);
    ImageView iv_smcover = (ImageView) ViewUtils.findViewCached(view, R.id.U);

    TextView tv_count = (TextView) ViewUtils.findViewCached(view, R.id.R);
    ImageView iv_heart = (ImageView) ViewUtils.findViewCached(view, R.id.Q);
    RelativeLayout bt_bookadd = (RelativeLayout) ViewUtils.findViewCached(view, R.id.P);

    RelativeLayout book_layout = (RelativeLayout) ViewUtils.findViewCached(view, R.id.W);
    book_layout.setBackgroundResource(R.color.u0);
    // Two covers load: the id-based URL from getCoverUrlForId goes into iv_cover, and the standard
    // bid cover goes into iv_smcover with the rounded options.
    ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(),
            getCoverUrlForId(bid), iv_cover, getCoverOptions());
    ImageLoader2.loadImage(BaseApplication.getInstance()
                    .getApplicationContext(),
            getCoverUrl(), iv_smcover, getRoundCoverOptions());

    ImageView im_flag = (ImageView) ViewUtils.findViewCached(view, R.id.S);
    // The limited-free flag (free equal to "2") takes precedence over labelName.
    if (isFreeLimited()) {
      im_flag.setBackgroundResource(R.drawable.L);
    } else {
      setLabelBackground(im_flag, labelName);
    }

    TextView tv_name = (TextView) ViewUtils.findViewCached(view, R.id.O);
    TextView tv_author = (TextView) ViewUtils.findViewCached(view, R.id.N);
    RatingBar rb_rank = (RatingBar) ViewUtils.findViewCached(view, R.id.X);
    tv_name.setText(getBookTitle());
    tv_author.setText(getAuthor());
    rb_rank.setRating(getScore());
    // An empty scoreText clears the view instead of showing the suffix alone.
    if (TextUtils.isEmpty(getScoreText())) {
      tv_score.setText("");
    } else {
      tv_score.setText(getScoreText() + "分");
    }

    TextView xinqian_name = (TextView) ViewUtils.findViewCached(view, R.id.Z);
    xinqian_name.setText(secondCategory);

    TextView category_name = (TextView) ViewUtils.findViewCached(view, R.id.a0);
    // externalTagDesc wins when it is neither null nor empty; otherwise the third category is
    // shown. After parseData the field is never null, because optString returns an empty string
    // for missing keys.
    if (!"".equalsIgnoreCase(externalTagDesc) && externalTagDesc != null) {
      category_name.setText(externalTagDesc);
    } else {
      category_name.setText(thirdCategory);
    }

    TextView tv_word = (TextView) ViewUtils.findViewCached(view, R.id.b0);
    // form "1" hides the word count; any other value shows it with the suffix.
    if (isFormSet()) {
      tv_word.setVisibility(View.GONE);
    } else {
      tv_word.setVisibility(View.VISIBLE);
      tv_word.setText(getTotalWordsText() + "字");
    }

    TextView bookFinish = (TextView) ViewUtils.findViewCached(view, R.id.c0);
    if (!isFinished()) {
      bookFinish.setVisibility(View.GONE);
    } else {
      bookFinish.setVisibility(View.VISIBLE);
    }

    TextView short_desc = (TextView) ViewUtils.findViewCached(view, R.id.V);
    short_desc.setText(getExternalTagDesc());

    // Checks the local bookmark store for this bid on every bind, so the button reflects shelf
    // changes made elsewhere.
    boolean isFav = ServiceLocator.getService(BookHandleService.class)
        .getBookmarkHandle().findBookmark(String.valueOf(bid)) != null;
    // There are three states. With favor 0 and not on the shelf, the button shows a fixed label.
    // When on the shelf, it is disabled and shows favor + 1. With nonzero favor and not on the
    // shelf, it shows the raw count. Both enabled branches install the same click behavior.
    if (favor == 0 && !isFav) {
      bt_bookadd.setEnabled(true);
      bt_bookadd
          .setBackgroundResource(R.drawable.D);
      iv_heart.setBackgroundResource(R.drawable.E);
      tv_count.setText("加入书架");
      tv_count.setTextColor(BaseApplication.getInstance().getResources()
          .getColorStateList(R.color.e));
      bt_bookadd.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          // After the add call, the captured views switch straight to the same look as the isFav
          // branch, showing favor + 1, without waiting for a rebind.
          ServiceLocator.getService(BookHandleService.class)
                  .getBookInfoHandler("" + BigBookItem.this.bid).addToShelfSimple(true);
          tv_count.setText(TextFormatter.formatCompactNumber(favor + 1));
          tv_count.setTextColor(CommonUtility.getColor(R.color.C1));
          bt_bookadd.setBackgroundResource(R.drawable.g1);
          iv_heart.setBackgroundResource(R.drawable.C);
        }
      });
    } else if (isFav) {
      bt_bookadd.setEnabled(false);
      bt_bookadd.setBackgroundResource(R.drawable.g1);
      iv_heart.setBackgroundResource(R.drawable.C);
      tv_count.setText(TextFormatter.formatCompactNumber(favor + 1));
      tv_count.setTextColor(CommonUtility.getColor(R.color.C1));
    } else {
      bt_bookadd.setEnabled(true);
      bt_bookadd
          .setBackgroundResource(R.drawable.D);
      iv_heart.setBackgroundResource(R.drawable.E);
      tv_count.setText(TextFormatter.formatCompactNumber(favor));
      tv_count.setTextColor(BaseApplication.getInstance().getResources()
          .getColorStateList(R.color.e));
      bt_bookadd.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          ServiceLocator.getService(BookHandleService.class)
              .getBookInfoHandler(String.valueOf(BigBookItem.this.bid)).addToShelfSimple(true);
          tv_count.setText(TextFormatter.formatCompactNumber(favor + 1));
          tv_count.setTextColor(CommonUtility.getColor(R.color.C1));
          bt_bookadd.setBackgroundResource(R.drawable.g1);
          iv_heart.setBackgroundResource(R.drawable.C);
        }
      });
    }
  }

  @Override
  public void parseData(JSONObject json) {
    // Missing keys take org.json defaults: 0 for numbers and an empty string for text. So the flag
    // checks see "" rather than null.
    this.bid = json.optLong("bid");
    this.bookTitle = json.optString("btitle");
    this.author = json.optString("author");
    this.mark = json.optString("mark");
    this.secondCategory = json.optString("category2");
    this.thirdCategory = json.optString("category3");
    this.totalWords = json.optInt("totalWords");
    this.finished = json.optString("finished");
    this.bookDesc = json.optString("bdesc");
    this.favor = json.optInt("favor");
    this.free = json.optString("free");
    this.form = json.optString("form");
    this.labelName = json.optString("labelname");
    this.externalTagDesc = json.optString("externalTagDesc");
    // score and scoreText change only when a scoreInfo object is present.
    JSONObject jsonobserve = json.optJSONObject("scoreInfo");
    if (null != jsonobserve) {
      try {
        // A missing or non-numeric score such as "" or "abc" throws NumberFormatException. The
        // exception is logged and score keeps its previous value.
        this.score = Float.valueOf(jsonobserve.optString("score"));
      }catch (Exception e){
        Log.printErrStackTrace("BigBookItem",e,null,null);
        Log.e("BigBookItem",e.getMessage());
      }
      this.scoreText = jsonobserve.optString("scoretext");
    }
    // backButton is rebuilt on every parse with this book's title, id and the DetailPage name.
    // setStatisic then receives the same json and bundle.
    backButton = new UrlBuilder(null);
    Bundle bundle = backButton.getBundle();
    bundle.putString("LOCAL_STORE_IN_TITLE", getBookTitle());
    bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
    bundle
        .putLong("URL_BUILD_PERE_BOOK_ID", this.getBid());
    setStatisic(json, bundle);
  }

}
