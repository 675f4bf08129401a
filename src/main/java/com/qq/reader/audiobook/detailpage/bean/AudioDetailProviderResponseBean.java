/*
 * Data holders for an audio detail response. The response holds a top-level code and a Body
 * carrying the Audio entity, recommendations, discount data, a price description, a bought flag, a
 * vip description and jalteZaStatus. Nested static classes follow the response's nesting:
 * BookDiscount groups one Discount and one LimitPrice, which share the level, begin/end,
 * description and priority fields. Values are only stored and returned, and nothing here checks
 * them. Fields left unset keep their Java defaults or the initializers shown.
 */
package com.qq.reader.audiobook.detailpage.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.model.audio.entity.Audio;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderResponseBean;

import java.util.List;

public class AudioDetailProviderResponseBean extends BaseProviderResponseBean {

  private Body body;

  /**
   * Top-level status code, stored as given and separate from the body.
   */
  private int code;

  public Body getBody() {
    return body;
  }

  public int getCode() {
    return code;
  }

  public void setBody(Body body) {
    this.body = body;
  }

  public void setCode(int code) {
    this.code = code;
  }

  /**
   * Payload of the response; each part may be null when not set.
   */
  public static class Body extends BaseGsonBean {

    private Audio audio;

    private List<AudioRecommand> audioRec;

    private BookDiscount bookDiscount;

    private PriceDetailDes detailDes;

    /**
     * Stays false unless set; its accessors are named isBuyed and setBuyed.
     */
    private boolean isBuyed = false;

    private String vipdesc;

    /**
     * Defaults to -1, so callers see -1 when no value was set.
     */
    private int jalteZaStatus = -1;

    public Audio getAudio() {
      return audio;
    }

    public List<AudioRecommand> getAudioRec() {
      return audioRec;
    }

    public BookDiscount getBookDiscount() {
      return bookDiscount;
    }

    public PriceDetailDes getDetailDes() {
      return detailDes;
    }

    public int getJalteZaStatus() {
      return jalteZaStatus;
    }

    public String getVipdesc() {
      return vipdesc;
    }

    public boolean isBuyed() {
      return isBuyed;
    }

    public void setAudio(Audio audio) {
      this.audio = audio;
    }

    public void setAudioRec(List<AudioRecommand> audioRec) {
      this.audioRec = audioRec;
    }

    public void setBookDiscount(BookDiscount bookDiscount) {
      this.bookDiscount = bookDiscount;
    }

    public void setBuyed(boolean isBuyed) {
      this.isBuyed = isBuyed;
    }

    public void setDetailDes(PriceDetailDes detailDes) {
      this.detailDes = detailDes;
    }

    public void setJalteZaStatus(int jalteZaStatus) {
      this.jalteZaStatus = jalteZaStatus;
    }

    public void setVipdesc(String vipdesc) {
      this.vipdesc = vipdesc;
    }
  }

  /**
   * Every field is a String, including the prices, so callers must parse them before doing any
   * arithmetic.
   */
  public static class PriceDetailDes extends BaseGsonBean {

    private String basePrice;
    private String discountDesc;
    private String needOpenVip;
    private String realPrice;

    public String getBasePrice() {
      return basePrice;
    }

    public String getDiscountDesc() {
      return discountDesc;
    }

    public String getNeedOpenVip() {
      return needOpenVip;
    }

    public String getRealPrice() {
      return realPrice;
    }

    public void setBasePrice(String basePrice) {
      this.basePrice = basePrice;
    }

    public void setDiscountDesc(String discountDesc) {
      this.discountDesc = discountDesc;
    }

    public void setNeedOpenVip(String needOpenVip) {
      this.needOpenVip = needOpenVip;
    }

    public void setRealPrice(String realPrice) {
      this.realPrice = realPrice;
    }
  }

  /**
   * One recommended item; only coverUrl has a non-null default.
   */
  public static class AudioRecommand extends BaseGsonBean {

