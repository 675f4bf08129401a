/*
 * Keeps the JSAdv's check-net dialog flag in step with the SDK progress bar's dialog, setting it
 * on show and clearing it on dismiss through JSAdv's static setter, since the field is private.
 */
package com.qq.reader.common.web.js.v1;

import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;

class JSAdvCheckNetDialogListener implements AppInstallProgressBar.CheckNetDialogListener {
    final JSAdv jsAdv;

    public JSAdvCheckNetDialogListener(JSAdv this$0) {
        jsAdv = this$0;
    }

    @Override
    public void onDismiss() {
        JSAdv.setCheckNetDialogShowing(jsAdv, false);
    }

    @Override
    public void onShow() {
        JSAdv.setCheckNetDialogShowing(jsAdv, true);
    }
}
