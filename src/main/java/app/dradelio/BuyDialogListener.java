/*
 * Callbacks for a buy dialog being cancelled or its auto-pay choice changing.
 */
package app.dradelio;

public interface BuyDialogListener {
    void onCancel();
    void onAutoPayChanged(boolean autoPay);
}
