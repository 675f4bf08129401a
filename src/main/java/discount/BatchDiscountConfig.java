package discount;

/** Whether the batch-buy discount popup is on (off until a config turns it on). */
public class BatchDiscountConfig {
    public static final BatchDiscountConfig instance = new BatchDiscountConfig();
    public boolean batchBuyDiscountEnable;
}
