/*
 * Listener for a payment: onPayStart carries no data, while success and failure each carry the
 * PayOrder.
 */
package pay;

public interface PayCallback {
    void onPaySuccess(PayOrder payOrder);
    void onPayFailed(PayOrder payOrder);
    void onPayStart();
}
