/*
 * A single-method callback, so callers may pass a lambda.
 */
package app.coupon;

import com.qq.reader.pay.response.BubblePresentResponse;

/**
 * 阅读页顶部充值气泡的查询结果（没有气泡时为 null）
 */
public interface BubblePresentCallback {
    void onResult(BubblePresentResponse response);
}
