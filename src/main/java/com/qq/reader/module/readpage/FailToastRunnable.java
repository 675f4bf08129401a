/*
 * When run, toasts the R.string.paly_error text, resolved through the context of the callback's
 * page view; AppDownloadAdCallback.onFail posts it to the UI thread.
 */
package com.qq.reader.module.readpage;

import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.talmero.R;

public class FailToastRunnable implements Runnable {
    public final AppDownloadAdCallback parent;

    public FailToastRunnable(AppDownloadAdCallback appdownloadadcallback) {
        super();
        parent = appdownloadadcallback;
    }

    @Override
    public void run() {
        ToastUtil.showToast(ReaderTextPageView.accessContext(parent.pageView).getString(R.string.paly_error));
    }
}
