/*
 * Downloads one file over HTTP GET to a target path on the thread that calls run. The bytes go
 * first to a sibling "<path>.temp", which is renamed to the target once the stream ends. The
 * listener set by setStrongRefListener and the one set by setListener, which is held weakly and
 * skipped if collected, each get onStart before any work. Each also gets exactly one onResult from
 * the finally block, so invalid arguments, early returns and exceptions all report. After a run,
 * getExceptionMsg and getTaskExecTime describe how it went.
 */
package com.qq.reader.pluginmodule.ui.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.readertask.tasks.ReaderNetTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.tencent.mars.xlog.Log;

import app.account.AccountManager;
import app.account.LoginInfoBase;
import app.callback.LaunchCallback;
import app.settings.PlatformConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import urlcheck.UrlChecker;

/**
 * 插件加载
 */

public class PluginDownloadTask extends ReaderNetTask {


    public static final String TAG = "ReaderDownloadTask";
    private final Context mContext;
    private final String downloadfilePath;
    /**
     * This may be collected while the task runs, in which case it gets no callbacks; the strong
     * listener stays held until it is replaced.
     */
    private WeakReference<LaunchCallback> mListenerWeakRef;
    private LaunchCallback mStrongRefListener;
    /**
     * Milliseconds from the start of run until the response stream is open, before any body bytes
     * are read; it is not set if the run ends earlier.
     */
    private long mTaskExecTime;


    /**
     * Set only when run catches an exception, as the exception's string and its message joined by
     * "||".
     */
    private String mExceptionMsg;

    public PluginDownloadTask(Context context, String downloadfilePath, String url) {
        mContext = context;
        this.downloadfilePath = downloadfilePath;
        mUrl = url;
    }


    @Override
    public void run() {
        String msg;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = null;
        File temp = null;
        boolean success = false;
        long start = System.currentTimeMillis();
        if (mStrongRefListener != null) {
            mStrongRefListener.onStart();
        }
        if (mListenerWeakRef != null) {
            LaunchCallback listener = mListenerWeakRef.get();
            if (listener != null) {
                listener.onStart();
            }
        }
        try {
            // A missing path, an empty URL or a URL that UrlChecker rejects ends the run with
            // success still false, and the finally block reports that result.
            if (downloadfilePath == null || downloadfilePath.length() == 0 || TextUtils.isEmpty(mUrl)
                    || !UrlChecker.isValidUrl(mUrl)) {
                return;
            }
            file = new File(downloadfilePath);
            // An existing target file counts as already downloaded: no request is made and the
            // result is true.
            if (file.exists()) {
                success = true;
                return;
            }
            temp = new File(downloadfilePath + ".temp");
            if (temp.exists()) {
                temp.delete();
            }
            final URLConnection urlConnection = new URL(mUrl).openConnection();
            if (urlConnection == null) {
                throw new IOException("Connection cannot be established to : " + mUrl);
            }
            // The cast expects an HTTP or HTTPS URL; any other scheme throws ClassCastException,
            // which the catch turns into a false result.
            HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
            httpConnection.setRequestMethod("GET");
            httpConnection.setRequestProperty("Accept", "*/*");
            httpConnection.setRequestProperty("User-Agent", getUserAgent());
            // 增加鉴权的Header
            httpConnection.setRequestProperty("Authorization", getAuthorization());
            // The body is copied in chunks of 20 * 1024 = 20480 bytes.
            byte[] byteArray = new byte[20 * 1024];
            inputStream = httpConnection.getInputStream();
            int read;
            mTaskExecTime = System.currentTimeMillis() - start;
            FileUtils.ensureFile(temp);
            outputStream = new BufferedOutputStream(new FileOutputStream(temp));
            while (inputStream != null && (read = inputStream.read(byteArray)) != -1) {
                // Interrupting the thread cancels between chunks, and this check clears the
                // interrupt flag; the exception lands in the catch, and the finally deletes the
                // partial temp file and reports false.
                if (Thread.interrupted()) {
                    throw new InterruptedIOException("cancelled");
                }
                outputStream.write(byteArray, 0, read);
            }
            // Because the target path only appears after the whole body has been read, its
            // existence at the start of run can stand for a finished download.
            temp.renameTo(file);
            success = true;
        } catch (Exception ex) {
            // On failure any file at the target path is removed, so the next run downloads again
            // instead of taking the shortcut above.
            if (file != null && file.exists()) {
                file.delete();
            }
            msg = ex.toString() + "||" + ex.getMessage();
            mExceptionMsg = msg;
            Log.e("net", TAG + " get Icon Failed" + mExceptionMsg);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            // The temp file is deleted on every path; after a successful rename it no longer
            // exists under that name.
            if (temp != null && temp.exists()) {
                temp.delete();
            }

            //如果参数无效或其中有抛出异常，Callback通知false
            if (mStrongRefListener != null) {
                mStrongRefListener.onResult(success);
            }
            if (mListenerWeakRef != null) {
                LaunchCallback listener = mListenerWeakRef.get();
                if (listener != null) {
                    listener.onResult(success);
                }
            }
        }

    }

    public String getExceptionMsg() {
        return mExceptionMsg;
    }

    public long getTaskExecTime() {
        return mTaskExecTime;
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener elsewhere for it to be
     * called.
     */
    public void setListener(LaunchCallback listener) {
        mListenerWeakRef = new WeakReference<>(listener);
    }

    public void setStrongRefListener(LaunchCallback listener) {
        mStrongRefListener = listener;
    }

    /**
     * Builds "<fixed prefix>/<platform>/<channel> <uin>:<key>" from the current user's login and
     * the platform constants; without a login key the header value is an empty string.
     */
    private String getAuthorization() {
        LoginInfoBase loginInfo = AccountManager.Companion.currentUser();
        if (!TextUtils.isEmpty(loginInfo.getLoginKey())) {
            String platform = PlatformConstants.PLATFORM;
            String channel = PlatformConstants.CHANNEL;
            String tokenInfo = loginInfo.getLoginUin() + ":" + loginInfo.getLoginKey();

            return "ExampleVendor" + '/' + platform + '/' + channel + ' ' + tokenInfo;
        }
        return "";
    }

    /**
     * Joins the client version, app version name and OS version, then the login user name under
     * "DeviceId/" and the device id under "IMEI/", with a space between groups.
     */
    private String getUserAgent() {
        return "QQReader/" + PlatformConstants.CLIENT_VERSION + '/' + AppVersion.getVersionName() + '/' + CommonUtility.getOsVersion() + " " +
                "DeviceId/" + CommonUtility.getLoginUserName() + " " +
                "IMEI/" + SysDeviceUtils.getDeviceId2();
    }

}
