/*
 * Static helpers that keep the user's agreed privacy protocol versions in step with the server.
 * checkPrivacyUpdate fetches the server's protocol list and uses getUpdatedProtocols,
 * compareVersion and findProtocolByType to pick those newer than the versions stored in
 * PrivacyConfig; the result reaches the caller on the main thread. initPrivacyState and
 * saveAgreeState set a pending-report flag and a local agreement flag in PrivacyConfig.
 * checkPrivacyAgreed then sends the agreement through reportAgree and clears both flags once the
 * server accepts it. reportCancel sends a separate cancellation and always answers through a post
 * to the main thread.
 */
package privacy;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.privacy.PrivacyCallback;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.privacy.bean.PrivacyProtocol;
import com.qq.reader.privacy.bean.PrivacyProtocolResponse;
import com.qq.reader.privacy.net.PrivacyAgreeTask;
import com.qq.reader.privacy.net.PrivacyCancelTask;
import com.qq.reader.privacy.net.PrivacyCheckUpdateTask;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import json.JsonParser;
import threading.MainThreadRunner;

/**
 * 隐私协议静默化上报与更新检查
 */
public class PrivacyHttpUtils {

    private static final String TAG = "PrivacyHttpUtils";
    /**
     * Holds the one-shot listener registered by initPrivacyState so the listener can unregister
     * itself; it is reset to null once that has happened.
     */
    public static NetworkStateForConfig.NetworkStateCallback networkCallback;

