package extrainfo;

import discount.DiscountInfo;

// P3SKEL
public class ReadPageExtraInfo {
    public DiscountInfo discountInfo;
}
