/*
 * Shows a gift-pack ad as one step of the dialog chain. If the user already received the pack or
 * saw it today, control passes straight to the next flow. Otherwise it asks the ad service for ads
 * at a fixed position and hands the first ad to the activity's handler. A failed request, an empty
 * list or a missing handler also passes control on through proceedToNext; an index of -99 ends the
 * chain instead. Once an ad is delivered, the whole round is reset a second later rather than
 * advanced, so no later flow shows in that round.
 */
package com.qq.reader.common.dialogflow;

import app.settings.SettingsStore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvListCallback;
import com.qq.reader.common.utils.RouteUtils;

import java.util.List;

import org.json.JSONObject;

public class AdvDialogFlow implements DialogFlowManager.DialogFlow {
    @Override
    public void onConfig(JSONObject adConfig) {
        DialogFlowDefaults.onConfig(this, adConfig);
    }

    @Override
    public int getShowTypeMask() {
        return DialogFlowDefaults.getShowTypeMask(this);
    }

    @Override
    public int getWeight(JSONObject adConfig) {
        return DialogFlowDefaults.getWeight(this, adConfig);
    }

    @Override
    public String getTag() {
        return "internal_pack";
    }

    @Override
    public void onShow2(final int index, final ReaderBaseActivity activity) {
        DialogFlowDefaults.logShow(this, index, activity);
        if (SettingsStore.UserConfig.isHuaweiGiftPackReceived(activity)
                || SettingsStore.UserConfig.isHuaweiGiftPackShownToday(activity)) {
            proceedToNext(index, activity);
        } else {
            final String posId = "102668";
            // The callback may arrive after the activity has closed, so the activity is checked
            // again before it is used.
            RouteUtils.getAdvService().getAdvs(posId, new AdvListCallback() {
                @Override
                public void onListLoaded(List<AdvItem> body) {
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        AdvDialogFlow.this.onCancel();
                        return;
                    }

                    // Only the first ad is used; an empty list moves on to the next flow.
                    if (body.size() > 0) {
                        AdvItem model = body.get(0);
                        if (activity != null && activity.getHandler() != null) {
                            // The message carries the fixed code in what and the ad in obj. The
                            // delayed onCancel then calls resetFlows, which destroys every flow
                            // and puts the manager back to idle.
                            Message msg = activity.getHandler().obtainMessage();
                            msg.what = 117;
                            msg.obj = model;
                            activity.getHandler().sendMessage(msg);
                            // 通知回调，结束流程
                            new Handler(Looper.getMainLooper())
                                    .postDelayed(() -> {
                                        cancelFlow();
                                    }, 1000);
                        } else {
                            proceedToNext(index, activity);
                        }
                    } else {
                        proceedToNext(index, activity);
                    }
                }

                private void cancelFlow() {
                    AdvDialogFlow.this.onCancel();
                }

                @Override
                public void onFailure(String message) {
                    proceedToNext(index, activity);
                }
            });
        }
    }


    @Override
    public void onCancel() {
        DialogFlowDefaults.finishFlow(this);
    }

    @Override
    public void onDestroy() {
        DialogFlowDefaults.onDestroy(this);
    }

    public void proceedToNext(int ix, ReaderBaseActivity a) {
        DialogFlowDefaults.proceedToNext(this, ix, a);
    }
}
