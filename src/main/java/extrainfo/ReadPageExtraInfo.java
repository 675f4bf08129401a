package extrainfo;

import com.qq.reader.bookhandle.db.handle.model.ReadDialogConfigItem;
import com.qq.reader.common.mark.Mark;

import couponbean.CouponInfo;
import discount.DiscountInfo;
import discount.FullDiscountInfo;

/**
 * What the reading page holds besides the text for the book on screen: the coupon and discounts
 * on offer, the limited-free window (held as a mark holds it), the pay dialog's configuration and
 * price, and which pay popups may show. Empty until the page's online book brings them.
 */
public class ReadPageExtraInfo {
    public DiscountInfo discountInfo;
    public FullDiscountInfo fullDiscount;
    public CouponInfo couponInfo;
    public ReadDialogConfigItem dialogConfig;
    public Mark limitInfo;
    public int price;
    public boolean loading;
    public boolean showBatchBuy;
    public boolean showFullReduction;
    public int sourceFlag;

    public Mark getLimitInfo() {
        return limitInfo;
    }

    /** Back to empty, as when another book is opened. */
    public void reset() {
        discountInfo = null;
        fullDiscount = null;
        couponInfo = null;
        dialogConfig = null;
        limitInfo = null;
        price = 0;
        loading = false;
        showBatchBuy = false;
        showFullReduction = false;
        sourceFlag = 0;
    }
}