    /**
     * 检查更新
     */
    public static void checkPrivacyUpdate(FragmentActivity activity, final PrivacyUpdateCallback updateCallback) {
        ReaderProtocolJSONTask task = new PrivacyCheckUpdateTask();
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(final ReaderProtocolTask protocolTask, String result, long loadSize) {
                try {
                    Log.i(TAG, "\ncurrent version\n" + PrivacyConfig.getAgreedProtocols() + "\nnew version\n" + result);
                    // Any parse or access failure falls to the catch below, and the connection
                    // error handler is empty, so the callback is called only when newer protocols
                    // are found.
                    final PrivacyProtocolResponse response = JsonParser.fromJson(result, PrivacyProtocolResponse.class);
                    if (response == null || response.getCode() != 0 || response.getBody() == null
                            || response.getBody().getDataList() == null || response.getBody().getDataList().isEmpty()) {
                        return;
                    }

                    // Null entries are dropped first because getUpdatedProtocols reads each
                    // entry's type and version.
                    final ArrayList<PrivacyProtocol> updated = getUpdatedProtocols(copyProtocolList(response.getBody().getDataList()));

                    if (updated == null || updated.isEmpty()) {
                        return;
                    }

                    // The update list reaches the callback on the main thread, and only when it is
                    // non-empty.
                    MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
                        @Override
                        public void runOnUiThread() {
                            if (updateCallback != null) updateCallback.onUpdated(updated);
                        }
                    });


                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                }

            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exception) {

            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * 上报隐私协议
     */
    public static void checkPrivacyAgreed(final PrivacyAgreeCallback callback) {
        // Nothing is reported when no report is pending or when isNetReqInterceptEnabled is false;
        // the caller then gets true right away.
        if (!(PrivacyConfig.isReportPrivacyAgreed() && NetworkInterceptUtils.isNetReqInterceptEnabled())) {
            if (callback != null) callback.onResult(true);
            return;
        }
        // The list is built from the stored local agreement flag, and on success both flags are
        // cleared so the report goes out once. If the built list is empty, reportAgree returns
        // without calling back, so this callback does not fire.
        reportAgree(PrivacyConfig.buildProtocolList(PrivacyConfig.isLocalReportAgreed()), new PrivacyCallback() {
            @Override
            public void onSuccess() {
                PrivacyConfig.setReportPrivacyAgreed(false);
                PrivacyConfig.setLocalReportAgreed(false);
                if (callback != null) callback.onResult(true);
            }

            @Override
            public void onFailure() {
                if (callback != null) callback.onResult(false);
            }
        });
    }


    /**
     * Returns a new list without null entries; a null input gives an empty list.
     */
    public static ArrayList<PrivacyProtocol> copyProtocolList(List<PrivacyProtocol> list) {
        return filterNonNull(list);
    }

    public static ArrayList<PrivacyProtocol> filterNonNull(List<PrivacyProtocol> list) {
        ArrayList<PrivacyProtocol> result = new ArrayList<>();
        if (list != null) {
            for (PrivacyProtocol protocol : list) {
                if (protocol != null) {
                    result.add(protocol);
                }
            }
        }
        return result;
    }


    /**
     * 比较版本号的大小
     * 前者大则返回一个正数，后者大返回一个负数，相等则返回0
     */
    public static int compareVersion(String v1, String v2) {
        // Compares dot-separated numeric parts left to right and returns only 1, -1 or 0. For
        // example, 1.10 vs 1.9 gives 1 because 10 minus 9 is positive, 1.2 vs 1.2.0 gives 0
        // because the extra part is zero, and 1.2.1 vs 1.2 gives 1. A null version or a
        // non-numeric part is caught and treated as equal, returning 0.
        Log.i(TAG, String.format("v1=%s,v2=%s", v1, v2));
        int DIFFERENT = 0;
        try {
            if (v1.equals(v2)) {
                return 0;
            }

            String[] versionArr1 = v1.split("\\.");
            String[] versionArr2 = v2.split("\\.");

            int idx = 0;
            int minLength = Math.min(versionArr1.length, versionArr2.length);//取最小长度值

            while (idx < minLength) {
                DIFFERENT = Integer.parseInt(versionArr1[idx]) - Integer.parseInt(versionArr2[idx]);
                if (DIFFERENT != 0) {
                    break;
                }
                idx++;
            }

            //如果位数不一致，比较多余位数
            if (DIFFERENT == 0) {
                while (idx < versionArr1.length) {
                    if (Integer.parseInt(versionArr1[idx]) > 0) return 1;
                    idx++;
                }
                // Resets to the shared length because the loop above may have moved idx past it
                // while scanning the extra parts of v1.
                idx = minLength;
                while (idx < versionArr2.length) {
                    if (Integer.parseInt(versionArr2[idx]) > 0) return -1;
                    idx++;
                }
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.printErrStackTrace(TAG, e, "version compare fail ", null);
            return 0;
        }
        return DIFFERENT > 0 ? 1 : -1;
    }

    public static PrivacyProtocol findProtocolByType(List<PrivacyProtocol> list, String type) {
        // Returns the first protocol whose type equals the given one; a null or empty list, or an
        // empty type, gives null.
        if (list == null || list.isEmpty() || TextUtils.isEmpty(type)) {
            return null;
        }
        for (PrivacyProtocol privacyProtocol : list) {
            if (type.equals(privacyProtocol.getProtocolType())) {
                return privacyProtocol;
            }
        }
        return null;
    }

    public static ArrayList<PrivacyProtocol> getUpdatedProtocols(List<PrivacyProtocol> newProtocolList) {

        if (newProtocolList == null || newProtocolList.isEmpty()) {
            Log.e(TAG, "newProtocolList is empty");
            return null;
        }

        // With no stored agreement, a server list that is entirely at 1.0.0 means nothing to show.
        // Otherwise the comparison runs against PrivacyConfig.buildProtocolList(true) in place of
        // the stored list.
        List<PrivacyProtocol> curProtocolList = PrivacyConfig.getAgreedProtocols();
        if (curProtocolList == null || curProtocolList.isEmpty()) {//本地无已同意记录
            if (isAllOriginalVersion(newProtocolList)) {
                Log.e(TAG, "update user, isAllOriginalVersion ! do not update privacy!");
                return null;
            }
            curProtocolList = PrivacyConfig.buildProtocolList(true);
        }

        ArrayList<PrivacyProtocol> updated = new ArrayList<>();

        // Each server protocol is kept when its type has no local match or its version compares
        // greater. For example, stored privacy at 1.0.0 against server privacy at 1.1.0 is kept,
        // while server 1.0.0 is not. The result may be empty; null comes back only for empty input
        // or the all-1.0.0 case.
        for (int i = 0; i < newProtocolList.size(); i++) {
            PrivacyProtocol privacyProtocol = newProtocolList.get(i);
            PrivacyProtocol matchProtocol = findProtocolByType(curProtocolList, privacyProtocol.getProtocolType());
            //匹配不上，或者版本号大于的话，说明有更新
            if (matchProtocol == null || compareVersion(privacyProtocol.getProtocolVersion(), matchProtocol.getProtocolVersion()) > 0) {
                updated.add(privacyProtocol);
            }
        }

        return updated;
    }


    /**
     * 是否全部为初始版本1.0.0
     */
    public static boolean isAllOriginalVersion(List<PrivacyProtocol> list) {
        // A null or empty list returns false, so it never counts as all original.
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            PrivacyProtocol protocol = list.get(i);
            if (!"1.0.0".equals(protocol.getProtocolVersion())) {
                return false;
            }
        }
        return true;
    }


    /**
     * 上报已同意的隐私协议版本
     */
    public static void reportAgree(List<PrivacyProtocol> privacyList, final PrivacyCallback callback) {
        // An empty list returns without any callback.
        if (privacyList == null || privacyList.isEmpty()) {
            Log.e(TAG, "reportAgree request privacyList isEmpty ");
            return;
        }
        ReaderProtocolJSONTask task = new PrivacyAgreeTask(privacyList);
        Log.d(TAG, "reportAgree request " + privacyList);
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask protocolTask, String result, long loadSize) {
                try {
                    PrivacyProtocolResponse response = JsonParser.fromJson(result, PrivacyProtocolResponse.class);
                    Log.d(TAG, "reportAgree response " + response);
                    // Success needs code 0 and a data list; the list the server returns, not the
                    // one sent, is saved as the agreed protocols.
                    if (response == null || response.getCode() != 0 || response.getBody() == null || response.getBody().getDataList() == null) {
                        Log.e(TAG, "report agree is fail");
                    } else {
                        PrivacyConfig.saveAgreedProtocols(response.getBody().getDataList());
                        //上报成功回调
                        if (callback != null) callback.onSuccess();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e + " reportAgree request fail");
                }
                // Reached on a bad response or any exception, so each received response leads to
                // exactly one callback.
                if (callback != null) callback.onFailure();
            }

            // A connection error is logged and reported as failure.
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exception) {
                Log.e(TAG, "" + exception);
                if (callback != null) callback.onFailure();
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * 取消上报隐私协议
     */
    public static void reportCancel(final PrivacyCallback callback) {
        // When isNetReqInterceptEnabled is false, no request is sent and failure is posted.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            if (callback != null) {
                MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
                    @Override
                    public void runOnUiThread() {
                        callback.onFailure();
                    }
                });
            }
            return;
        }
        Log.d(TAG, "reportCancel request  ");
        ReaderProtocolJSONTask task = new PrivacyCancelTask();
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask protocolTask, String result, long loadSize) {
                try {
                    // Only the numeric code field is read; a missing field or a malformed body
                    // throws and ends in failure.
                    JSONObject json = new JSONObject(result);
                    Log.d(TAG, "reportCancel response " + result);
                    if (json.getInt("code") == 0) {
                        MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
                            @Override
                            public void runOnUiThread() {
                                callback.onSuccess();
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "" + e);
                }
                MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
                    @Override
                    public void runOnUiThread() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, final Exception exception) {
                MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
                    @Override
                    public void runOnUiThread() {
                        callback.onFailure();
                    }
                });
                Log.e(TAG, "" + exception);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }


    /**
     * 初始化isReportPrivacyAgreed和isLocalReportAgreed
     */
    public static void initPrivacyState() {
        // Offline, the state save waits for the first network change, whether that change reports
        // available or not. The listener then removes itself, so it runs once.
        if (!NetworkInterceptUtils.isNetworkAvailable()) {
            NetworkInterceptUtils.addNetworkStateListener(networkCallback = new NetworkStateForConfig.NetworkStateCallback() {
                @Override
                public void onNetworkStateChanged(boolean isAvailable) {
                    saveAgreeState(!NetworkInterceptUtils.isNetReqInterceptEnabled());
                    if (getNetworkCallback() != null) { //called only once
                        NetworkInterceptUtils.removeNetworkStateListener(getNetworkCallback());
                        setNetworkCallback(null);
                    }
                }
            });
            return;
        }
        saveAgreeState(!NetworkInterceptUtils.isNetReqInterceptEnabled());
    }


    public interface PrivacyUpdateCallback {
        void onUpdated(ArrayList<PrivacyProtocol> updatedProtocols);
    }

    public interface PrivacyAgreeCallback {
        void onResult(boolean result);
    }

    /**
     * Always marks a report as pending and stores whether the local agreement counts as given;
     * checkPrivacyAgreed reads both flags later.
     */
    public static void saveAgreeState(boolean isAgree) {
        PrivacyConfig.setReportPrivacyAgreed(true);
        PrivacyConfig.setLocalReportAgreed(isAgree);
    }

    public static NetworkStateForConfig.NetworkStateCallback getNetworkCallback() {
        return networkCallback;
    }

    public static void setNetworkCallback(NetworkStateForConfig.NetworkStateCallback networkStateCallback) {
        networkCallback = networkStateCallback;
    }
}
