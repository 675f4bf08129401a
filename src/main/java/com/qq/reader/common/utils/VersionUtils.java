/*
 * Runs one-time upgrade work when the version code stored in CommonConfig differs from the running
 * app's code. checkVersionUpgrade branches on the previous code to migrate reading styles, switch
 * settings on, clear image caches on a background task, mark e-book data for upgrade, migrate
 * preferences and report the upgrade. It then stores the new version, so the work is skipped on
 * later launches. adjustStyleConfig, reportUpgrade and migrateUserPreference are steps it calls.
 */
package com.qq.reader.common.utils;

import android.content.Context;

import com.qq.reader.AbsReaderApplication;
import com.qq.reader.common.monitor.ReportUseConfig;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.tencent.mars.xlog.Log;
import app.config6.AppPaths;
import app.config6.SexSelectionPrefs;
import epub.reader.BookFileUtil;
import epub.reader.EpubBookDataUpgrade;
import plugin.migrate.PluginMigrationHelper;
import app.settings.SettingsStore;

/**
 * 版本升级检测工具类
 */
public class VersionUtils {

    /**
     * 检测版本升级并执行必要的清理操作
     */
    public static void checkVersionUpgrade(Context context) {
        if (context == null)
            return;
        final int preVersionCode = CommonConfig.getVersionCode();
        if (preVersionCode != AppVersion.getVersionCode()) {
            if (!AbsReaderApplication.isAppInBackgroundFlag && preVersionCode < 60) {
                // 使用新的阅读样式
                adjustStyleConfig();
            }

            if (preVersionCode <= 61) {
                // 自动下载设置为开
                AppPaths.isAutoDownload = true;
                AppPaths.isSignedIn = true;
            }

            if (preVersionCode <= 68) {
                // 清空缓存目录下的图片缓存
                ReaderIOTask task = new ReaderIOTask() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            ReaderDiskCacheManager.deleteUnusedImageCache();
                        } catch (Exception e) {
                            Log.printErrStackTrace("AbsSplashActivity", e, null, null);
                            Log.e("splash", e.getMessage());
                        }
                    }
                };
                TaskScheduler.getInstance().addTask(task);
            }

            boolean versionCodeLow = false;
            // The threshold depends on the channel: sub-brand primary channels, other primary
            // channels and non-primary channels each compare the previous code against their own
            // constant.
            if (ChannelChecker.isPrimaryChannel()) {
                if (ChannelChecker.isSubBrandChannel()) {
                    versionCodeLow = preVersionCode <= 10201300;
                } else {
                    versionCodeLow = preVersionCode <= 30201300;
                }
            } else {
                versionCodeLow = preVersionCode <= 80200300;
            }

            if (versionCodeLow) {
                EpubBookDataUpgrade.markUpgradeNeeded();
                EpubBookDataUpgrade.checkUserUpgrade();
            }
            SettingsStore.UserConfig.setAdvNextPullTime(
                    BaseApplication.getInstance(), true);

            SettingsStore.UserConfig.setFeedEntranceLoadDate(BaseApplication.getInstance(), "");

            // Preference migration needs a stored previous code above zero and runs only while the
            // app is not flagged as in the background; the previous code is also saved in
            // CommonConfig.
            if (preVersionCode > 0 && !AbsReaderApplication.isAppInBackgroundFlag) {
                SexSelectionPrefs.isUnknownSexSelected = true;
                CommonConfig.setPreVersionCode(preVersionCode);
                migrateUserPreference(preVersionCode);
            }

            AppPaths.isShowAd = true;

            reportUpgrade(preVersionCode);

            // Once these values are written, the outer version check fails on later launches, so
            // everything above runs once per upgrade.
            CommonConfig.setVersion();
            CommonConfig.setVersionCode();
            CommonConfig.setPremiumVersionCode();

            ReportUseConfig.recordUploadTime();

            // The e-book cleanup runs once on partner channels: the marker is written before
            // cleaning, so a failed clean is not retried.
            if (ChannelChecker.isPartnerChannel()
                    && !"810_306".equals(SettingsStore.UserConfig.getNeedCleanEpub(context))) {
                try {
                    SettingsStore.UserConfig.setNeedCleanEpub(context, "810_306");
                    BookFileUtil.cleanEpubFiles();
                } catch (Exception e) {
                    Log.printErrStackTrace("AbsSplashActivity", e, null, null);
                    Log.e("splash", e.getMessage());
                }
            }


                try {
                    // Throwable is caught so any error from plugin handling, including an Error,
                    // is logged instead of reaching the caller.
                    PluginMigrationHelper.getInstance().handlePluginCompatible(context, preVersionCode);
                } catch (Throwable e) {
                    Log.printErrStackTrace("VersionUtils", e, null, null);
                }

        }
    }

    /**
     * 调整样式配置
     */
    public static void adjustStyleConfig() {
        try {
            // Characters 9 to 11 of the stored version string are parsed as a float, and a value
            // of 4.7 leaves styles untouched; shorter or unparsable strings go on to the
            // migration.
            if (CommonConfig.getVersion().length() >= 12) {
                float versionFlag = Float.parseFloat(CommonConfig.getVersion().substring(
                        9, 12));
                if (versionFlag == 4.7f)
                    return;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("AbsSplashActivity", e, null, null);
        }
        if (!CommonConfig.containsStyle())
            return;
        int style = CommonConfig.getStyle();
        // Remaps old style indices to new ones, for example 1 becomes 4 and 0 becomes 2; 3 maps to
        // itself, and values outside 0 to 6 are saved unchanged.
        switch (style) {
            case 1:
                style = 4;
                break;
            case 0:
                style = 2;
                break;
            case 2:
                style = 1;
                break;
            case 5:
                style = 0;
                break;
            case 6:
                style = 5;
                break;
            case 3:
                style = 3;
                break;
            case 4:
                style = 6;
                break;
        }
        CommonConfig.setStyle(style);
    }

    /**
     * 上报升级事件
     */
    public static void reportUpgrade(int preVersionCode) {
        // The event is sent only when a previous code above zero exists, and it carries the old
        // code as data id and the current code as extra.
        if (preVersionCode > 0) {
            new StatEventBuilder.Builder("BookHome")
                    .setColumnId("Upgrade")
                    .setDataType("app_version")
                    .setDataId(String.valueOf(preVersionCode))
                    .setDataExtra(String.valueOf(AppVersion.getVersionCode()))
                    .build().report();
        }
    }

    /**
     * 迁移用户偏好设置
     */
    public static void migrateUserPreference(int preVersionCode) {
        // Users upgrading from below the channel's threshold get their web preference copied into
        // the mixing preference.
        int verVersionThresHold = ChannelChecker.isSubBrandChannel() ? 25700000 : 45700000;
        if (preVersionCode < verVersionThresHold) {
            CommonConfig.setUserPreferMixing(CommonConfig.getWebUserLike());
        }
    }
}
