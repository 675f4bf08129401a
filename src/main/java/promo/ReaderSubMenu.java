package promo;

/**
 * Told which pay channel the user picked in the channel choice dialog (0 WeChat, 1 Alipay).
 */
public interface ReaderSubMenu {
    void onSelected(int channelType);
}
