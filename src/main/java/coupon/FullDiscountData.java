/*
 * Holds a list of full-discount offers and one selected offer, both public and null by default.
 */
package coupon;

import java.util.List;

public class FullDiscountData {
    public List<discount.FullDiscountInfo> discounts;
    public discount.FullDiscountInfo selected;
}
