package extrainfo;

import discount.DiscountInfo;

public class ReadPageExtraInfo {
    public DiscountInfo discountInfo;
}
