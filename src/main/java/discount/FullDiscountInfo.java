package discount;

public class FullDiscountInfo {
    public Object discount;
    public int discountId;
    public int index;
    public Object getDiscount() {
        return discount;
    }
    public int getDiscountId() {
        return discountId;
    }
    public int getIndex() {
        return index;
    }
}
