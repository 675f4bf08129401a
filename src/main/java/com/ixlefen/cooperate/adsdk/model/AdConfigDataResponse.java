/*
 * Models the server's ad configuration reply: a result code, version, expiry, platform list and ad
 * positions, where each position holds a list of strategies. Every nested bean is passive except
 * StrategiesBean. On each call it checks, against the device clock and the current date, whether a
 * strategy is inside its daily time window, under its daily show limit and under its daily click
 * limit. PositionsBean.checkPositionLimitValid runs those three checks over its strategies and
 * reports whether any one strategy passes all of them. Nothing is cached, and every check is
 * recomputed from the stored fields.
 */
package com.ixlefen.cooperate.adsdk.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.JsonAdapter;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.utils.DateUtil;
import com.ixlefen.cooperate.adsdk.jsonadapter.JsonObjectToStringDeserialize;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * 后台返回的广告配置信息
 */
public class AdConfigDataResponse extends BaseGsonBean {

  /**
   * Filled by deserialization or the setters; no setter validates its value, and the list setters
   * keep the reference they are given.
   */
  private int code;
  private long version;
  private long expire;
  /**
   * Platforms and positions stay null unless data or a setter supplies them, so callers should
   * null-check these getters.
   */
  private List<AdPlatfomBean> platforms;

  private List<PositionsBean> positions;

  public int getCode() {
    return code;
  }

  public long getExpire() {
    return expire;
  }

  public List<AdPlatfomBean> getPlatforms() {
    return platforms;
  }

  public List<PositionsBean> getPositions() {
    return positions;
  }

  public long getVersion() {
    return version;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setExpire(long expire) {
    this.expire = expire;
  }

  public void setPlatforms(List<AdPlatfomBean> platforms) {
    this.platforms = platforms;
  }

  public void setPositions(List<PositionsBean> positions) {
    this.positions = positions;
  }

  public void setVersion(long version) {
    this.version = version;
  }

  @Override
  public String toString() {
    return "AdConfigDataResponse{" + "code=" + code + ", version=" + version + ", expire=" + expire
        + ", platforms=" + platforms + ", positions=" + positions + '}';
  }

  /**
   * One ad position with its strategies and optional position rule; it and the nested beans
   * defined here implement Serializable.
   */
  public static class PositionsBean extends BaseGsonBean implements Serializable {

    private long id;
    private int mode;
    /**
     * Gson reads this field through JsonObjectToStringDeserialize instead of its default String
     * handling, so ad holds whatever string that adapter produces.
     */
    @JsonAdapter(JsonObjectToStringDeserialize.class)
    private String ad;
    /**
     * Public, with no getter or setter; the first constructor leaves it 0 and only the second
     * constructor sets it.
     */
    public int expire;
    private List<StrategiesBean> strategies;
    /**
     * No constructor sets the rule; it comes from deserialization or setAdPositionRule and is null
     * otherwise.
     */
    private AdPositionRule adPositionRule;

    /**
     * Leaves expire at 0 and adPositionRule null, and keeps the strategies list by reference.
     */
    public PositionsBean(long id, String ad, int mode,
        List<StrategiesBean> strategies) {
      this.id = id;
      this.ad = ad;
      this.mode = mode;
      this.strategies = strategies;
    }

    /**
     * 是否存在时间段、展示次数、点击次数限制均有效的广告策略
     */
    public boolean checkPositionLimitValid() {
      // A null or empty list means no strategy can qualify.
      if (strategies == null || strategies.isEmpty()) {
        return false;
      }
      // Returns at the first strategy that passes and skips null elements. The checks run in the
      // order time, show count, click count and short-circuit, so a failed time check skips the
      // date parsing done by the other two.
      for (StrategiesBean strategy : strategies) {
        if (strategy != null && strategy.isAccordTimeValid() && strategy.isQuantityLimitValid()
            && strategy.isClickLimitValid()) {
          return true;
        }
      }
      return false;
    }

    /**
     * Same as the other constructor, but also sets expire.
     */
    public PositionsBean(int expire, long id, String ad, int mode,
        List<StrategiesBean> strategies) {
      this.expire = expire;
      this.id = id;
      this.ad = ad;
      this.mode = mode;
      this.strategies = strategies;
    }

    public String getAd() {
      return ad;
    }

    public AdPositionRule getAdPositionRule() {
      return adPositionRule;
    }

    public long getId() {
      return id;
    }

    public int getMode() {
      return mode;
    }

    public List<StrategiesBean> getStrategies() {
      return strategies;
    }

    public void setAd(String ad) {
      this.ad = ad;
    }

    public void setAdPositionRule(AdPositionRule adPositionRule) {
      this.adPositionRule = adPositionRule;
    }

    public void setId(long id) {
      this.id = id;
    }

    public void setMode(int mode) {
      this.mode = mode;
    }

    public void setStrategies(
        List<StrategiesBean> strategies) {
      this.strategies = strategies;
    }

    @Override
    public String toString() {
      return "PositionsBean{" + "expire=" + expire + ", id=" + id + ", strategies=" + strategies
          + ", mode=" + mode + ", ad='" + ad + '\'' + ", adPositionRule=" + adPositionRule + '}';
    }

    /**
     * Daily click counter for one strategy: date is the day that clickCount belongs to, and
     * clickMaxLimit is the cap. isClickLimitValid reads only these three fields, not posId or
     * strategyId.
     */
    public static class ClickAdLimitBean extends BaseGsonBean implements Serializable {

      private String posId;
      private long strategyId;
      private String date;
      private int clickCount;
      private int clickMaxLimit;

      public int getClickCount() {
        return clickCount;
      }

      public int getClickMaxLimit() {
        return clickMaxLimit;
      }

      public String getDate() {
        return date;
      }

      public String getPosId() {
        return posId;
      }

      public long getStrategyId() {
        return strategyId;
      }

      public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
      }

      public void setClickMaxLimit(int clickMaxLimit) {
        this.clickMaxLimit = clickMaxLimit;
      }

      public void setDate(String date) {
        this.date = date;
      }

      public void setPosId(String posId) {
        this.posId = posId;
      }

      public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
      }

      @Override
      public String toString() {
        return "ClickAdLimitBean{" + "posId='" + posId + '\'' + ", strategyId=" + strategyId
            + ", date='" + date + '\'' + ", clickCount=" + clickCount + ", clickMaxLimit="
            + clickMaxLimit + '}';
      }
    }

