/*
 * Forwards a single dialog answer, agree or cancel, to every confirm callback queued in the
 * JSAdv's pending list, then empties that list. Because of the clearing, each queued callback gets
 * one answer, and callbacks queued later wait for the next dialog.
 */
package com.qq.reader.common.web.js.v1;

import com.tencent.mars.xlog.Log;

import java.util.List;

import ad.helper.DownloadDialogUtils;

class JSAdvConfirmCallback implements DownloadDialogUtils.ConfirmCallback {
    final JSAdv jsAdv;

    @Override
    public void onAgree() {
        // The list is cleared only after the loop, because removing entries while the for-each
        // iterates over the same list would throw ConcurrentModificationException.
        for (DownloadDialogUtils.ConfirmCallback listener : (List<DownloadDialogUtils.ConfirmCallback>) JSAdv.getCheckDownloadNetList(jsAdv)) {
            Log.d(JSAdv.TAG, "listener " + listener);
            listener.onAgree();
        }

        JSAdv.getCheckDownloadNetList(jsAdv).clear();
    }

    @Override
    public void onCancel() {
        for (DownloadDialogUtils.ConfirmCallback listener : (List<DownloadDialogUtils.ConfirmCallback>) JSAdv.getCheckDownloadNetList(jsAdv)) {
            Log.d(JSAdv.TAG, "listener " + listener);
            listener.onCancel();
        }
        JSAdv.getCheckDownloadNetList(jsAdv).clear();
    }

    public JSAdvConfirmCallback(JSAdv this$0) {
        jsAdv = this$0;
    }
}
