/*
 * Static helpers for a package-purchase web dialog and for app-link checks. buyPackOrLogin shows
 * the purchase dialog for a logged-in user; otherwise it starts login and hands back a task that,
 * given result 1, refreshes the profile and calls the callback on the main thread. The purchase
 * dialog is one shared ImageWebDialog held in a static field. showBuyPackDialog creates or reuses
 * it and loads the page, and its close listener routes to onDialogClose, which drops it.
 * reportStat and the scheme checks are independent of the dialog.
 */
package web.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.login.IntTask;
import app.ui.dialog.ImageWebDialog;
import app.webutil.ImageSaver;

import com.qq.reader.ServiceLocator;
import com.qq.reader.appcommon.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.readertask.protocol.UserProfileManager;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.ToastUtil;
import com.tencent.mars.xlog.Log;

import stat.ChannelEvent;
import stat.StringConverter;
import vh.PackageVipCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDialogUtils {

        /**
         * Shared by every caller. It is replaced when its activity is finishing and set to null on
         * close, so the next show builds a new one.
         */
        public static ImageWebDialog dialog;

        /**
         * Any lookup failure, including a missing package, counts as not installed.
         */
        public static boolean isPackageInstalled(Context context, String packageName) {
            boolean installed;
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                installed = true;
            } catch (Exception e) {
                e.printStackTrace();
                installed = false;
            }
            return installed;
        }

        /**
         * Matching uses startsWith, so it is case-sensitive and looks only at the start of the
         * string; null or empty input gives false.
         */
        public static boolean isAppScheme(String scheme) {
            return !TextUtils.isEmpty(scheme) &&
                    (scheme.startsWith("weixin://")
                            || scheme.startsWith("snssdk")
                            || scheme.startsWith("hap://"));
        }

        public static boolean canOpenScheme(Context activity, String scheme) {
            boolean checkPass = true;
            if (TextUtils.isEmpty(scheme)) return false;
            if (scheme.startsWith("weixin://")) {
                if (!WebDialogUtils.isPackageInstalled(activity,
                        "com.tencent.mm")) {
                    ToastUtil.show(CommonUtility.getString(R.string.wechat_not_installed));
                    checkPass = false;
                }
            } else if (scheme.startsWith("snssdk") &&
                    !WebDialogUtils.isPackageInstalled(activity,
                            "com.ss.android.ugc.aweme")) {
                ToastUtil.show(CommonUtility.getString(R.string.aweme_not_installed));
                checkPass = false;
            }
            return checkPass;
        }

        public static void onDialogClose(PackageVipCallback packageVipCallback, String type, boolean status) {
            try {
                android.util.Log.d("readerpage", "OnDialogClose " + type);
                // If the dialog was already cleared this throws; the catch logs it, and the
                // callback is then not called.
                dialog.closeDialog();
                dialog = null;
                // Success is reported only when the dialog closes with a true status and a
                // callback exists.
                if (status && packageVipCallback != null) packageVipCallback.onSuccess();
            } catch (Exception e) {
                Log.printErrStackTrace("WebViewUtils", e,
                        null, null);
                e.printStackTrace();
            }
        }

        public static IntTask buyPackOrLogin(final int pid, Activity activity,
                                             final PackageVipCallback callback) {
            // Stays null for a logged-in user, so callers must handle a null task.
            IntTask task = null;
            if (!ServiceLocator.getService(LoginService.class).isLogin()) {
                task = new IntTask() {
                    @Override
                    public void doTask(int onActivityResult) {
                        // Only result code 1 refreshes the profile; any other code ends without
                        // further action.
                        if (onActivityResult == 1) {
                            UserProfileManager manager = new UserProfileManager();
                            manager.addCallback(new UserProfileManager.ProfileCallback() {
                                        @Override
                                        public void onProfileError() {

                                        }

                                        @Override
                                        public void onProfileReceived(int round, boolean firstAccept) {
                                            // callback.onSuccess runs on the main thread, and only
                                            // if a login user exists when the posted task runs;
                                            // the purchase dialog is not shown on this path.
                                            new Handler(Looper.getMainLooper())
                                                    .post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (ServiceLocator.getService(LoginService.class).getLoginUser() == null) {
                                                                return;
                                                            }
                                                            if (callback != null) {
                                                                callback.onSuccess();
                                                            }
                                                        }
                                                    });

                                        }
                                    }
                            );
                            manager.requestProfile();

                        }
                    }
                };
                // Login starts right away, and the returned task must be run by the caller with
                // the login result.
                ServiceLocator.getService(LoginService.class).startLogin(activity);
            } else {
                showBuyPackDialog(pid, activity, callback);
            }
            return task;
        }

        public static void reportStat(String type, String value) {
            if (!ImageSaver.isNullOrEmpty(value)) {
                try {
                    // value is parsed as JSON, and only its stat_params string, or an empty string
                    // when that key is missing, is reported under type; malformed JSON is logged
                    // and nothing is reported.
                    JSONObject object = new JSONObject(value);
                    value = object.optString("stat_params");
                    StringConverter.report(new ChannelEvent(type, value));

                } catch (JSONException exception) {
                    Log.e("WebUtils", "parseDataAndStat");
                    exception.printStackTrace();
                }
            }
        }

        public static void showBuyPackDialog(int pId, Activity activity, final PackageVipCallback packageVipCallback) {
            // A relative page path; for example, pid 42 loads buyPack.html?pid=42.
            String url = "buyPack.html?pid=" + pId;
            // A dialog whose activity is finishing is closed and dropped; one bound to another,
            // still running activity is kept and reused for this call.
            if (dialog != null && dialog.getActivity() != null &&
                    dialog.getActivity().isFinishing()) {
                if (dialog.isDialogShowing()) {
                    dialog.closeDialog();

                }
                dialog = null;
            }
            if (dialog == null) {
                dialog = new ImageWebDialog(activity);
                // The close listener is attached only on creation, so a reused dialog reports to
                // the callback from the call that created it.
                dialog.setOnDialogCloseListener((type, status) -> onDialogClose(packageVipCallback, type, status));
            }
            dialog.loadUrl(url);
            dialog.onHide();
        }

        public static void showBuyPackFromJson(String json, Activity activity,
                                               PackageVipCallback packageVipCallback) {
            if (TextUtils.isEmpty(json)) return;
            try {
                JSONObject jsonObj = new JSONObject(json);
                String pidStr = jsonObj.optString("packageid");
                // A missing or non-numeric packageid makes valueOf throw; the catch prints it and
                // no dialog is shown. For {"packageid":"42"} the dialog opens with pid 42.
                Integer pid = Integer.valueOf(pidStr);
                showBuyPackDialog(pid, activity, packageVipCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
