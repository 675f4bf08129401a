/*
 * Feedback screen where the user types a required message and an optional second line, may choose
 * to share today's log, and submits. Submitting first checks the privacy agreement. It then either
 * uploads the newest log and sends the feedback when the upload reports status, or, after a
 * prompt, sends it at once. The logUploaded flag is shared by the upload callback and a 3-second
 * delayed retry, so only the first of the two calls sendFeedback. sendFeedback hands its text over
 * through static ReaderSettings fields and submits a FeedBackTask, whose callbacks post message
 * 10003, 10004 or 10005; handleMessageImp answers each by dismissing the loading dialog and
 * showing a toast.
 */
package com.qq.reader;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.coui.appcompat.checkbox.COUICheckBox;
import com.coui.appcompat.edittext.COUICardMultiInputView;
import com.coui.appcompat.edittext.COUICardSingleInputView;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.readertask.protocol.FeedBackTask;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.privacy.PrivacyDialogs;
import com.qq.reader.privacy.PrivacyPolicyDialog;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.LoadingDialog;
import com.qq.reader.widget.ReaderButton;
import com.tencent.mars.xlog.Log;

import app.ui.toast.ReaderToast;
import app.renvarex.CosUploader;
import app.renvarex.ParamEncryptHelper;
import app.renvarex.UploadListener;
import app.settings.EnvironmentFlags;
import app.settings.HeaderInterceptor;
import app.settings.PlatformConstants;
import crypto.StringPair;
import helpers.FileUtil;
import reader.util.ReaderSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

@Route(path = "/profilemodule/suggest")
public class SuggestActivity extends ReaderBaseActivity {
    public LoadingDialog loadingDialog;
    public COUICardMultiInputView multiInputView;
    public COUICardSingleInputView singleInputView;
    public COUICheckBox logCheckBox;
    public TextView submitButton;
    /**
     * Set by uploadLogs from the buildSignedHeaderFromParams result and then passed to fetchToken.
     */
    public String signedQuery;
    public String signature;
    /**
     * Whichever runs first, the upload status callback or the delayed retry, sets this to true and
     * sends the feedback; the other then sees true and does nothing. It is reset to false before
     * each upload.
     */
    public boolean logUploaded = false;
    /**
     * Returns null if the path does not exist, is a directory or cannot be read; otherwise it
     * returns only the last path segment, so "/x/Log/a.xlog" gives "a.xlog".
     */
    public static String getReadableFileName(String filePath) {
        File file = new File(filePath);
        if (!file.exists() || file.isDirectory() || !file.canRead()) {
            return null;
        }

        return file.getName();
    }

