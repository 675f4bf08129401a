/*
 * Puts a confirmation dialog in front of downloads on non-Wi-Fi networks and reports its pop,
 * confirm and cancel events. showDownloadConfirm is the entry point: on Wi-Fi it agrees at once,
 * otherwise needRemind picks the network-remind dialog or the Wi-Fi download dialog. Each dialog
 * method first reads a stored confirm time from AdConfigStore and, if it falls on the current day,
 * answers the callback without showing anything. Otherwise it builds a dialog into the shared
 * static field, which the dismiss listener clears. Button handlers write the stored time back, so
 * confirming with the box checked, or in the remind dialog either choice with it checked,
 * suppresses the dialog for the rest of that day.
 */
package ad.helper;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.coui.appcompat.dialog.COUISecurityAlertDialogBuilder;
import com.qq.reader.common.monitor.v1.ExposeEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.DateUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.view.AppInstallProgressBar;
import adconfig.AdConfigStore;

import java.util.HashMap;

public class DownloadDialogUtils {
    /**
     * Holds the dialog that either method is showing; it is replaced on each show and set to null
     * by the dismiss listener, so the button handlers null-check it before dismissing.
     */
    public static AlertDialog dialog;

    /**
     * Receives the user's decision; onAgree also fires with no dialog on Wi-Fi or when a same-day
     * confirmation is stored, and onCancel fires when the remind flow replays a stored cancel.
     */
    public interface ConfirmCallback {
        void onAgree();

        void onCancel();
    }

    public static void showWifiDownloadDialog(final Context context, final String source, final HashMap<String, String> params, final ConfirmCallback callback, final AppInstallProgressBar.CheckNetDialogListener listener) {
        long lastConfirmTime = AdConfigStore.getWifiDialogConfirmTime(context);
        // A confirmation stored at any time today makes this branch agree at once; a stored 0
        // (after a cancel, or a confirm with the box unchecked) falls through to the dialog, and a
        // null callback means nothing happens at all.
        if (lastConfirmTime > 0 && DateUtils2.isSameDayAsNow(lastConfirmTime)) {
            Log.d("CheckUtils", "wifi  download dialog not show  in one day!");
            if (callback != null) {
                callback.onAgree();
                return;
            }
            return;
        }
        // The checkbox starts checked here, so a plain confirm suppresses the dialog for the day;
        // handler value -2 cancels, -1 agrees, and 0 only logs the checkbox state.
        dialog = new COUISecurityAlertDialogBuilder(context).setChecked(true).setHasCheckBox(true).setMessage(R.string.y).setPositiveString(R.string.l).setNegativeString(R.string.n).setOnSelectedListener(new COUISecurityAlertDialogBuilder.OnSelectedListener() {
            @Override
            public void onSelected(int i, boolean isChecked) {
                String isCheckStr;
                switch (i) {
                    case -2:
                        isCheckStr = isChecked ? "1" : "0";
                        if (callback != null) {
                            callback.onCancel();
                        }
                        // Cancel clears the stored time whatever the checkbox says, so the next
                        // request shows the dialog again.
                        AdConfigStore.setWifiDialogConfirmTime(context, 0L);
                        new StatEvent2.StatEventBuilder("reading").setAction("cancel").setPage("NetworkStatus").setSource(source).setChecked(isCheckStr).setExtras(params).build().report();
                        if (dialog != null) {
                            dialog.dismiss();
                            return;
                        }
                        return;
                    case -1:
                        isCheckStr = isChecked ? "1" : "0";
                        // Only a checked confirm stores the current time; unchecked stores 0, so
                        // the dialog returns on the next request.
                        AdConfigStore.setWifiDialogConfirmTime(context, isChecked ? System.currentTimeMillis() : 0L);
                        if (callback != null) {
                            callback.onAgree();
                        }
                        new StatEvent2.StatEventBuilder("reading").setAction("confirm").setPage("NetworkStatus").setSource(source).setChecked(isCheckStr).setExtras(params).build().report();
                        if (dialog != null) {
                            dialog.dismiss();
                            return;
                        }
                        return;
                    case 0:
                        Log.d("CheckUtils", "isCheck" + isChecked);
                        return;
                    default:
                        return;
                }
            }
        }).setTitle(R.string.u).setMessage(R.string.t).create();
        // Runs on every dismissal, including the button handlers' dismiss calls, notifying the
        // listener and releasing the shared field.
        dialog.setOnDismissListener(dialogInterface -> {
            if (listener != null) {
                listener.onDismiss();
            }
            if (dialog != null) {
                dialog = null;
            }
        });
        // The dialog is shown first, then onShow runs, then the pop exposure is reported.
        dialog.show();
        if (listener != null) {
            listener.onShow();
        }
        new ExposeEvent.ExposeEventBuilder("reading").setAction("pop").setPage("NetworkStatus").setSource(source).setExtras(params).build().report();
    }

