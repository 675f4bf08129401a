/*
 * First stage of the reward chain. Once AdvLogicManager has recorded a play for the placement,
 * success ignores the returned data and queries the reward for the same placement, handing this
 * callback to RewardResponseCallback. An error only shows the failure toast through the presenter.
 */
package com.qq.reader.mvp;

import com.qq.reader.adv.AdLogicCallback;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.utils.CommonUtility;

public class RewardAdCallback implements AdLogicCallback<String> {

    public final int placement;
    public final BaseBookshelfV2Presenter presenter;

    public RewardAdCallback(BaseBookshelfV2Presenter presenter,int placement) {
        this.presenter = presenter;
        this.placement = placement;
    }
    @Override
    public void onAdLogicSuccess(String dataStr) {
        AdvLogicManager.getInstance().queryAdvUrl(this.placement, new RewardResponseCallback(this));
    }
    @Override
    public void onAdLogicError(int errorCode, Exception e) {
        this.presenter.showToast(CommonUtility.getStringById(R.string.r0));
    }
}
