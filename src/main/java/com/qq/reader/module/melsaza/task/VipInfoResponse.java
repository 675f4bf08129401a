package com.qq.reader.module.melsaza.task;

import java.util.List;

/**
 * {"body":{"userVipInfo":{...},"gearList":[...]}}: the VIP card's data. The user's info carries
 * its text config as a JSON string ({@link VipConfig}).
 */
public class VipInfoResponse {
    private VipInfoBean body;

    public VipInfoBean getBody() {
        return body;
    }

    public static class VipInfoBean {
        private UserVipInfo userVipInfo;
        private List<PayLevelBean> gearList;

        public UserVipInfo getUserVipInfo() {
            return userVipInfo;
        }

        public List<PayLevelBean> getGearList() {
            return gearList;
        }
    }

    /** Whether the daily coupon banner shows, how many coupons, whether today's is still to get. */
    public static class UserVipInfo {
        private boolean showCoupon;
        private int couponCount;
        private boolean getCoupon;
        private String config;

        public boolean getShowCoupon() {
            return showCoupon;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public boolean isGetCoupon() {
            return getCoupon;
        }

        public String getConfig() {
            return config;
        }
    }

    /** One level: its price, days, unit (2: a trial of days) and whether it is the first month's offer. */
    public static class PayLevelBean {
        private double showprice;
        private int days;
        private int unit;
        private boolean firstVipLevel;

        public double getShowprice() {
            return showprice;
        }

        public int getDays() {
            return days;
        }

        public int getUnit() {
            return unit;
        }

        public boolean isFirstVipLevel() {
            return firstVipLevel;
        }
    }

    /** The card's texts for an ordinary charge, a first charge and a special discount. */
    public static class VipConfig {
        private VipConfigBean commonCharge;
        private VipConfigBean firstCharge;
        private VipConfigBean specialDiscount;

        public VipConfigBean getCommonCharge() {
            return commonCharge;
        }

        public VipConfigBean getFirstCharge() {
            return firstCharge;
        }

        public VipConfigBean getSpecialDiscount() {
            return specialDiscount;
        }
    }

    public static class VipConfigBean {
        private String title;
        private String desc;
        private String btnLabel;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getBtnLabel() {
            return btnLabel;
        }
    }
}