    /**
     * Daily show counter for one strategy, laid out like ClickAdLimitBean. isQuantityLimitValid
     * reads only count, date and limit.
     */
    public static class QuantityLimitBean extends BaseGsonBean implements Serializable {

      private String posId;
      private long strategyId;
      private int count;
      private String date;
      private int limit;

      public int getCount() {
        return count;
      }

      public String getDate() {
        return date;
      }

      public int getLimit() {
        return limit;
      }

      public String getPosId() {
        return posId;
      }

      public long getStrategyId() {
        return strategyId;
      }

      public void setCount(int count) {
        this.count = count;
      }

      public void setDate(String date) {
        this.date = date;
      }

      public void setLimit(int limit) {
        this.limit = limit;
      }

      public void setPosId(String posId) {
        this.posId = posId;
      }

      public void setStrategyId(long strategyId) {
        this.strategyId = strategyId;
      }

      @Override
      public String toString() {
        return "QuantityLimitBean{" + "posId='" + posId + '\'' + ", strategyId=" + strategyId
            + ", count=" + count + ", date='" + date + '\'' + ", limit=" + limit + '}';
      }
    }

    /**
     * One serving rule of a position. Its availability comes from the time window and the two
     * limit beans, and the bidding-group flag comes from strategyProperties.
     */
    public static class StrategiesBean extends BaseGsonBean implements Serializable {

      private long id;
      private int pageSpan;
      int platform;

