package coupon;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.reader.activity.CouponFetchCallback;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;

/** Whether a paid chapter's answer offers a coupon the reader may use, and handing it over. */
public class CouponChecker {
    private static final CouponChecker INSTANCE = new CouponChecker();
    private ReadOnlineResult lastResult;

    public static CouponChecker getInstance() {
        return INSTANCE;
    }

    /** The chapter's answer names a coupon and the mark lets coupons be used. */
    public boolean hasUsableCoupon(Mark mark, ReadOnlineResult onlineResult) {
        lastResult = onlineResult;
        return onlineResult != null && !TextUtils.isEmpty(onlineResult.getCouponInfo())
                && (mark == null || mark.isAutoCoupon() || onlineResult.getLastCouponId() > 0);
    }

    /** The coupons are those of the answer checked last; the callback hears on the main thread. */
    public void fetchCoupons(long bookId, final CouponFetchCallback callback) {
        final boolean has = lastResult != null && !TextUtils.isEmpty(lastResult.getCouponInfo());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFetched(has);
            }
        });
    }
}
