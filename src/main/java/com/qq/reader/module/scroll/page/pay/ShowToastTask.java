/*
 * Runnable that AppAdLoadCallback posts to the UI thread on ad failure; it shows a toast with a
 * string resource read through the page's context.
 */
package com.qq.reader.module.scroll.page.pay;

import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.talmero.R;

public class ShowToastTask implements Runnable {
    public final AppAdLoadCallback callback;

    public ShowToastTask(AppAdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.showToast(ReaderPayPageView.getPageContext(callback.pageView).getString(R.string.G0));
    }
}
