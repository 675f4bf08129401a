/*
 * Static Android helpers for activities, fragments, the soft keyboard, WebView process setup and
 * the all-files storage permission. On Android P and later, setWebViewDataSuffix gives each
 * non-main process its own WebView data directory. It then calls clearWebViewLock with the
 * matching name, which deletes and recreates the lock file when another process holds it.
 * showStoragePermissionDialog wires its two buttons to onGrantAllFilesClick and
 * onDenyStorageClick, which report click events matching the exposure event from
 * reportImportPopup.
 */
package com.qq.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.appcommon.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.view.AlertDialogWrapper;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.List;

public class AndroidUiUtils {
    public interface ResultCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Recreates the file only when the caller's delete succeeded and nothing exists at the path
     * now; exceptions from createNewFile are printed and swallowed.
     */
    static public void createFileIfNeeded(File file, boolean isDeleteSuccess) {
        try {
            if (isDeleteSuccess && !file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws content behind the system bars and hides the navigation bar. With IMMERSIVE rather
     * than IMMERSIVE_STICKY, an edge swipe brings the bar back until these flags are set again. A
     * null activity or window returns with no change.
     */
    static public void setImmersiveWindow(final Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * 设置 WebView 使用的进程数据目录后缀（仅 Android P+ 生效）
     */
    static public void setWebViewDataSuffix(Context context) {
        // WebView.setDataDirectorySuffix exists only from API 28, so older versions skip both the
        // suffix and the lock cleanup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            String processName = SysDeviceUtils.getProcessName();
            boolean isMainProcess = SysDeviceUtils.isMainProcess2();

            // The main process, or one whose name is unknown, keeps an empty name, so its lock
            // path stays under app_webview. Another process named p uses app_webview_p, the
            // directory the platform derives from the suffix.
            String name = "";
            if (!isMainProcess &&
                    !TextUtils.isEmpty(processName)) {
                name = "_" + processName;
                // Must run before any WebView is created in this process; otherwise the platform
                // throws IllegalStateException, which the catch below prints.
                WebView.setDataDirectorySuffix(processName);
            }
            clearWebViewLock(context, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示软键盘
     */
    public static boolean showKeyboard(View view, Context context) {
        // Returns the result of showSoftInput with no flags, or false when the input method
        // service is unavailable.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.showSoftInput(view, 0);
        }

        return false;
    }

    /**
     * 隐藏软键盘
     */
    public static boolean hideKeyboard(IBinder token, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument is true when any view is active in the input method; when
        // none is, nothing is hidden and false is returned.
        if (imm != null && imm.isActive()) {
            return imm.hideSoftInputFromWindow(token, 0);
        }
        return false;
    }

    /**
     * 清理 WebView 文件锁（处理多进程冲突）
     */
    public static void clearWebViewLock(Context context, String name) {
        // 仅 sdk 24+ 需要适配
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        // 获取原始锁文件路径
        String dataDir = context.getDataDir().getAbsolutePath();
        // Example: data dir D and name _p give D/app_webview_p/webview_data.lock; the empty name
        // gives D/app_webview/webview_data.lock.
        String lockPath = dataDir + "/app_webview" + name + "/webview_data.lock";
        File lockFile = new File(lockPath);

        try {
            if (lockFile.exists()) {
                try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw")) {
                    // tryLock returns null when another process holds an overlapping lock. An
                    // exception here, such as when this process already holds one, goes to the
                    // outer catch.
                    FileLock fileLock = raf.getChannel().tryLock();
                    // 若成功获取锁，说明文件未被占用
                    if (fileLock != null) {
                        fileLock.close();
                    } else {
                        // Another process holds the lock, so the file is deleted and an empty one
                        // is created at the same path.
                        boolean isDeleteSuccess = lockFile.delete();
                        createFileIfNeeded(lockFile, isDeleteSuccess);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or locking also ends in delete and recreate. When the file
            // is already gone, isDeleteSuccess is false and no file is created.
            boolean isDeleteSuccess = lockFile.exists() ? lockFile.delete() : false;
            createFileIfNeeded(lockFile, isDeleteSuccess);
        }
    }

    /**
     * 判断 Fragment 是否存活
     */
    static public boolean isFragmentAlive(Fragment fragment) {
        // A null fragment, one with no activity or context, or one whose activity is finishing or
        // destroyed counts as not alive.
        return fragment != null && fragment.getActivity() != null && fragment.getContext() != null && !fragment.getActivity().isFinishing()
                && !fragment.getActivity().isDestroyed();
    }

    static public String getActivityTag(Activity activity) {
        // Builds a tag such as MainActivity@1a2b3c from the simple class name and the hex
        // hashCode, so two instances of one class usually differ. activity must not be null.
        return activity.getClass().getSimpleName() + "@" + Integer.toHexString(activity.hashCode());
    }

    /**
     * Exact match ignoring case against any element, not a substring test: PDF matches {txt, pdf}
     * but a.pdf does not. An empty or null source or a null array gives false, and null elements
     * never match.
     */
    static public boolean containsIgnoreCase(String source, String[] checkeds) {
        if (TextUtils.isEmpty(source) || checkeds == null) {
            return false;
        }
        for (String item : checkeds) {
            if (source.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    static public boolean isOppoFamilyDevice() {
        List<String> oppoDevices = Arrays.asList("oppo", "realme", "oneplus");
        // BRAND is lowercased before the exact lookup, so OPPO matches while a brand such as
        // oppo-x does not.
        return oppoDevices.contains(Build.BRAND.toLowerCase());
    }

    public static boolean isAllFilesAccessGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // isExternalStorageManager is reached by reflection and exists only on API 30 and
                // later. Earlier versions and any reflection failure give false.
                Method method = Environment.class.getDeclaredMethod("isExternalStorageManager");
                return (Boolean) method.invoke(null);
            } catch (Exception e) {
                // 任何异常，说明没权限
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void reportImportPopup(boolean isImport) {
        new ExposureEvent.Builder("Nshelf")
                .setElement("pop")
                .setPage("import")
                .setData((isImport ? "1" : "0"))
                .setPosition("1")
                .build()
                .report();
    }

    /**
     * Configures the whole dialog first, then shows it only if the activity is alive. A finishing
     * or destroyed activity gets no exposure report and no dialog.
     */
    static public void showStoragePermissionDialog(final Activity activity, final int requestCode, final boolean isImport) {
        final AlertDialogWrapper alertDialog = new AlertDialogWrapper(activity);
        alertDialog.setTitle(CommonUtility.getStringById(R.string.S));
        alertDialog.setMessage(activity.getResources().getString(R.string.T));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, CommonUtility.getStringById(R.string.h),
                (dialog, which) -> onGrantAllFilesClick(isImport, activity, requestCode, dialog, which));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, CommonUtility.getStringById(R.string.j),
                (dialog, which) -> onDenyStorageClick(isImport, activity, alertDialog, dialog, which));
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a ReaderBaseActivity on API 23 or later is told that the request with this
                // requestCode is done, however the dialog was dismissed.
                if (activity instanceof ReaderBaseActivity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((ReaderBaseActivity) activity).onRequestExtPermissionDone(requestCode);
                    }
                }
            }
        });
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        reportImportPopup(isImport);
        alertDialog.show();
    }

    /**
     * Reports result 1, then opens the system screen for this app's all-files access. The outcome
     * returns through the activity's onActivityResult with requestCode. The action exists only on
     * API 30 and later, and a failure such as no matching activity is logged at debug level and
     * swallowed.
     */
    static public void onGrantAllFilesClick(boolean isImport, final Activity activity, final int requestCode, DialogInterface dialog, int which) {
        try {
            new ClickEvent.Builder("Nshelf")
                    .setElement("pop")
                    .setPage("import")
                    .setData((isImport ? "1" : "0"))
                    .setPosition("1")
                    .setResult("1")
                    .build()
                    .report();

            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.d(AndroidUiUtils.class.getName(), "", e);
        }
    }

    static public void onDenyStorageClick(boolean isImport, Activity activity, AlertDialogWrapper alertDialog, DialogInterface dialog, int which) {
        new ClickEvent.Builder("Nshelf")
                .setElement("pop")
                .setPage("import")
                .setData((isImport ? "1" : "0"))
                .setPosition("1")
                .setResult("0")
                .build()
                .report();

        if (activity instanceof ReaderBaseActivity) {
            ((ReaderBaseActivity) activity).onDenyStoragePermission();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // In the import flow, denial finishes the activity and then ends the whole process with
        // System.exit(0), so nothing after this call in the caller runs.
        if (isImport) {
            activity.finish();
            System.exit(0);
        }
    }
}