      private String posid;
      private int adShowTime;
      private TimeBean time;
      private List<StyleBean> styles;
      private String rule;
      /**
       * Starts at 0. getPriority reports any negative value as 0, while toString prints the raw
       * value.
       */
      private int priority = 0;
      /**
       * The plain quantityLimit and clickAdLimit ints are separate from the limit beans; the
       * validity checks below read only quantityLimitBean and clickAdLimitBean.
       */
      private int quantityLimit;
      /**
       * 广告展示次数限制
       */
      private QuantityLimitBean quantityLimitBean;
      private int clickAdLimit;
      /**
       * 广告点击次数限制
       */
      private ClickAdLimitBean clickAdLimitBean;
      private StrategyProperties strategyProperties;

      /**
       * Tells whether the current time falls inside the strategy's daily hour:minute:second
       * window. A missing time bean or two empty bounds means no restriction, and a bound that
       * cannot be parsed is treated as open.
       */
      public boolean isAccordTimeValid() {
        if (time == null || (TextUtils.isEmpty(time.getGreaterEqual()) && TextUtils
            .isEmpty(time.getLess()))) {
          return true;
        }

        // Read once, so every comparison below uses the same instant.
        long currentTime = System.currentTimeMillis();

        // Each bound becomes today's date with its hour, minute and second replaced. MILLISECOND
        // is never set, so it keeps the value from the moment getInstance ran.
        Calendar beginTimeCalendar = null;
        Calendar endTimeCalendar = null;
        try {
          // A null bound throws NullPointerException here, and the catch turns that into an open
          // start. A string without exactly three colon-separated parts, such as an empty one,
          // also leaves the start open.
          String[] greaterEqual = time.getGreaterEqual().split(":");
          if (greaterEqual.length == 3) {
            beginTimeCalendar = Calendar.getInstance();
            // Integer.valueOf throws on non-numeric parts. An out-of-range value such as hour 25
            // is accepted, because a default Calendar is lenient and rolls it into the next day.
            beginTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(greaterEqual[0]));
            beginTimeCalendar.set(Calendar.MINUTE, Integer.valueOf(greaterEqual[1]));
            beginTimeCalendar.set(Calendar.SECOND, Integer.valueOf(greaterEqual[2]));
          }
        } catch (Exception e) {
          // A parse error is only logged, and the start side is left open.
          beginTimeCalendar = null;
          e.printStackTrace();
        }
        try {
          // Parsed the same way as the start bound.
          String[] less = time.getLess().split(":");
          if (less.length == 3) {
            endTimeCalendar = Calendar.getInstance();
            endTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(less[0]));
            endTimeCalendar.set(Calendar.MINUTE, Integer.valueOf(less[1]));
            endTimeCalendar.set(Calendar.SECOND, Integer.valueOf(less[2]));
          }
        } catch (Exception e) {
          // A parse error is only logged, and the end side is left open.
          endTimeCalendar = null;
          e.printStackTrace();
        }

        // With both bounds set, an end that is not after the begin means the window crosses
        // midnight.
        if (beginTimeCalendar != null && endTimeCalendar != null) {
          long beginTime = beginTimeCalendar.getTimeInMillis();
          // Example: 22:00:00 to 02:00:00 gives end <= begin. Up to today 02:00 the window runs
          // from yesterday 22:00; otherwise end moves to tomorrow 02:00 and the window runs from
          // today 22:00 until then. Equal bounds likewise give a 24-hour window.
          if (endTimeCalendar.getTimeInMillis() <= beginTimeCalendar.getTimeInMillis()) {
            //广告时段跨两天的处理
            if (currentTime <= endTimeCalendar.getTimeInMillis()) {
              // The current time is at or before today's end, so the window opened yesterday.
              beginTimeCalendar.add(Calendar.DAY_OF_YEAR, -1);
              beginTime = beginTimeCalendar.getTimeInMillis();
            } else {
              // The current time is past today's end, so the window closes tomorrow and begin
              // stays today.
              endTimeCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
          }
          // Both ends are inclusive; with 09:00:00 to 18:00:00, a current time of 12:30 passes and
          // 20:00 fails.
          return currentTime >= beginTime
              && currentTime <= endTimeCalendar.getTimeInMillis();
        } else if (beginTimeCalendar != null) {
          // With only a start, the window runs to the end of the same day; a start of 20:00:00 is
          // open from 20:00 until midnight and closed after midnight.
          return currentTime >= beginTimeCalendar.getTimeInMillis();
        } else if (endTimeCalendar != null) {
          // With only an end, the window is open from midnight up to the end time.
          return currentTime <= endTimeCalendar.getTimeInMillis();
        }
        // Neither bound yielded a calendar, so no time restriction applies.
        return true;
      }

