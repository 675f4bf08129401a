package coupon;

import java.util.List;

// P3SKEL
public class FullDiscountData {
    public List discounts;
    public Object selected;
}
