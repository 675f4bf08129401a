/*
 * Holds the monthly membership page's data: the outer bean carries the member's state, contract
 * and the page texts, and nests a list of purchase tiers and a list of benefit icons. Every getter
 * hands back its field as it is, so a value the answer left out reads as null, 0 or false.
 */
package com.qq.reader.common.bean;

import java.util.List;

/**
 * 包月（会员）页的数据：开通档位、会员权益图标、会员状态（monthStatus 2 为包月中；heytapVipStatus
 * 1/2/3 为帐号会员）、连续包月签约状态、到期时间（秒）、档位版本和区号、头像和说明。
 */
public class BookMelsaZaBean {

    /**
     * Null until filled; callers must check before walking the tiers.
     */
    private List<PayLevelBean> payLevel;
    /**
     * Null until filled, like payLevel.
     */
    private List<Icon> icons;
    private int monthStatus;
    private int heytapVipStatus;
    private int contractStatus;
    private boolean contractType;
    /**
     * Kept as a long; callers working in milliseconds must scale it, since the class comment gives
     * seconds.
     */
    private long vipEndTime;
    private int gearVersion;
    private int areaId;
    private String iconUrl;
    private String explain;

    public List<PayLevelBean> getPayLevel() {
        return payLevel;
    }

    public List<Icon> getIcons() {
        return icons;
    }

    public int getMonthStatus() {
        return monthStatus;
    }

    public int getHeytapVipStatus() {
        return heytapVipStatus;
    }

    public int getContractStatus() {
        return contractStatus;
    }

    public boolean isContractType() {
        return contractType;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public int getGearVersion() {
        return gearVersion;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getExplain() {
        return explain;
    }

    /**
     * 一个开通档位：几个月（天数）、书币价（ywAmount）、现价与原价（元）、折扣（百分比）、
     * 是否连续包月（autoDeduct 1）、是否首月档位（firstVipLevel，标签用其 desc）及计费单位（unit 2 为按天）、次月价格、活动文案和标题。
     */
    public static class PayLevelBean {
        private int gearId;
        private int month;
        private int days;
        private int discount;
        /**
         * Kept as text, unlike the two yuan prices below, which are doubles.
         */
        private String ywAmount;
        private double showprice;
        private double amount;
        private int autoDeduct;
        private int unit;
        /**
         * Text, like ywAmount, not a number.
         */
        private String nextMonthPrice;
        private String activityText;
        private String showTitle;
        private String desc;
        private boolean firstVipLevel;
        /**
         * The only field in the class with a setter, so which tier is chosen can change on the
         * client after loading; it starts false.
         */
        private boolean selected;

        public int getGearId() {
            return gearId;
        }

        public int getMonth() {
            return month;
        }

        public int getDays() {
            return days;
        }

        public int getDiscount() {
            return discount;
        }

        public String getYwAmount() {
            return ywAmount;
        }

        public double getShowprice() {
            return showprice;
        }

        public double getAmount() {
            return amount;
        }

        public int getAutoDeduct() {
            return autoDeduct;
        }

        public int getUnit() {
            return unit;
        }

        public String getNextMonthPrice() {
            return nextMonthPrice;
        }

        public String getActivityText() {
            return activityText;
        }

        public String getShowTitle() {
            return showTitle;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isFirstVipLevel() {
            return firstVipLevel;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Setting one tier does not clear the others; a caller keeping a single choice must reset
         * the rest itself.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * 一项会员权益：名称、图标和点开的地址。
     */
    public static class Icon {
        /**
         * Each icon is read only; none of its three fields has a setter.
         */
        private String iconName;
        private String iconImage;
        private String iconurl;

        public String getIconName() {
            return iconName;
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getIconurl() {
            return iconurl;
        }
    }
}
