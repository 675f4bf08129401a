package pay;

/**
 * One coin amount of the charge list (ChargeAmountAdapter), as the charge config gives it: the
 * coins, the discount in percent (discountType 1: no discount, full price) and whether it shows
 * the gift badge.
 */
public class ChargeItem {
    private int coinAmount;
    private int discountType;
    private int discount;
    private boolean badge;

    public int getCoinAmount() {
        return coinAmount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public int getDiscount() {
        return discount;
    }

    public boolean hasBadge() {
        return badge;
    }
}
