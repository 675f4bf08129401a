/*
 * Contract for a pay page that is also a ReaderPageController read-page callback. It exposes its
 * controller and takes calls to refresh pay state and the page, fill header info, hide loading and
 * handle results and unlock clicks.
 */
package com.qq.reader.module.scroll.page.pay;

import android.content.Intent;
import android.view.View;

import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.readpage.view.model.UnlockModel;

public interface PayPageView extends ReaderPageController.ReadPageCallback {
    ReaderPageController getOnlinePayPage();

    void hideLoading();

    void onActivityResult(int i, int i2, Intent intent);

    void onUnlockItemClick(UnlockModel unlockModel, View view, int i);

    void refreshPayState();

    void setPayHeadInfoByReaderPage();
    void dismissPayLoading();
    void refreshPayPage();
}
