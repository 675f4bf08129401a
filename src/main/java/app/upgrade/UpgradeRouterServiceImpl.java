/*
 * Checks, when the user asks, whether a newer build exists. checkUpgradeManual queues an
 * AppUpdateTask. Its listener rejects answers that are not JSON, then calls saveUpdate, which
 * writes the update fields into CommonConfig (both the static fields and the stored settings) and
 * returns whether the build is newer. The result is posted to the main thread. There showResult
 * shows a toast or a download dialog built from the CommonConfig fields that saveUpdate just
 * wrote, so saveUpdate must run before showResult. The activity is held weakly, so a screen closed
 * while the request runs can still be collected.
 */
package app.upgrade;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.common.readertask.protocol.AppUpdateTask;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.service.upgrade.IUpgradeRouterService;
import com.qq.reader.view.AlertDialogWrapper;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import app.ad.route.ReaderJumpUtil;
import app.ui.toast.ReaderToast;
import threading.MainThreadRunner;

/**
 * The update check: {@link AppUpdateTask} asks the server ({@code APP_UPDATE_URL}) for the
 * latest version; a version code above this build's is kept (CommonConfig's update fields, the
 * update red dot) and offered for download, else the user hears the app is up to date.
 */
@Route(path = "/upgrade/upgradeMoudleService")
public class UpgradeRouterServiceImpl implements IUpgradeRouterService {
    private static final String TAG = "Upgrade";

    /**
     * The service needs no setup when the router creates it.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void checkUpgradeManual(Activity activity) {
        // A WeakReference keeps the pending request from holding the activity; ref.get() returns
        // null once the activity has been collected.
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        TaskScheduler.getInstance().addTask(new AppUpdateTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long length) {
                // The answer is parsed once here only to check that it is JSON, so that an
                // unparsable answer gives the failure toast instead of the "up to date" toast.
                try {
                    new JSONObject(data);
                } catch (Exception e) {
                    onConnectionError(task, e);
                    return;
                }
                // saveUpdate runs here, before the post, so the CommonConfig fields are already
                // set when showResult reads them on the main thread.
                final boolean newer = saveUpdate(data);
                // ref.get() runs inside the posted lambda, so the activity is looked up at the
                // moment the result is shown.
                MainThreadRunner.post(() -> showResult(ref.get(), newer));
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                Log.w(TAG, "update check failed " + ex);
                MainThreadRunner.post(() -> {
                    Activity a = ref.get();
                    // A gone or finishing activity gets no toast; the failure is still logged
                    // above.
                    if (a != null && !ActivityUtils2.isFinishing(a)) {
                        ReaderToast.makeCharText(a, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }));
    }

    /**
     * Keeps the update of the answer ({"code":0,"data":{"versionCode","version","url","info"}})
     * when its version code is above this build's; true then.
     */
    static boolean saveUpdate(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject update = json.optJSONObject("data");
            // Any one failed check means no update. A missing code counts as -1, and a missing
            // versionCode counts as 0. For example, a server versionCode of 120 against a build of
            // 120 fails the check because it is not strictly greater. An empty url also rejects an
            // otherwise newer version.
            if (json.optInt("code", -1) != 0 || update == null
                    || update.optInt("versionCode") <= AppVersion.getVersionCode()
                    || TextUtils.isEmpty(update.optString("url"))) {
                // Clears the stored flag, the in-memory flag and the red dot; the url, info and
                // version fields keep whatever they held before.
                CommonConfig.setUpdateCode(0);
                CommonConfig.update_code = 0;
                CommonConfig.setShowAppUpdateReddot(false);
                return false;
            }
            // The in-memory fields are filled first, and the same values are then written to the
            // stored settings.
            CommonConfig.update_code = 1;
            CommonConfig.update_url = update.optString("url");
            CommonConfig.update_info = update.optString("info");
            CommonConfig.update_version = update.optString("version");
            CommonConfig.setUpdateCode(1);
            CommonConfig.setUpdateUrl(CommonConfig.update_url);
            CommonConfig.setUpdateInfo(CommonConfig.update_info);
            CommonConfig.setUpdateVersion(CommonConfig.update_version);
            CommonConfig.setShowAppUpdateReddot(true);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "bad update answer " + e);
            return false;
        }
    }

    private static void showResult(final Activity activity, boolean newer) {
        // A dialog or toast needs a live activity, so the result is dropped if the screen is gone
        // or closing.
        if (activity == null || ActivityUtils2.isFinishing(activity)) {
            return;
        }
        if (!newer) {
            ReaderToast.makeCharText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog reads update_version, update_info and update_url, which saveUpdate set just
        // before this.
        new AlertDialogWrapper.Builder(activity)
                .setTitleText("发现新版本 " + CommonConfig.update_version)
                .setMessage2(CommonConfig.update_info)
                .setPositiveButtonText("立即更新", (dialog, which) ->
                        ReaderJumpUtil.openOutsideUrl(activity, CommonConfig.update_url))
                .setNegativeButtonText("以后再说", null)
                .create2().show();
    }
}
