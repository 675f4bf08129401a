package discount;

public class FullDiscountInfo {
    public Object discount;
    public int discountId;
    public int index;
    /** The discounted price and the amount saved, in fen (the dialog shows yuan). */
    public int price;
    public int savedAmount;
    public Object getDiscount() {
        return discount;
    }
    public int getDiscountId() {
        return discountId;
    }
    public int getIndex() {
        return index;
    }
    public int getPrice() {
        return price;
    }
    public int getSavedAmount() {
        return savedAmount;
    }
}
