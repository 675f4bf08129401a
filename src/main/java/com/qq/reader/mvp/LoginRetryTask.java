/*
 * Login follow-up set by RewardResponseCallback on the activity before its login prompt. Type 1
 * restarts the reward chain for the same presenter and placement, type 2 shows the failure toast,
 * and any other type is ignored.
 */
package com.qq.reader.mvp;

import app.login.IntTask;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.utils.CommonUtility;

public class LoginRetryTask implements IntTask {

    public final RewardResponseCallback responseCallback;

    public LoginRetryTask(RewardResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }
    @Override
    public void doTask(int type) {
        if (type == 1) {
            BaseBookshelfV2Presenter.startRewardAd(this.responseCallback.callback.presenter, this.responseCallback.callback.placement);
        } else if (type == 2) {
            this.responseCallback.callback.presenter.showToast(CommonUtility.getStringById(R.string.r0));
        }
    }
}