      /**
       * A null strategyProperties counts as not a bidding-group strategy; otherwise the answer is
       * whatever StrategyProperties reports.
       */
      public boolean isBiddingGroupStrategy() {
        if (getStrategyProperties() == null) {
          return false;
        } else {
          return getStrategyProperties().isBiddingGroupStrategy();
        }
      }

      /**
       * true 有效，false无效
       */
      public boolean isClickLimitValid() {
        // Today's date as a number, read on every call. parseLong throws on any non-digit text,
        // and nothing here catches it.
        long currentDate = Long.parseLong(DateUtil.getCurrentDate(""));

        // No bean, or a cap of 0 or less, means clicks are unlimited.
        if (clickAdLimitBean == null || clickAdLimitBean.getClickMaxLimit() <= 0) {
          return true;
        } else {
          Log.d("TAG_AdManager", "isClickLimitValid " + clickAdLimitBean);
          // A positive cap with an empty stored date skips this block and reaches the final false.
          if (clickAdLimitBean.getClickMaxLimit() > 0 && !TextUtils
              .isEmpty(clickAdLimitBean.date)) {
            // The stored date must also parse as a number, and the two dates are compared as plain
            // longs.
            long clickAdDate = Long.parseLong(clickAdLimitBean.date);
            // On the same day, the strategy is valid while the count is below the cap; count 2
            // with cap 3 is valid, and count 3 with cap 3 is not.
            if (clickAdDate == currentDate) {  // 同一天要小于限制值
              return clickAdLimitBean.getClickCount() < clickAdLimitBean.getClickMaxLimit();
            } else if (currentDate > clickAdDate) {  // 前一天必定小于限制
              return true;
            }
            // A stored date later than today gives false.
            return false;
          }
        }
        return false;
      }

      /**
       * true 有效，false无效
       */
      public boolean isQuantityLimitValid() {
        // Mirrors isClickLimitValid, using count and limit from quantityLimitBean.
        long currentDate = Long.parseLong(DateUtil.getCurrentDate(""));

        // No bean, or a limit of 0 or less, means shows are unlimited.
        if (quantityLimitBean == null || quantityLimitBean.getLimit() <= 0) {
          return true;
        } else {
          com.tencent.mars.xlog.Log.d("TAG_AdManager", "isQuantityLimitValid " + quantityLimitBean);
          if (quantityLimitBean.getLimit() > 0 && !TextUtils
              .isEmpty(quantityLimitBean.date)) {
            long limitDate = Long.parseLong(quantityLimitBean.date);
            // With limit 5, a count of 4 today allows one more show, and a count of 5 blocks shows
            // until the date changes.
            if (limitDate == currentDate) {  // 同一天要小于限制值
              return quantityLimitBean.count < quantityLimitBean.getLimit();
            } else if (currentDate > limitDate) {  // 前一天必定小于限制
              return true;
            }
            // A stored date later than today gives false, and so does a positive limit with an
            // empty date, through the final return.
            return false;
          }
        }
        return false;
      }

      public int getAdShowTime() {
        return adShowTime;
      }

      public int getClickAdLimit() {
        return clickAdLimit;
      }

      public ClickAdLimitBean getClickAdLimitBean() {
        return clickAdLimitBean;
      }

      public long getId() {
        return id;
      }

      public List<StyleBean> getStyles() {
        return styles;
      }

      public void setStyles(List<StyleBean> styles) {
        this.styles = styles;
      }

      public TimeBean getTime() {
        return time;
      }

      public void setAdShowTime(int adShowTime) {
        this.adShowTime = adShowTime;
      }

      public void setClickAdLimit(int clickAdLimit) {
        this.clickAdLimit = clickAdLimit;
      }

