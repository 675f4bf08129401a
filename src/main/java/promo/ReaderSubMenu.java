package promo;

/**
 * 支付方式选择的结果：0 现金支付，1 微信支付。
 */
public interface ReaderSubMenu {
    void onSelected(int payChannelType);
}
