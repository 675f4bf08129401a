/*
 * Startup node for business initialization, run off the main thread after LoginStartup. run first
 * clears the stored login on old builds of one package, then initializes app modules and the EPUB
 * data upgrade. It then tags crash and monitor reports with the logged-in uin, sets file paths
 * under the app's files directory, and settles the night-mode flag. The night-mode step follows
 * the system UI mode once, on a first launch where following the system is supported.
 */
package com.qq.reader.startup.node.agreeprotocol;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmService;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.startup.node.BaseAndroidStartup;
import com.qq.reader.ServiceLocator;
import com.rousetime.android_startup.annotation.MultipleProcess;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.mars.xlog.Log;
import com.tencent.rmonitor.RMonitor;

import java.util.ArrayList;
import java.util.List;

import app.settings.SettingsStore.UserConfig;
import app.config6.AppPaths;
import app.config7.ReaderConfig;
import epub.reader.EpubBookDataUpgrade;

import appinit.AppInitManager;

import account.AccountUtils;

@MultipleProcess(process = "")
public class LogicStartup extends BaseAndroidStartup {

    /**
     * Logs out and empties the stored uin when a channel check passes and the version is below
     * that channel's threshold. For example, with isOppo() true, version 30006200 logs out and
     * 30006300 does not. If isOppo() is true but the version is at or above its threshold, the
     * isVivo() check still runs. Channels that match neither check are left alone.
     */
    private void fixUinSp(int version) {
        if (ChannelChecker.isOppo() && version < 30006300) {
            AccountUtils.setLoginUIN("");
            ServiceLocator.getService(LoginService.class).logout();
        } else {
            if (ChannelChecker.isVivo() && version < 30000300) {
                AccountUtils.setLoginUIN("");
                ServiceLocator.getService(LoginService.class).logout();
            }
        }
    }

    /**
     * Compares the running package name with one fixed value; only that package gets the uin fix.
     */
    private boolean isNeedFixUin() {
        return TextUtils.equals(BaseApplication.Companion.getInstance().getApplicationInfo().packageName, "com.oppo.book");
    }

    /**
     * Every path is built from getFilesDir(). The directory paths end with a slash, while
     * tempZipPath names a file.
     */
    private void initOfflinePath(Context context) {
        AppPaths.tempZipPath = context.getFilesDir().getAbsolutePath() + "/temp.zip";
        AppPaths.copyLockPath = context.getFilesDir().getAbsolutePath() + "/copylock/";
        AppPaths.updateLockPath = context.getFilesDir().getAbsolutePath() + "/updatelock/";
        AppPaths.webContentPath = context.getFilesDir().getAbsolutePath() + "/WebContent/";
        AppPaths.tmpPath = context.getFilesDir().getAbsolutePath() + "/_tmp/";
        AppPaths.deletePath = context.getFilesDir().getAbsolutePath() + "/_delete/";
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }

    @Nullable
    @Override
    public List<String> dependenciesByName() {
        // Running after LoginStartup means the login service has already run initCallback before
        // getLoginUser() is read in run.
        List<String> dependencies = new ArrayList<>();
        dependencies.add(LoginStartup.class.getName());
        return dependencies;
    }

    @Override
    public Object run(@NonNull Context context) {
        // 增加数据兼容性处理
        if (isNeedFixUin()) {
            fixUinSp(CommonConfig.getVersionCode());
        }
        AppInitManager.getInstance().init();
        EpubBookDataUpgrade.checkUserUpgrade();
        String ywUser = ServiceLocator.getService(LoginService.class).getLoginUser().getLoginUin();
        Log.d("Application", "setUIN QQ " + ywUser);
        // A null or empty uin skips the RDM, crash-report and monitor tagging.
        if (ywUser != null && ywUser.length() > 0) {
            ServiceLocator.getService(RdmService.class).setUid(ywUser);
            //上报用户信息
            CrashReport.setUserId(context, ywUser);
            RMonitor.setProperty(102, ywUser);
        }
        initOfflinePath(context);
        // Starts from the stored night-mode value; the block below may overwrite it.
        CommonConfig.isNightMode = CommonConfig.getNightMode(context);
        if (DeviceUtils.isFollowSystemSupported() && UserConfig.isFirstInstallFollowSystem(context)) {
            // 跟随系统夜间模式
            int uiModel = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // Masking with UI_MODE_NIGHT_MASK isolates the night bits. Only UI_MODE_NIGHT_YES
            // counts as night, so UI_MODE_NIGHT_UNDEFINED is treated as day.
            CommonConfig.isNightMode = (uiModel == Configuration.UI_MODE_NIGHT_YES);
            NightModeUtils.applyNightMode(CommonConfig.isNightMode);
            CommonConfig.setNightMode(context, CommonConfig.isNightMode);
            // Clearing the flag makes this follow-system step run only once; later launches keep
            // whatever setNightMode stored.
            UserConfig.setFirstInstallFollowSystem(context, false);
        }
        UserConfig.enabledFlag = ReaderConfig.getShouldShowChooseColorHintInReaderPage(context);
        return null;
    }
}