      public void setClickAdLimitBean(ClickAdLimitBean clickAdLimitBean) {
        this.clickAdLimitBean = clickAdLimitBean;
      }

      public void setId(long id) {
        this.id = id;
      }

      public void setTime(
          TimeBean time) {
        this.time = time;
      }

      public int getPageSpan() {
        return pageSpan;
      }

      public void setPageSpan(int pageSpan) {
        this.pageSpan = pageSpan;
      }

      public int getPriority() {
        if (priority < 0) {
          return 0;
        }
        return priority;
      }

      public void setPriority(int priority) {
        this.priority = priority;
      }

      public String getRule() {
        return rule;
      }

      public void setRule(String rule) {
        this.rule = rule;
      }

      public int getPlatform() {
        return platform;
      }

      public void setPlatform(int platform) {
        this.platform = platform;
      }

      public String getPosid() {
        return posid;
      }

      public void setPosid(String posid) {
        this.posid = posid;
      }

      public int getQuantityLimit() {
        return quantityLimit;
      }

      public void setQuantityLimit(int quantityLimit) {
        this.quantityLimit = quantityLimit;
      }

      public QuantityLimitBean getQuantityLimitBean() {
        return quantityLimitBean;
      }

      public void setQuantityLimitBean(QuantityLimitBean quantityLimitBean) {
        this.quantityLimitBean = quantityLimitBean;
      }

      public StrategyProperties getStrategyProperties() {
        return strategyProperties;
      }

      public void setStrategyProperties(StrategyProperties strategyProperties) {
        this.strategyProperties = strategyProperties;
      }

      @Override
      public String toString() {
        return "StrategiesBean{" + "id=" + id + ", pageSpan=" + pageSpan + ", platform=" + platform
            + ", posid='" + posid + '\'' + ", time=" + time + ", styles=" + styles + ", rule='"
            + rule + '\'' + ", priority=" + priority + ", quantityLimit=" + quantityLimit
            + ", quantityLimitBean=" + quantityLimitBean + ", clickAdLimit=" + clickAdLimit
            + ", clickAdLimitBean=" + clickAdLimitBean + ", adShowTime=" + adShowTime
            + ", strategyProperties=" + strategyProperties + '}';
      }

      /**
       * greaterEqual : 00:00:00 less : 00:00:00
       */

      public static class TimeBean extends BaseGsonBean implements Serializable {

        /**
         * Read by isAccordTimeValid as three colon-separated integers, hour:minute:second. Either
         * bound may be null or empty to leave that side open.
         */
        private String greaterEqual;
        private String less;

        public String getGreaterEqual() {
          return greaterEqual;
        }

        public String getLess() {
          return less;
        }

        public void setGreaterEqual(String greaterEqual) {
          this.greaterEqual = greaterEqual;
        }

        public void setLess(String less) {
          this.less = less;
        }

        @Override
        public String toString() {
          return "TimeBean{" + "greaterEqual='" + greaterEqual + '\'' + ", less='" + less + '\''
              + '}';
        }
      }

      public static class StyleBean extends BaseGsonBean implements Serializable {

        /**
         * String keys equal to the four field names below.
         */
        public static final String STYLE_ID = "id";
        public static final String STYLE_SPEC = "spec";
        public static final String STYLE_WIDTH = "width";
        public static final String STYLE_HEIGHT = "height";

        private int id;
        private int spec;
        private int width;
        private int height;

        public int getHeight() {
          return height;
        }

        public int getId() {
          return id;
        }

        public int getSpec() {
          return spec;
        }

        public int getWidth() {
          return width;
        }

        public void setHeight(int height) {
          this.height = height;
        }

        public void setId(int id) {
          this.id = id;
        }

        public void setSpec(int spec) {
          this.spec = spec;
        }

        public void setWidth(int width) {
          this.width = width;
        }

        @Override
        public String toString() {
          return "StyleBean{" + "id=" + id + ", spec=" + spec + ", width=" + width + ", height="
              + height + '}';
        }
      }
    }
  }
}
