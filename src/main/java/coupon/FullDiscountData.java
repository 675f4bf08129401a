package coupon;

import java.util.List;

public class FullDiscountData {
    public List discounts;
    public Object selected;
}
