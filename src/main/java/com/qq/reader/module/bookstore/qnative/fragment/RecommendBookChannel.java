/*
 * Shows recommendation popups in four forms, records how often each is shown, and tracks the open
 * popup through a static weak reference. showRecommendDialog checks the activity's lifecycle and
 * then dispatches on type. The single, list and H5 variants store their dialog in currentDialog,
 * while the multi variant is a dialog fragment found by DIALOG_TAG, and isRecommendDialogShowing
 * checks both. The H5 variant also keeps day-based counters and a deferred-show flag in
 * SettingsStore. That lets a popup blocked by the wrong tab be saved as JSON and shown later
 * without delay.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import app.settings.SettingsStore;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.panel.COUIBottomSheetDialog;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReadPageHost;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.qnative.dialog.ReaderBookChannelTypeH5Dialog;
import com.qq.reader.module.bookstore.qnative.dialog.ReaderBookChannelTypeListDialog;
import com.qq.reader.module.bookstore.qnative.dialog.ReaderBookChannelTypeSingleDialog;
import com.qq.reader.utils.AndroidUiUtils;

import json.JsonParser;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RecommendBookChannel {
    /**
     * A weak reference, so a dismissed dialog can still be collected. Holders must check both the
     * reference and get() for null.
     */
    public static WeakReference<COUIBottomSheetDialog> currentDialog;
    public static String DIALOG_TAG = "recommend_book";

    public static void showRecommendDialog(final ReaderBaseActivity activity, final AndroidUiUtils.ResultCallback callback, final int type, final DataItemBean dataItemBean, final int fromSource) {
        // Only an activity in the STARTED or RESUMED state may show a popup; otherwise, or when
        // the activity is invalid, the callback gets onFailed.
        if (ActivityUtils2.isInvalidActivity(activity) || (activity.getLifecycle().getCurrentState() != Lifecycle.State.STARTED && activity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED)) {
            Log.d(DIALOG_TAG, "showRecommendDialog return ----------------------");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // Types 1 to 4 map to the multi fragment, list, single and advertisement popups. Any other
        // type reports onFailed.
        switch (type) {
            case 1:
                showMultiFragment(activity, dataItemBean, callback, fromSource);
                if (callback != null) {
                    callback.onSuccess();
                }
                break;
            case 2:
                showListDialog(activity, dataItemBean, callback, fromSource);
                if (callback != null) {
                    callback.onSuccess();
                }
                break;
            case 3:
                showSingleDialog(activity, dataItemBean, callback, fromSource);
                if (callback != null) {
                    callback.onSuccess();
                }
                break;
            case 4:
                showAdvertisementDialog(activity, dataItemBean, callback, fromSource);
                if (callback != null) {
                    callback.onSuccess();
                }
                break;
            default:
                if (callback != null) {
                    callback.onFailed();
                }
                break;
        }
    }

    public static void showSingleDialog(ReaderBaseActivity activity, final DataItemBean dataItemBean, final AndroidUiUtils.ResultCallback callback, int fromSource) {
        // When a tracked dialog is still showing, no second one opens and the caller is told
        // onSuccess.
        if (currentDialog != null && currentDialog.get() != null && currentDialog.get().isShowing()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        ReaderBookChannelTypeSingleDialog dialog = new ReaderBookChannelTypeSingleDialog(activity);
        // Stores the reference before initContent; showListDialog stores it after. In both cases
        // it is set before show().
        currentDialog = new WeakReference<>(dialog);
        dialog.initContent(activity, dataItemBean, callback);

        dialog.show();
        recordShowCount(dataItemBean, 3, fromSource);
    }

    public static void showListDialog(ReaderBaseActivity activity, final DataItemBean dataItemBean, final AndroidUiUtils.ResultCallback callback, int fromSource) {
        if (currentDialog != null && currentDialog.get() != null && currentDialog.get().isShowing()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        ReaderBookChannelTypeListDialog dialog = new ReaderBookChannelTypeListDialog(activity);
        dialog.initContent(activity, dataItemBean, callback);
        currentDialog = new WeakReference<>(dialog);
        dialog.show();
        recordShowCount(dataItemBean, 2, fromSource);
    }

    public static void showMultiFragment(ReaderBaseActivity activity, final DataItemBean dataItemBean, final AndroidUiUtils.ResultCallback callback, int fromSource) {
        // Uses the fragment manager tag instead of currentDialog, because this variant is a dialog
        // fragment.
        if (activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG) != null) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        RecommendBookTypeMultiFragment dialogFragment = new RecommendBookTypeMultiFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the bean as JSON under the key "recommendBook" so it can be
        // rebuilt from its arguments.
        bundle.putString("recommendBook", JsonParser.toJson(dataItemBean));
        dialogFragment.setArguments(bundle);
        dialogFragment.show(activity.getSupportFragmentManager(), DIALOG_TAG);
        recordShowCount(dataItemBean, 1, fromSource);
    }

    /**
     * A fromSource of 0 bumps the main counter and 1 bumps the push counter; any other value
     * counts nothing. The stat event is reported only when there is a bean, with the node id as
     * the item and the channel type as extra info.
     */
    public static void recordShowCount(DataItemBean dataItemBean, int channelType, int fromSource) {
        if (fromSource == 0) {
            SettingsStore.setRecommendBookMainDialogShowTimes(SettingsStore.getRecommendBookMainDialogShowTimes() + 1);
        } else if (fromSource == 1) {
            SettingsStore.setRecommendBookPushDialogShowTimes(SettingsStore.getRecommendBookPushDialogShowTimes() + 1);
        }
        if (dataItemBean != null) {
            new StatEvent.StatEventBuilder("BookHome").setModuleId("BooksRecommend").setViewType("pop").setItemId(String.valueOf(dataItemBean.getNodeId())).setExtraInfo(String.valueOf(channelType)).build().report();
        }
    }

    /**
     * Closes whatever tracked dialog is open before deciding whether to show the H5 popup.
     */
    public static void showAdvertisementDialog(final ReaderBaseActivity activity, final DataItemBean dataItemBean, final AndroidUiUtils.ResultCallback callback, int fromSource) {
        if (null != currentDialog && null != currentDialog.get() && currentDialog.get().isShowing()) {
            currentDialog.get().dismiss();
        }
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            return;
        }
        if (dataItemBean == null) {
            return;
        }
        try {
            // The yyyyMMdd digits form a number that grows with each day, so the numeric
            // comparison below works like a date comparison.
            String date = new SimpleDateFormat("yyyyMMdd", activity.getResources().getConfiguration().locale).format(new Date());
            final long dateNumber = Long.parseLong(date);
            long lastShowH5Date = SettingsStore.getRecommendBookPushH5ShowDate();
            if (dateNumber > lastShowH5Date) {
                // 过了一天，重置
                SettingsStore.setRecommendBookMainDialogShowTimes(0);
            }
            JSONObject bpMainAdvJsonObj = ConfigManager.getInstance().getJsonObject("bp_main_adv_info", new JSONObject());
            // A missing key gives 0, so with no config the check below always returns. With a
            // limit of 3 and 3 shows already counted, it also returns.
            int startBookShowTimes = bpMainAdvJsonObj.optInt("startBookShowTimes");
            if (startBookShowTimes <= SettingsStore.getRecommendBookMainDialogShowTimes()) {
                // 当天的展示次数已经用完
                return;
            }

            // The presentation time is in seconds; for example, 5 becomes a 5000 ms delay. A
            // pending deferred show runs at once instead.
            int showTime = dataItemBean.getPresentationTime();
            final boolean showDelay = SettingsStore.isRecommendBookMainDialogShowDelay();
            if (showDelay) {
                showTime = 0;
            }
            if (activity.getHandler() != null) {
                activity.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!showDelay) {
                            // On a first attempt, if the host is not on the recommend tab, the
                            // bean is saved as JSON and the delay flag is set, so a later call
                            // shows it without waiting. An empty JSON string falls through and
                            // shows the popup now.
                            if (activity instanceof ReadPageHost && !(((ReadPageHost)activity).getCurrentTabTag().equals("main_tab_recommend"))) {
                                String json = JsonParser.toJson(dataItemBean);
                                if(!TextUtils.isEmpty(json)) {
                                    SettingsStore.setRecommendBookMainDialogShowJson(json);
                                    SettingsStore.setRecommendBookMainDialogShowDelay(true);
                                    return;
                                }
                            }
                        }

                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            // Re-checked inside the runnable because another dialog may have
                            // opened during the delay. The raw reference needs a cast.
                            if (getCurrentDialog() != null && getCurrentDialog().get() != null && ((COUIBottomSheetDialog) getCurrentDialog().get()).isShowing()) {
                                return;
                            }
                            ReaderBookChannelTypeH5Dialog h5Dialog = new ReaderBookChannelTypeH5Dialog(activity);
                            RecommendBookChannel.setCurrentDialog(new WeakReference<>(h5Dialog));
                            h5Dialog.setUpContent(activity, dataItemBean, callback);
                            // Counters are updated in onShow rather than after show(), so only a
                            // popup that actually appeared is counted. The saved JSON and the
                            // delay flag are cleared at the same time.
                            h5Dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    SettingsStore.setRecommendBookPushH5ShowDate(dateNumber);
                                    SettingsStore.setRecommendBookMainDialogShowTimes(SettingsStore.getRecommendBookMainDialogShowTimes() + 1);
                                    SettingsStore.setRecommendBookMainDialogShowJson("");
                                    SettingsStore.setRecommendBookMainDialogShowDelay(false); // 重置展示延迟
                                }
                            });
                            h5Dialog.show();
                            new StatEvent.StatEventBuilder("jingxuan").setViewType("container").setModuleId("NewbooksRecommend").build().report();
                        }
                    }
                }, showTime * 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static WeakReference getCurrentDialog() {
        return currentDialog;
    }

    public static void setCurrentDialog(WeakReference weakReference) {
        currentDialog = weakReference;
    }

    /**
     * Posting with a zero delay defers the show until the handler's queue reaches it, after the
     * current message. It silently does nothing without an activity or handler, and no callback is
     * called in that case.
     */
    public static void postShowRecommendDialog(final int type, final ReaderBaseActivity activity, final DataItemBean dataItemBean, int fromSource, final AndroidUiUtils.ResultCallback resultCallback) {
        if (activity == null) {
            return;
        }
        if (activity.getHandler() == null) {
            return;
        }
        activity.getHandler().postDelayed(() -> RecommendBookChannel.showRecommendDialog(activity, resultCallback, type, dataItemBean, fromSource), 0);
    }

    public static WeakReference<COUIBottomSheetDialog> getCurrentBottomSheetDialog() {
        return currentDialog;
    }

    /**
     * Reports true for either mechanism: a tracked bottom-sheet dialog that is showing, or a
     * fragment under DIALOG_TAG.
     */
    public static boolean isRecommendDialogShowing(ReaderBaseActivity activity) {
        if (activity == null) {
            return false;
        }
        if (currentDialog != null && currentDialog.get() != null && currentDialog.get().isShowing()) {
            return true;
        }
        return activity.getSupportFragmentManager().findFragmentByTag(DIALOG_TAG) != null;
    }

    /**
     * Gives every item, including the first, the same top gap of topOffset and leaves the other
     * sides unchanged.
     */
    public static class ItemDecoration extends RecyclerView.ItemDecoration{
        public int topOffset;

        public ItemDecoration(int topOffset) {
            this.topOffset = topOffset;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = topOffset;
        }
    }
}