    public static void showNetworkRemindDialog(final Context context, final String source, final HashMap<String, String> params, final ConfirmCallback callback, final AppInstallProgressBar.CheckNetDialogListener listener) {
        long lastConfirmTime = AdConfigStore.getNetRemindConfirmTime(context);
        if (lastConfirmTime > 0 && DateUtils2.isSameDayAsNow(lastConfirmTime)) {
            Log.d("CheckUtils", "checkNetAndReservedWifi  download dialog not show  in one day!");
            if (callback != null) {
                // Unlike the Wi-Fi dialog, a same-day skip replays the stored choice: the
                // cancelled flag picks onCancel or onAgree.
                if (AdConfigStore.isNetRemindCancelled(context)) {
                    callback.onCancel();
                    return;
                } else {
                    callback.onAgree();
                    return;
                }
            }
            return;
        }
        // Cleared before showing, so the stored time stays 0 unless a button handler writes a new
        // one.
        AdConfigStore.setNetRemindConfirmTime(context, 0L);
        // No setChecked call here, unlike the Wi-Fi dialog; handler value -2 closes, -1 downloads,
        // and 0 only logs.
        dialog = new COUISecurityAlertDialogBuilder(context).setHasCheckBox(true).setMessage(R.string.y).setPositiveString(R.string.m).setNegativeString(R.string.o).setOnSelectedListener(new COUISecurityAlertDialogBuilder.OnSelectedListener() {
            @Override
            public void onSelected(int i, boolean isChecked) {
                String isCheckStr;
                switch (i) {
                    case -2:
                        isCheckStr = isChecked ? "1" : "0";
                        if (callback != null) {
                            callback.onCancel();
                        }
                        // Both buttons store the current time only when the box is checked, and
                        // they record which button was used in the cancelled flag that the
                        // same-day branch above reads.
                        AdConfigStore.setNetRemindConfirmTime(context, isChecked ? System.currentTimeMillis() : 0L);
                        AdConfigStore.setNetRemindCancelled(context, true);
                        new StatEvent2.StatEventBuilder("reading").setAction("close").setPage("NetworkRemind").setSource(source).setChecked(isCheckStr).setExtras(params).build().report();
                        if (dialog != null) {
                            dialog.dismiss();
                            return;
                        }
                        return;
                    case -1:
                        isCheckStr = isChecked ? "1" : "0";
                        AdConfigStore.setNetRemindConfirmTime(context, isChecked ? System.currentTimeMillis() : 0L);
                        AdConfigStore.setNetRemindCancelled(context, false);
                        if (callback != null) {
                            callback.onAgree();
                        }
                        new StatEvent2.StatEventBuilder("reading").setAction("download").setPage("NetworkRemind").setSource(source).setChecked(isCheckStr).setExtras(params).build().report();
                        if (dialog != null) {
                            dialog.dismiss();
                            return;
                        }
                        return;
                    case 0:
                        Log.d("CheckUtils", "isCheck" + isChecked);
                        return;
                    default:
                        return;
                }
            }
        }).setTitle(R.string.z).setMessage(R.string.A).create();
        dialog.setOnDismissListener(dialogInterface -> {
            if (listener != null) {
                listener.onDismiss();
            }
            if (dialog != null) {
                dialog = null;
            }
        });
        dialog.show();
        if (listener != null) {
            listener.onShow();
        }
        new ExposeEvent.ExposeEventBuilder("reading").setAction("pop").setPage("NetworkRemind").setSource(source).setExtras(params).build().report();
    }

    /**
     * When isWifiNetwork() is true, no dialog is shown and the callback agrees at once.
     * needRemind picks which dialog is shown otherwise.
     */
    public static void showDownloadConfirm(Context context, boolean needRemind, String source, HashMap<String, String> params, ConfirmCallback callback, AppInstallProgressBar.CheckNetDialogListener listener) {
        if (NetworkInterceptUtils.isWifiNetwork()) {
            if (callback != null) {
                callback.onAgree();
            }
        } else if (needRemind) {
            showNetworkRemindDialog(context, source, params, callback, listener);
        } else {
            showWifiDownloadDialog(context, source, params, callback, listener);
        }
    }

    /**
     * Convenience entry that always takes the Wi-Fi download dialog path and passes no show or
     * dismiss listener.
     */
    public static void showDownloadDialog(Context context, String source, HashMap<String, String> params, final ConfirmCallback callback) {
        showDownloadConfirm(context, false, source, params, callback, null);
    }
}