    @Override
    public boolean handleMessageImp(Message msg) {
        // These messages come from the FeedBackTask callbacks in sendFeedback, and each case
        // dismisses the loading dialog before showing its toast.
        switch (msg.what) {
            case 10003: {
                loadingDialog.dismiss();
                ReaderToast.makeCharText(this, FileUtil.getString6(R.string.q2), 2000)
                        .show();
                // Success closes the screen; the two failure cases below leave it open so the user
                // can submit again.
                finish();
                return true;
            }
            case 10004: {
                loadingDialog.dismiss();
                ReaderToast.makeCharText(this, FileUtil.getString6(R.string.j2), 2000)
                        .show();
                return true;
            }
            case 10005:{
                loadingDialog.dismiss();
                // The server's message is shown when obj is a String, and the default text
                // otherwise.
                ReaderToast.makeCharText(this, msg.obj instanceof String ? (String) msg.obj: "提交失败，请稍后重试", 2000)
                        .show();
                return true;
            }
        }

        // Any other message code goes to the base class.
        return super.handleMessageImp(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Z);
        multiInputView = findViewById(R.id.H3);
        multiInputView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after trimming, as sendFeedback sends it: whitespace-only text keeps the
                // button disabled.
                if (s.toString().trim().length() == 0) {
                    submitButton.setEnabled(false);
                }else{
                    submitButton.setEnabled(true);
                }
            }
        });

        singleInputView = findViewById(R.id.I3);


        logCheckBox = findViewById(R.id.J3);
        // Only reports the new state for statistics; the actual choice is read from isChecked when
        // the user submits.
        logCheckBox.setOnStateChangeListener(new COUICheckBox.OnStateChangeListener() {

            @Override
            public void onStateChanged(COUICheckBox buttonView, int checkedId) {
                boolean isChecked = buttonView.isChecked();
                new StatEvent2.StatEventBuilder("mine").setPage("feedback").setItem("log").setValue(isChecked ? "1" : "0").build().report();
            }
        });
        submitButton = findViewById(R.id.K3);
        // The disabled colour is applied only when the view is a ReaderButton.
        if (submitButton instanceof ReaderButton) {
            ((ReaderButton) submitButton).setDisabledColor(CommonUtility.getColorById(R.color.u));
        }
        // Starts disabled because the message is empty when the screen is created; the text
        // watcher enables it later.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrivacyConfig.isPrivacyVisitor()) { // 未同意协议时弹出隐私协议框
                    // Agreeing goes on to submitFeedback; cancelling does nothing, and the typed
                    // text stays.
                    PrivacyDialogs.loadProtocol(SuggestActivity.this, new PrivacyPolicyDialog.AgreementListener() {
                        @Override
                        public void onAgree() {
                            submitFeedback();
                        }
                        @Override
                        public void onCancel() {
                            // No action needed on cancel
                        }
                    });
                } else {
                    submitFeedback();
                }
            }
        });

        // Created once here and reused by sendFeedback and handleMessageImp, so it must exist
        // before any submit can happen.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(FileUtil.getString6(R.string.m2));
        if (PrivacyConfig.isPrivacyVisitor()) { // 当未同意隐私协议时弹协议框
            PrivacyDialogs.loadProtocol(this, new PrivacyPolicyDialog.AgreementListener() {
                @Override
                public void onAgree() {
                    // No action needed on agree
                }
                @Override
                public void onCancel() {
                    // Declining the agreement when the screen opens closes the activity; agreeing
                    // leaves it open.
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Any failure while setting the status bar colour is logged and ignored, so the screen
        // still opens.
        try {
            getWindow().setStatusBarColor(getResources().getColor(R.color.y));
        } catch (Exception e) {
            Log.e("BranchBaseActivity", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flushes the log appender when the screen resumes, so recent log lines are written to
        // file before the user may choose to upload them.
        Log.appenderFlush(false);
        RdmServiceHelper.stat("event_XE103", null);
        getReaderActionBar().setTitle(FileUtil.getString6(R.string.c0));
        getReaderActionBar().show();
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    /**
     * After this delay the feedback is sent without waiting any longer for the upload to report
     * status.
     */
    private static final long FEEDBACK_RETRY_DELAY_MS = 3000;

    public final void scheduleFeedbackRetry() {
        // Runs on mHandler after 3000 ms and does nothing if the upload callback has already set
        // logUploaded.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!logUploaded) {
                    logUploaded = true;
                    sendFeedback();
                }
            }
        }, FEEDBACK_RETRY_DELAY_MS);
    }

    public final void submitFeedback() {
        // Cleared on every submit so that a category left from an earlier upload is not sent
        // again; the upload status callback may set it afresh.
        ReaderSettings.category = "";
        new StatEvent2.StatEventBuilder("mine").setPage("feedback").setItem("submit").setValue(logCheckBox.isChecked() ? "1" : "0").build().report();

        // With the box checked, the upload starts at once and the timer is armed; without it, the
        // user is asked whether to share the log.
        if (logCheckBox.isChecked()) {
            logUploaded = false;
            uploadLogs();
            // 启动3秒定时器，若未完成上传则仅发送反馈
            scheduleFeedbackRetry();
        }else{
            new StatEvent.StatEventBuilder("mine").setPage("feedback").setItem("blockpop").build().report();
            new AlertDialogWrapper.Builder(this).setTitleText("是否共享日志信息").setMessage2("共享日志更便于为您排查解决问题")
                    .setPositiveButtonText("立即共享", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The share button takes the same path as a checked box: reset the
                            // flag, upload, then arm the timer.
                            logUploaded = false;
                            uploadLogs();
                            scheduleFeedbackRetry();
                            new com.qq.reader.common.monitor.v1.StatEvent2.StatEventBuilder("mine").setPage("feedback").setItem("blockpop").setValue("2").build().report();
                        }
                    }).setNegativeButtonText("暂不共享", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The decline button sends the feedback at once, with no log and an
                            // empty category.
                            sendFeedback();
                            new com.qq.reader.common.monitor.v1.StatEvent2.StatEventBuilder("mine").setPage("feedback").setItem("blockpop").setValue("1").build().report();
                        }
                    }).create2().show();
        }
    }

    public final void sendFeedback() {
        String query = multiInputView.getEditText().getText().toString().trim();
        // An empty message sends nothing and shows no dialog; the text watcher normally keeps the
        // button disabled in that case.
        if (query != null && query.length() > 0) {
            // Text over 300 characters is cut to its first 300, so a 450-character message sends
            // 300.
            if (query.length() > 300) {
                query = query.substring(0, 300);
            }
            // Shows the dialog only if it is not already showing, so it is never shown twice.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            // Message and tag are handed over through static ReaderSettings fields, which are set
            // before the task is built and submitted.
            ReaderSettings.source = query;
            ReaderSettings.tag = singleInputView.getEditText().getText().toString();

            FeedBackTask task = new FeedBackTask(new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception e) {
                    // Posts the message only if a handler exists.
                    if (mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(10004));
                    }
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String strResult, long pcccId) {
                    if (mHandler != null) {
                        try {
                            JSONObject root = new JSONObject(strResult);
                            // A missing code counts as 0, which means success; any nonzero code
                            // posts 10005 carrying the server's message.
                            int code = root.optInt("code", 0);
                            if (code != 0) {
                                String message = root.optString("message", "提交失败，请稍后重试");
                                Message msg = mHandler.obtainMessage(10005);
                                msg.obj = message;
                                mHandler.sendMessage(msg);
                                return;
                            }
                        } catch (Exception e) {
                            // A response that cannot be parsed is logged and then treated as
                            // success, falling through to 10003.
                            Log.e("BranchBaseActivity", "parse feedback response error: " + e.getMessage());
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(10003));
                    }
                }
            });

            // The task runs asynchronously, and its result comes back only through the handler
            // messages.
            TaskScheduler.getInstance().submit(task);
        }
    }

    /**
     * Builds signed parameters, then uploads the most recently modified .xlog file whose path contains today's
     * yyyyMMdd date. If the directory can't be listed or no file matches, it returns silently and
     * the timer sends the feedback.
     */
    public final void uploadLogs() {
        File logDir = new File(AppConstant.ROOT_PATH + "/Log");

        File[] latestLogFile = logDir.listFiles();

        // listFiles returns null when the path is not a directory or cannot be listed.
        if (latestLogFile == null) {
            return;
        }

        // 获取当前年月日
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMdd");
        java.util.Date today = new java.util.Date();
        // Today's date in yyyyMMdd form, matched below as a substring of the whole path.
        String todayStr = formatter.format(today);

        List<String> dateLogFiles = new ArrayList<>();
        for (File file : latestLogFile) {
            String filePathStr = file.getPath();
            // Both tests apply to the full path, so today's date may appear anywhere in it,
            // including in a directory name.
            if (filePathStr.endsWith(".xlog") && filePathStr.contains(todayStr)) {
                dateLogFiles.add(filePathStr);
            }
        }
        if (dateLogFiles.isEmpty()) return;

        // Takes the most recently modified match.
        String lastLogFile = dateLogFiles.get(0);
        // Starts from the first match and replaces it only when a later file is strictly newer, so
        // a tie keeps the file that was listed earlier.
        for (String path : dateLogFiles) {
            if (new File(path).lastModified() > new File(lastLogFile).lastModified()) {
                lastLogFile = path;
            }
        }

        if (lastLogFile == null || lastLogFile.isEmpty()) return;

        CosUploader cosUploader = new CosUploader(getApplicationContext());

        // TreeMap keeps its keys in sorted order, so the signing helper gets them in a fixed
        // order.
        Map<String, String> params = new TreeMap<>();
        // "file" names the log file uploaded below.
        String fileName = getReadableFileName(lastLogFile);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qimei", CommonUtility.getQimei());
            jsonObject.put("file", fileName);
            jsonObject.put("platform", PlatformConstants.platform);
            jsonObject.put("version", PlatformConstants.version);
            // The encrypted input is qimei, then the file name, then the current milliseconds
            // joined together, so it differs on each call.
            StringPair stringPair = ParamEncryptHelper.encryptParam(CommonUtility.getQimei() + fileName
                    + System.currentTimeMillis());
            // 组装 k 对象，包含 encryptKey/encryptValue
            JSONObject kObj = new JSONObject();
            kObj.put("encryptKey", stringPair.getFirst());
            kObj.put("encryptValue", stringPair.getSecond());

            jsonObject.put("k", kObj);
            // 将 JSONObject 转为 Map<String, String>
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = jsonObject.get(key);
                params.put(key, value.toString());
            }
        } catch (Exception e) {
            // If any step above fails, signing goes on with whatever entries params already holds,
            // which may be none.
            Log.e("BranchBaseActivity", "构建请求参数失败: " + e.getMessage());
        }

        // first holds the signed query and second holds the signature.
        Pair<String, String> result = HeaderInterceptor.buildSignedHeaderFromParams(params);
        signedQuery = result.first;
        signature = result.second;

        String newDetectHost = "";
        // Host is chosen by environment mode 0 to 4 (4: the local root); any other mode leaves it empty.
        int mode = EnvironmentFlags.mode;
        switch (mode) {
            case 0:
                newDetectHost = "https://testreading.reader.example/";
                break;
            case 1:
                newDetectHost = "https://testreading.reader.example/";
                break;
            case 2:
                newDetectHost = " https://prereading.reader.example/";
                break;
            case 3:
                newDetectHost = "https://reading.reader.example/";
                break;
            case 4:
                newDetectHost = EnvironmentFlags.localRoot;
                break;
        }

        // The JSON object itself, not the flattened params, is passed along with the signed values
        // and the chosen host.
        cosUploader.fetchToken(lastLogFile, signedQuery, signature, jsonObject,newDetectHost, new UploadListener() {
            @Override
            public void onStatus(boolean isLargeFile, String text) {
                // 上传流程结束，立即发送反馈
                runOnUiThread(() -> {
                    // Runs on the UI thread; if the 3-second timer has already sent the feedback,
                    // this status is dropped, otherwise text is sent as the feedback's category.
                    if (!logUploaded) {
                        logUploaded = true;
                        ReaderSettings.category = text;
                        sendFeedback();
                    }
                });
            }

            @Override
            public void onSuccess(String text) {
                // Reports value 1 for a successful upload, and onError below reports value 2, each
                // with the callback's text as extra.
                new StatEvent.StatEventBuilder("mine").setPage("logtext").setItem("result").setValue("1").setExtra(text).build().report();
            }

            @Override
            public void onError(String fileName, String s, String text) {
                new StatEvent.StatEventBuilder("mine").setPage("logtext").setItem("result").setValue("2").setExtra(text).build().report();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
