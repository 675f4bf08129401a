package com.qq.reader.startup.node.config;

import app.config6.AppPaths;
import app.config6.SexSelectionPrefs;
import app.config7.ReaderConfig;
import app.reddot.RedDotSettings;
import app.settings.SettingsStore;
import app.channel2.ChannelTabInfoManager;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hongxiu.book.R;
import com.qq.reader.AbsReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.common.net.NetworkTimeProxy;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.DarkModeUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.history.HistoryBookmarkHandle;
import com.qq.reader.startup.node.BaseAndroidStartup;

import badge.RedDotManager;

import network.NetworkRegistry;

public class BusinessConfigStartup extends BaseAndroidStartup {

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }


    /**
     * Caches display metrics into AppConstant. The dpi is derived from density, so density 2.75
     * gives 440.
     */
    public void initDevice(Context context) {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        AppConstant.screenWidth=dm.widthPixels;
        AppConstant.screenHeight=dm.heightPixels;
        AppConstant.screen_density=dm.density;
        AppConstant.screen_dpi= ((int)(AppConstant.screen_density * 160));
        AppConstant.statusBarHeight=SysDeviceUtils.getStatusBarHeight(context);
        AppConstant.navigationBarHeight = SysDeviceUtils.getNavigationBarHeight(context);
        // Holds 18dp in pixels, for example 54 at density 3.
        AppPaths.shelfCount = CommonUtility.dip2px(18f);
        AppPaths.newMessageCount = 15;
    }

    /**
     * 配置预写的封面参数
     *
     * @param context 上下文
     */
    private void initDefaultCover(Context context) {
        // Fills the cover size only when either value is zero or negative. Both are then
        // overwritten together from the dimens.
        if (AppPaths.downloadCount <= 0 || AppPaths.pendingCount <= 0) {
            AppPaths.downloadCount = context.getResources().getDimensionPixelOffset(
                    R.dimen.common_bookcover_width);
            AppPaths.pendingCount = context.getResources().getDimensionPixelOffset(
                    R.dimen.common_bookcover_height);

        }
    }

    /**
     * 处理app安装或者升级的数据
     *
     * @param context 上下文
     */
    private void handleAppInstallOrUpgrade(Context context) {
        //要区分是安装还是升级的逻辑
        if (AbsReaderApplication.isAppInBackgroundFlag) {
            //初始化男女频配置
            SexSelectionPrefs.isSexGuideShown = true;
            SexSelectionPrefs.isSexSaved = true;

            //初始化tab
            ChannelTabInfoManager.readLocalTabInfoJson();

            // Only on this branch is the current system night mode stored as the reader's last
            // mode.
            ReaderConfig.setLastReaderPageNightMode(DarkModeUtils.isNightMode(context));
        } else {
            //重置男女频配置
            SexSelectionPrefs.isSexGuideShown = false;
            CommonConfig.setShowMyTabReddot(false);
            RedDotManager.getInstance().reset();
            SexSelectionPrefs.isFemaleSelected = false;

            if (RedDotSettings.isNewCategory()) {
                RedDotSettings.redDotFlagThree = true;
            } else {
                RedDotSettings.redDotFlagThree = false;
            }
        }
    }

    /**
     * 是否为第一次安装
     */
    private void setIsFirstInstallParam(Context context) {
        // The activity classes are set in every process. The install handling below runs only in
        // the main process.
        AppConstant.SplashActivityClass = SplashActivity.class;
        AppConstant.MainActivityClass = MainActivity.class;
        if (SysDeviceUtils.isMainProcess2()) {
            // isFirstInstall is read before it is cleared, so only the first main-process start
            // sees true. The flag then picks the branch in handleAppInstallOrUpgrade.
            AbsReaderApplication.isAppInBackgroundFlag = SettingsStore.UserConfig.isFirstInstall(context);
            SettingsStore.UserConfig.setFirstInstall(context, false);

            // Both gender selections are cleared before handleAppInstallOrUpgrade runs, whichever
            // branch it takes.
            SexSelectionPrefs.isMaleSelected = false;
            SexSelectionPrefs.isFemaleSelected = false;

            handleAppInstallOrUpgrade(context);

            // The instance is checked for null first because it may not exist yet.
            if (HistoryBookmarkHandle.Companion.getInstance() != null)
                HistoryBookmarkHandle.Companion.getInstance().setGuideReady(true);
        }
    }

    @Nullable
    @Override
    public Object run(@NonNull Context context) {

        //初始化设备参数
        initDevice(context);

        //设置默认封面宽高
        initDefaultCover(context);

        //是否为第一次安装
        setIsFirstInstallParam(context);

        //设置网络的时间代理
        NetworkRegistry.setTimeProxy(new NetworkTimeProxy());

        return null;
    }
}
