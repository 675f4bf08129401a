/*
 * Declares what a purchase dialog offers its callers: price and book id lookup, showing it,
 * setting source, position, listener and pay callback, and receiving activity results.
 */
package app.dradelio;

import android.content.Intent;

import com.qq.reader.view.DialogWrapper;

import pay.PayCallback;

public interface DialogView {
    int getPrice();

    void show();

    void setSource(String s);

    void setListener(BuyDialogListener buyDialogListener);

    void setPosition(int position);

    void setBuyResultHandler(PayCallback callback);

    String getBookId();

    void onActivityResult(int requestCode, Intent data, boolean resultOk);

    DialogWrapper getDialog();
}
