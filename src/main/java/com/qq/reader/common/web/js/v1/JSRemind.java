/*
 * Lets page script add, look up and remove calendar reminders, and reports each outcome back by
 * calling a named JavaScript function. Every entry point checks login through LoginService first,
 * and adding or removing also needs calendar permission. Calendar reads and writes run as
 * ReaderDBTask jobs on TaskScheduler. Their results reach the page through failCallback or
 * successCallback, which wrap a JsResult as JSON and pass it to refreshH5. refreshH5 posts the
 * javascript: URL to the UI thread, so callers may run on any thread.
 */
package com.qq.reader.common.web.js.v1;

import app.settings.SettingsStore;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.ReminderUtil;
import com.qq.reader.common.utils.StringEscapeUtils;
import com.qq.reader.common.web.js.JsResult;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import java.net.URLEncoder;

import account.AccountUtils;

import promo.SnackbarHelper;

import org.json.JSONObject;

/**
 * Description:js调用添加、查询、取消日历预约提醒的功能
 */
public class JSRemind extends JsBridge.JsHandler {
    private static final String TAG = "JSRemind";
    /**
     * Negative codes sent in failure results, one per reason. -105 is used for any exception
     * caught in the try blocks below, including JSON parse errors, not only database errors.
     */
    private static final int ERROR_CODE_NO_LOGIN = -100;
    private static final int ERROR_CODE_OPEN_REMIND = -101;
    private static final int ERROR_CODE_HAS_REMIND = -102;
    private static final int ERROR_CODE_CLOSE_REMIND = -103;
    private static final int ERROR_CODE_NO_PERMISSION = -104;
    private static final int ERROR_CODE_SQL = -105;
    /**
     * Used as the context for permission checks, calendar queries and dialogs, and as the UI
     * thread handle for callbacks.
     */
    private Activity mActivity;
    private WebView mWebView;

    public JSRemind(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }


    /**
     * Content is JS-escaped and then URL-encoded before it goes inside single quotes, so quotes or
     * line breaks in the JSON cannot end the string literal or break the javascript: URL. Empty
     * content becomes ''. For callback onRemind the page runs javascript:onRemind('<encoded
     * json>'). Nothing is sent when the activity or web view is null.
     */
    private void refreshH5(final String callback, String content) {
        if (mActivity != null && mWebView != null) {
            try {
                Log.d(TAG,"refreshH5 callback %s\ncontent %s", callback, content);
                String value = TextUtils.isEmpty(content) ?
                        "" : URLEncoder.encode(StringEscapeUtils.escapeJs(content));
                final String callBackContent = value;
                // Posted to the UI thread because the calendar tasks call back from worker
                // threads, and the WebView is driven from the main thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String refreshH5 = "javascript:" + callback + "('" + callBackContent + "')";
                        mWebView.loadUrl(refreshH5);
                    }
                });
            } catch (Exception e) {
                // An encoding failure is only logged, so the page gets no answer.
                Log.e(TAG, "" + e);
            }
        }

    }

    /**
     * 删除提醒事项
     */
    public void closeRemind(final String json, final String callback) {
        Log.d(TAG,"closeRemind json = " + json);
        LoginService service = ServiceLocator.getService(LoginService.class);
        // Login is checked before anything else, so a logged-out user gets -100 without a
        // permission check or dialog.
        if (!service.isLogin()) {
            failCallback(callback, "未登陆", ERROR_CODE_NO_LOGIN);
            return;
        }
        if (ReminderUtil.hasCalendarPermission(mActivity)) {
            //有权限时，确认后取消提醒，并回调H5结果
            if (!TextUtils.isEmpty(json)) {
                // An empty json skips this block and sends no callback; a parse or dialog failure
                // is caught below and reported as -105.
                try {
                    JSONObject reminderObject = new JSONObject(json);
                    reminderObject.optInt("eventType");
                    String title = reminderObject.optString("title");
                    String content = reminderObject.optString("content");
                    String confirmButtonName = reminderObject.optString("confirmButtonName");
                    String cancelButtonName = reminderObject.optString("cancelButtonName");
                    // deeplinkUrl is the key that identifies the calendar event; hasRemind and
                    // openRemind look events up by the same field.
                    final String deeplinkUrl = reminderObject.optString("deeplinkUrl");
                    ReminderUtil.showConfirmDialog(mActivity, title, content, confirmButtonName, cancelButtonName, new ReminderUtil.ReminderDialogListener() {
                        @Override
                        public void onCancel() {
                            // Declining the dialog is reported with the same -103 as a failed
                            // delete.
                            failCallback(callback, "取消预约失败", ERROR_CODE_CLOSE_REMIND);
                        }

                        @Override
                        public void onPositive() {
                            // The delete runs as a database task only after the user confirms, and
                            // its outcome reaches the page from that task.
                            TaskScheduler.getInstance().addTask(new ReaderDBTask() {
                                @Override
                                public void run() {
                                    boolean success = ReminderUtil.deleteCalendarEvent(
                                            mActivity, deeplinkUrl);
                                    if (success) {
                                        successCallback(callback, success, "取消预约成功");
                                    } else {
                                        failCallback(callback, "取消预约失败", ERROR_CODE_CLOSE_REMIND);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    failCallback(callback, "取消预约失败", ERROR_CODE_SQL);
                }
            }
        } else {
            //无权限时，回调H5无权限
            deniedPermission(callback);
        }
    }

    /**
     * 权限被禁止
     */
    public void deniedPermission(String callback) {
        failCallback(callback, "取消申请权限", ERROR_CODE_NO_PERMISSION);
    }

    /**
     * Reports through the callback whether a calendar event exists for the deeplinkUrl in json, as
     * success with true or false. Unlike the other entry points, it does not check calendar
     * permission before querying.
     */
    public void hasRemind(final String json, final String callback) {
        LoginService service = ServiceLocator.getService(LoginService.class);
        if (!service.isLogin()) {
            failCallback(callback, "未登陆", ERROR_CODE_NO_LOGIN);
            return;
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject reminderObject = new JSONObject(json);
                final String deeplinkUrl = reminderObject.optString("deeplinkUrl");
                TaskScheduler.getInstance().addTask(new ReaderDBTask() {
                    @Override
                    public void run() {
                        String event = ReminderUtil.queryCalendarEvent(mActivity, deeplinkUrl);
                        // A null or empty query result counts as no reminder.
                        boolean hasRemind = !TextUtils.isEmpty(event);
                        //回调H5是否已设置提醒
                        successCallback(callback, hasRemind, "查询预约成功");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                failCallback(callback, "查询预约失败", ERROR_CODE_SQL);
            }
        }
    }

    /**
     * 添加提醒事项
     */
    public void openRemind(final String json, final String callback) {
        Log.d(TAG,"openRemind json = " + json);
        LoginService service = ServiceLocator.getService(LoginService.class);
        if (!service.isLogin()) {
            failCallback(callback, "未登陆", ERROR_CODE_NO_LOGIN);
            return;
        }
        // Here success only means calendar permission is granted; the task declares its own
        // success for the add result.
        final boolean success = ReminderUtil.hasCalendarPermission(mActivity);
        if (success) {
            TaskScheduler.getInstance().addTask(new ReaderDBTask() {
                @Override
                public void run() {
                    // Parsing happens inside the task, so an empty json sends nothing and parse
                    // errors are reported from the worker as -105.
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject reminderObject = new JSONObject(json);
                            String title = reminderObject.optString("title");
                            String content = reminderObject.optString("content");
                            // Absent fields fall back to the defaults of 0 from optLong and optInt
                            // and the empty string from optString, and the event is added with
                            // those values.
                            long startTime = reminderObject.optLong("startTime");
                            long endTime = reminderObject.optLong("endTime");
                            int eventType = reminderObject.optInt("eventType");
                            String deeplinkUrl = reminderObject.optString("deeplinkUrl");
                            String targetUrl = reminderObject.optString("targetUrl");
                            String buttonText = reminderObject.optString("buttonText");
                            String freq = reminderObject.optString("freq");
                            int count = reminderObject.optInt("count");
                            ReminderUtil.ReminderInfo info = new ReminderUtil.ReminderInfo();
                            info.userId = AccountUtils.getLoginUIN();
                            info.title = title;
                            info.content = content;
                            info.startTime = startTime;
                            info.endTime = endTime;
                            info.deeplinkUrl = deeplinkUrl;
                            info.targetUrl = targetUrl;
                            info.buttonText = buttonText;
                            info.freq = freq;
                            info.count = count;
                            info.eventType = eventType;
                            // Checked before adding, so a second call for the same deeplinkUrl
                            // returns -102 instead of creating a duplicate event.
                            String event = ReminderUtil.queryCalendarEvent(mActivity, deeplinkUrl);
                            if (TextUtils.isEmpty(event)) {
                                boolean success = ReminderUtil.addCalendarEvent(mActivity, info);
                                if (success) {
                                    successCallback(callback, success, "添加预约成功");
                                } else {
                                    failCallback(callback, "添加预约失败", ERROR_CODE_OPEN_REMIND);
                                }
                            } else {
                                failCallback(callback, "已预约", ERROR_CODE_HAS_REMIND);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            failCallback(callback, "添加预约失败", ERROR_CODE_SQL);
                        }
                    }
                }
            });

        } else {
            // Without permission no result is sent from here. If asking again is blocked, the
            // settings screen opens; otherwise a snackbar offers a permission request with code
            // 503 that carries json and callback along.
            if (SettingsStore.isNotAllowAskRequestCalendarPermission()) {
                ReminderUtil.openPermissionSettings(mActivity, 503);
            } else {
                SnackbarHelper.showSnackbar(mActivity, 503, () -> ReminderUtil.requestPermissions(mActivity, 503, json, callback), true);
            }

        }

    }

    /**
     * Wraps code and message in JsResult.fail; successCallback below does the same with a data
     * value, which is always a boolean here.
     */
    private void failCallback(String callback,String msg,int code) {
        refreshH5(callback, JsResult.fail(code, msg).toJson());
    }

    private void successCallback(String callback, Object o, String msg) {
        refreshH5(callback, JsResult.success(o, msg).toJson());
    }
}
