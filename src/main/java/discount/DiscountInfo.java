package discount;

public class DiscountInfo extends FullDiscountInfo {
    public int activityId;
    public String reportInfo;
    /** The coupon the discount hands out, and the key it is received with. */
    public long couponId;
    public String couponKey;
    public long getCouponId() {
        return couponId;
    }
    public String getCouponKey() {
        return couponKey;
    }
    public int getActivityId() {
        return activityId;
    }
    public String getReportInfo() {
        return reportInfo;
    }
}