    private String title;

    private String adid;

    private String listenCount;

    /**
     * Kept as an int, not a boolean, so callers compare its value themselves.
     */
    private int isRich;

    /**
     * Public and initialised to an empty string, so reading it without a set gives "" rather than
     * null.
     */
    public String coverUrl = "";

    public String getCoverUrl() {
      return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
      this.coverUrl = coverUrl;
    }

    public String getAdid() {
      return adid;
    }

    public int getIsRich() {
      return isRich;
    }

    public String getListenCount() {
      return listenCount;
    }

    public String getTitle() {
      return title;
    }

    public void setAdid(String adid) {
      this.adid = adid;
    }

    public void setIsRich(int isRich) {
      this.isRich = isRich;
    }

    public void setListenCount(String listenCount) {
      this.listenCount = listenCount;
    }

    public void setTitle(String title) {
      this.title = title;
    }
  }

  /**
   * Holds the two price offers side by side; either one may be null on its own.
   */
  public static class BookDiscount extends BaseGsonBean {

    private Discount discount;//折扣

    private LimitPrice limitPrice;//限免价

    public Discount getDiscount() {
      return discount;
    }

    public LimitPrice getLimitPrice() {
      return limitPrice;
    }

    public void setDiscount(
        Discount discount) {
      this.discount = discount;
    }

    public void setLimitPrice(
        LimitPrice limitPrice) {
      this.limitPrice = limitPrice;
    }

  }

  public static class Discount extends BaseGsonBean {

    /**
     * Stored as a plain int with no range check.
     */
    private int percent; //折扣百分比

    private int level;//用户等级

    private long begin;//开始时间

    private long end;//结束时间

    private String desc;//折扣描述

    private int priority;//优先级

    public int getPercent() {
      return percent;
    }

    public long getBegin() {
      return begin;
    }

    public String getDesc() {
      return desc;
    }

    public long getEnd() {
      return end;
    }

    public int getLevel() {
      return level;
    }

    public int getPriority() {
      return priority;
    }

    public void setPercent(int percent) {
      this.percent = percent;
    }

    public void setBegin(long begin) {
      this.begin = begin;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public void setEnd(long end) {
      this.end = end;
    }

    public void setLevel(int level) {
      this.level = level;
    }

    public void setPriority(int priority) {
      this.priority = priority;
    }

    /**
     * Prints all six fields, with desc shown as "null" when unset.
     */
    @Override
    public String toString() {
      return "Discount [percent=" + percent + ", level=" + level + ", begin=" + begin + ", end="
          + end + ", desc=" + desc + ", priority=" + priority + "]";
    }

  }

  /**
   * Same shape as Discount, with price in place of percent. The two have no shared base, so a
   * change to the common fields must be made in both.
   */
  public static class LimitPrice extends BaseGsonBean {

    private int price;//limitPrice字段

    private int level;//用户等级

    private long begin;//开始时间

    private long end;//结束时间

    private String desc;//折扣描述

    private int priority;//优先级

    public long getBegin() {
      return begin;
    }

    public String getDesc() {
      return desc;
    }

    public long getEnd() {
      return end;
    }

    public int getLevel() {
      return level;
    }

    public int getPrice() {
      return price;
    }

    public int getPriority() {
      return priority;
    }

    public void setBegin(long begin) {
      this.begin = begin;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public void setEnd(long end) {
      this.end = end;
    }

    public void setLevel(int level) {
      this.level = level;
    }

    public void setPrice(int price) {
      this.price = price;
    }

    public void setPriority(int priority) {
      this.priority = priority;
    }

    @Override
    public String toString() {
      // Same six-field layout as Discount.toString, with price first.
      return "LimitPrice [price=" + price + ", level=" + level + ", begin=" + begin + ", end="
          + end + ", desc=" + desc + ", priority=" + priority + "]";
    }

  }
}
