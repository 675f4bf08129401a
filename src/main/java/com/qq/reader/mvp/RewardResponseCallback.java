/*
 * Turns the reward query's JSON reply into user feedback on the presenter. Codes 0 and -1 read
 * coinsNum and awardType from "body". Code 0 toasts the reward and calls onRewardGranted; code -1
 * queues a LoginRetryTask and shows a dialog whose confirm starts login. Codes -201 to -203 get
 * one toast, and every other code, a parse failure or a query error gets the failure toast.
 */
package com.qq.reader.mvp;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.adv.AdLogicCallback;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.utils.CommonUtility;

import org.json.JSONObject;

public class RewardResponseCallback implements AdLogicCallback<String> {

    public final RewardAdCallback callback;

    public RewardResponseCallback(RewardAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdLogicSuccess(String data) {
        try {
            JSONObject object = new JSONObject(data);
            int code = object.optInt("code");
            if (code == 0 || code == -1) {
                // A reply without "body" makes optJSONObject return null; the resulting
                // NullPointerException reaches the outer catch and shows the failure toast.
                int coinNumLong = object.optJSONObject("body").optInt("coinsNum");
                int awardType = object.optJSONObject("body").optInt("awardType");
                String awardTypeStr = "";
                // Award types 0 to 3 map to fixed labels, and any other value leaves the label
                // empty. For example, a body of coinsNum 5 with awardType 1 formats the message
                // with 5 and "章节限免券".
                if (awardType == 0) {
                    awardTypeStr = "书券";
                } else if (awardType == 1) {
                    awardTypeStr = "章节限免券";
                } else if (awardType == 2) {
                    awardTypeStr = "成长值";
                } else if (awardType == 3) {
                    awardTypeStr = "VIP体验卡";
                }
                if (code == 0) {
                    this.callback.presenter.showToast(CommonUtility.formatString(R.string.q0, coinNumLong, awardTypeStr));
                    // Passes the int placement, widened to long, as the hook's argument.
                    this.callback.presenter.onRewardGranted(this.callback.placement);
                } else if (code == -1) {
                    ((ReaderBaseActivity) this.callback.presenter.activity).setLoginNextTask(new LoginRetryTask(this));
                    try {
                        this.callback.presenter.showErrorDialog(CommonUtility.formatString(R.string.p0, coinNumLong, awardTypeStr));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (code == -201 || code == -202 || code == -203) {
                // These three codes share their own message, separate from the generic failure
                // toast.
                this.callback.presenter.showToast(CommonUtility.getStringById(R.string.V));
            } else {
                this.callback.presenter.showToast(CommonUtility.getStringById(R.string.r0));
            }
        } catch (Exception e2) {
            this.callback.presenter.showToast(CommonUtility.getStringById(R.string.r0));
            e2.printStackTrace();
        }
    }
    @Override
    public void onAdLogicError(int errorCode, Exception e) {
        this.callback.presenter.showToast(CommonUtility.getStringById(R.string.r0));
    }
}
