/*
 * Drives the reader page's system bars and the page insets that follow from them.
 * setFullScreenAndNavigationStatus and setImmerseMode choose system-UI flags through the inherited
 * setFullScreen and set bar colours and icon lightness. setImmerseReaderBackground chooses four
 * insets and pushes each through a setImmerseBackground method into PagePaintContext,
 * ReadPageInsets, the footer layout params and the header. The activity is held weakly and fetched
 * again on each call. The immerseEnabled flag stored by setImmerseMode makes
 * setFullScreenAndNavigationStatus return early, and setImmerseReaderBackground fills pageFooterLp
 * before it calls the inset setters.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImmersiveUtil;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.DarkModeUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.talmero.view.PageHeader;
import com.qq.reader.view.ReaderLayoutHelper;
import com.tencent.mars.xlog.Log;

import app.config7.ReaderConfig;
import app.reader.drawing.BottomBarController;

import java.lang.ref.WeakReference;

/**
 * 沉浸式阅读模式服务 - 管理阅读器的沉浸式模式
 */
public class ImmerseModeService extends FullScreenHelper {

  // ===== 常量定义 =====
  private static final String TAG = "ImmerseModeService";
  // ===== 成员变量 =====
  /** Activity 弱引用 */
  public final WeakReference<ReaderPageActivity> activityRef;
  /** 底部 padding 是否启用 */
  public boolean isBottomPaddingEnabled = false;
  /** 沉浸模式是否启用 */
  public boolean immerseEnabled = false;
  /** 页脚布局参数 */
  public RelativeLayout.LayoutParams pageFooterLp;

  /**
   * 构造函数
   *
   * @param activity ReaderPageActivity 实例
   */
  public ImmerseModeService(ReaderPageActivity activity) {
    // Held weakly so this service does not keep the activity alive; each method below fetches it
    // again with get().
    this.activityRef = new WeakReference<>(activity);
  }

  /**
   * 设置全屏和导航栏状态（对外调用入口）
   *
   * @param hasFocus Activity 是否获得焦点
   */
  public void setFullScreenAndNavigationStatus(boolean hasFocus) {
    // Nothing is changed once the activity has been collected.
    ReaderPageActivity activity = activityRef.get();
    if (activity == null) {
      return;
    }

    // 获取配置状态
    boolean isSetFullScreen = CommonConfig.getReadFullScreen();
    // virualNavShow is read from ReaderConfig.isNightModeAllowed and selects among the three
    // full-screen branches below.
    boolean virualNavShow = ReaderConfig.isNightModeAllowed(activity);
    // isFullSetScreen, from ImmersiveUtil.isStatusBarVisible, becomes the showStatusBar argument
    // in the full-screen branches, so a status bar that is visible now stays visible.
    boolean isFullSetScreen = ImmersiveUtil.isStatusBarVisible();
    ReaderThemeUtils.getNavigationBarColor(activity);
    // showHide2 is true for online books or when focus is lost; only the last full-screen branch
    // uses it, as showNavigation.
    boolean showHide2 = activity.isOnlineBookFlag() || !hasFocus;

    // 调试信息
    Log.d(
        "NavigationStatusColor",
        "isSetFullScreen "
            + isSetFullScreen
            + " virualNavShow "
            + virualNavShow
            + " showHide "
            + showHide2
            + " hasFocus "
            + hasFocus);

    // Once setImmerseMode(true) has run, this returns before touching flags, navigation-bar colour
    // or icon lightness, so immerse mode's flags are not overwritten.
    if (immerseEnabled) {
      Log.d(TAG, "setFullScreenAndNavigationStatus " + immerseEnabled);
      return;
    }
    // Every branch passes sticky, showContentCanOverlapSystemUI and delay as true; only the
    // navigation and status-bar choices differ.
    if (isSetFullScreen) {
      if (virualNavShow && hasFocus) {
        setFullScreen(activity, true, true, isFullSetScreen, true, true);
      } else if (virualNavShow) {
        // Here hasFocus is false, so !hasFocus || isFullSetScreen is always true and the status
        // bar is shown.
        setFullScreen(
            activity,
            true,
            true,
            !hasFocus || isFullSetScreen,
            true,
            true);
      } else {
        // Example: a local book with focus hides the navigation bar and keeps the status bar as it
        // is now; losing focus shows both bars; an online book always keeps the navigation bar.
        setFullScreen(
            activity,
            true,
            showHide2,
            !hasFocus || isFullSetScreen,
            true,
            true);
      }

    } else {
      // Not reading full screen: both bars are shown.
      setFullScreen(activity, true, true, true, true, true);
    }
    // While the read page helper is showing, the navigation bar gets the fixed value -1 instead of
    // the theme's colour.
    if (activity.getReadPageHelper() != null && activity.getReadPageHelper().isShowing()) {
      ScreenModeUtils.setNavigationBarColor(activity, -1);
    } else {
      ScreenModeUtils.setNavigationBarColor(activity, ReaderThemeUtils.getNavigationBarColor(activity));
    }
    // hasFocus is also the icon-light input, so losing focus also dismisses the read menu there.
    setNavigationStatusIconLight(hasFocus);
  }

  /**
   * 设置沉浸背景底部边距
   *
   * <p>底部广告可见时，边距作为广告视图的底部 padding，其余部分的底部边距清零。
   *
   * @param bottomPadding 底部边距值（像素）
   */
  public void setImmerseBackgroundBottom(int bottomPadding) {
    Log.d(TAG, "setImmerseBackgroundBottom " + bottomPadding);
    ReaderPageActivity activity = activityRef.get();
    View adv = activity.getPageBottomAdv();

    // 判断广告是否显示
    boolean hasAdvertise = adv != null && adv.getVisibility() == View.VISIBLE;

    if (hasAdvertise) {
      // 由广告视图承担底部 padding
      adv.setPadding(0, 0, 0, bottomPadding);
      // 清零底部边距
      bottomPadding = 0;
    }
    // The same value, 0 when the ad took the padding, goes to the paint context, the shared insets
    // and the footer's bottom margin, so the text area and footer agree.
    PagePaintContext.setBottomPadding(bottomPadding);
    ReadPageInsets.setBottom(bottomPadding);
    pageFooterLp.setMargins(
        pageFooterLp.leftMargin,
        pageFooterLp.topMargin,
        pageFooterLp.rightMargin,
        bottomPadding);
    // The bottom bar sits 8 above the inset: an inset of 48 gives an offset of 56, and an ad that
    // absorbs the inset leaves 8.
    BottomBarController.setBottomOffset(bottomPadding + 8);
  }

  /**
   * 设置沉浸背景左侧边距
   *
   * <p>宽屏时左侧边距固定为 76dp
   *
   * @param leftPadding 左侧边距值（像素）
   */
  public void setImmerseBackgroundLeft(int leftPadding) {
    ReaderPageActivity activity = activityRef.get();
    int actualPadding = leftPadding;

    // On a wide screen the caller's value is discarded, so the left inset no longer follows the
    // notch or navigation bar there.
    if (ScreenModeUtils.isWideScreen(activity)) {
      actualPadding = CommonUtility.dip2px(76f);
    }

    Log.d(TAG, "setImmerseBackgroundLeft " + actualPadding);
    // ReadPageInsets' left value is what PageMarginCalculator.getLeftMargin adds to its base
    // margin.
    PagePaintContext.setLeftPadding(actualPadding);
    ReadPageInsets.setLeft(actualPadding);
    pageFooterLp.setMargins(
        actualPadding,
        pageFooterLp.topMargin,
        pageFooterLp.rightMargin,
        pageFooterLp.bottomMargin);
    // The left and right setters both write this one horizontal padding, so whichever runs last
    // decides it; setImmerseReaderBackground calls right before left except in multi-window mode.
    ReaderLayoutHelper.setHorizontalPadding(actualPadding);
    PageHeader.setPaddingLeft(actualPadding);

    // The header view is reached only while the activity is still alive.
    if (activity != null) {
      activity.headerView.setPaddingLeft(actualPadding);
    }
  }

  /**
   * 设置沉浸背景右侧边距
   *
   * <p>宽屏时右侧边距固定为 76dp
   *
   * @param rightPadding 右侧边距值（像素）
   */
  public void setImmerseBackgroundRight(int rightPadding) {
    ReaderPageActivity activity = activityRef.get();
    int actualPadding = rightPadding;

    // Same wide-screen override as the left setter.
    if (ScreenModeUtils.isWideScreen(activity)) {
      actualPadding = CommonUtility.dip2px(76f);
    }

    Log.d(TAG, "setImmerseBackgroundRight " + actualPadding);
    // The right counterpart of the left setter: ReadPageInsets' right value and the footer's right
    // margin take the new inset.
    PagePaintContext.setRightPadding(actualPadding);
    ReadPageInsets.setRight(actualPadding);
    pageFooterLp.setMargins(
        pageFooterLp.leftMargin,
        pageFooterLp.topMargin,
        actualPadding,
        pageFooterLp.bottomMargin);
    // Shared with the left setter; the later of the two calls wins.
    ReaderLayoutHelper.setHorizontalPadding(actualPadding);
    PageHeader.setPaddingLeft(actualPadding);
    if (activity != null) {
      activity.headerView.setPaddingRight(actualPadding);
    }
  }

  /**
   * 设置沉浸背景上侧边距
   *
   * @param topPadding 上侧边距值（像素）
   */
  public void setImmerseBackgroundTop(int topPadding) {
    Log.d(TAG, "setImmerseBackgroundTop " + topPadding);

    // 使用局部变量避免修改参数
    int actualTopPadding = topPadding;

    // There is no wide-screen override for the top; the value is used as given.
    PagePaintContext.setTopPadding(actualTopPadding);
    ReadPageInsets.setTop(actualTopPadding);
    pageFooterLp.setMargins(
        pageFooterLp.leftMargin,
        actualTopPadding,
        pageFooterLp.rightMargin,
        pageFooterLp.bottomMargin);
    ReaderLayoutHelper.setTopPadding(actualTopPadding);
    PageHeader.setPaddingTop(actualTopPadding);
    ReaderPageActivity activity = activityRef.get();
    if (activity != null) {
      activity.headerView.setPaddingTop(actualTopPadding);
    }
  }

  /**
   * 设置沉浸式阅读背景
   *
   * <p>多窗口模式下仅顶部留出状态栏；否则根据样式、全屏设置、刘海屏和导航栏设置四边边距。
   */
  public void setImmerseReaderBackground() {
    Log.d(TAG, "setImmerseReaderBackground");
    ReaderPageActivity activity = activityRef.get();

    // 空指针检查
    if (activity == null) {
      Log.e(TAG, "setImmerseReaderBackground error (activity == null)");
      return;
    }
    // The footer's layout params are fetched once and kept for later calls. Every inset setter
    // below writes into pageFooterLp, so the method stops when no footer exists to supply them.
    if (pageFooterLp == null && activity.getPageFooter() != null) {
      pageFooterLp = (RelativeLayout.LayoutParams) activity.getPageFooter().getLayoutParams();
    } else if (pageFooterLp == null) {
      Log.e(TAG, "setImmerseReaderBackground error (mPageFooterLp == null)");
      return;
    }
    // Multi-window: only the status-bar height is kept on top, the other three insets are 0, and
    // the bars come from setImmerseFullScreen.
    if (activity.isInMulti() == true) {

      setImmerseBackgroundTop(SysDeviceUtils.getStatusBarHeight(activity));
      setImmerseBackgroundBottom(0);
      setImmerseBackgroundLeft(0);
      setImmerseBackgroundRight(0);
      // 使用沉浸式全屏模式
      setImmerseFullScreen(activity);
    }else {
      // 判断是否使用旧样式
      boolean isOldStyle = ReaderConfig.defaultSizeLevel == 0;

      // 获取配置信息（避免重复调用）
      boolean isSetFullScreen = CommonConfig.getReadFullScreen();
      // A notch is what allows the extra side insets in the old style and the top inset in
      // full-screen new style.
      boolean canExpandToHalfScreen = ImmersiveUtil.hasNotch(activity);
      // isNightMode, read from isNightModeAllowed, gates the bottom inset in full-screen new
      // style.
      boolean isNightMode = ReaderConfig.isNightModeAllowed(activity);

      if (isOldStyle) {
        // ===== 旧样式 =====
        if (isSetFullScreen) {
          setImmerseBackgroundTop(0);
        } else {
          // 非全屏模式：顶部留出状态栏
          setImmerseBackgroundTop(SysDeviceUtils.getStatusBarHeight(activity));
        }

        // 设置左右边距
        int leftRigth = 0;
        // With a notch both sides start from getNavBarHeight, which is the saved navigation height
        // or 1.5 times the status bar; without one they start at 0.
        if (canExpandToHalfScreen) {
          leftRigth = getNavBarHeight(activity);
        }
        // The right side takes the larger of the real navigation-bar height and that value. For
        // example, a navigation bar of 0 with a notch value of 36 gives 36, and a navigation bar
        // of 48 without a notch gives 48 while the left stays 0.
        setImmerseBackgroundRight(Math.max(SysDeviceUtils.getNavigationBarHeight(activity), leftRigth));
          setImmerseBackgroundLeft(leftRigth);

          // 旧样式底部不设置 padding
          setImmerseBackgroundBottom(0);

      } else {
        // ===== 新样式 =====
        if (isSetFullScreen) {
          // 全屏阅读模式
          if (canExpandToHalfScreen) {
            // New style in full screen: a notched device keeps the status-bar height on top, and
            // any other device gets 0.
            setImmerseBackgroundTop(SysDeviceUtils.getStatusBarHeight(activity));
          } else {
            setImmerseBackgroundTop(0);
          }
        } else {
          // 非全屏模式：顶部留出状态栏
          setImmerseBackgroundTop(SysDeviceUtils.getStatusBarHeight(activity));
        }

        // 设置底部 padding（如果启用）
        if (ScreenModeUtils.isBottomInsetEnabled()) {
          // Reached only when bottom insets are enabled; otherwise the bottom setter is not called
          // and the earlier bottom inset stays. In full screen, the navigation-bar height is
          // reserved only when isNightMode and isBottomPaddingEnabled are both true.
          if (isSetFullScreen) {
            if (isNightMode && isBottomPaddingEnabled) {
              setImmerseBackgroundBottom(SysDeviceUtils.getNavigationBarHeight(activity));
            } else {
              // 不启用 padding
              setImmerseBackgroundBottom(0);
            }
          } else if (isBottomPaddingEnabled) {
            // Outside full screen, isBottomPaddingEnabled alone decides.
            setImmerseBackgroundBottom(SysDeviceUtils.getNavigationBarHeight(activity));
          } else {
            setImmerseBackgroundBottom(0);
          }
        }

        // 左右不设置 padding
        setImmerseBackgroundRight(0);
        setImmerseBackgroundLeft(0);
      }
    }
    //重新填充pageView
    activity.rebuildViewPage(pageFooterLp);
  }

  /**
   * 设置是否需要沉浸式阅读
   *
   * <p>开启时隐藏系统 UI 并调整导航栏颜色与图标。
   *
   * @param enable 是否需要沉浸式阅读
   */
  public void setImmerseMode(boolean enable) {
    // 保存沉浸模式状态
    this.immerseEnabled = enable;

    // immerseEnabled is stored before this check, so it takes effect even when the activity is
    // already gone.
    ReaderPageActivity activity = activityRef.get();
    if (activity == null) {
      Log.e(TAG, "setImmerseReaderBackground error (activity == null)");
      return;
    }

    // 设置页面结束时的全屏状态
    setEndPageScreen(activity, enable);

    // 根据 Android 版本选择不同的导航栏处理方式
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

      // Below Android P, immersing on a device with a navigation bar gives that bar the G1 colour
      // and turns its light mode off. Status-bar light mode is set to !enable on every call.
      if (enable && SysDeviceUtils.hasNavigationBar(activity)) {
        ScreenModeUtils.setNavigationBarColor(activity, activity.getResources().getColor(R.color.G1));
        ScreenModeUtils.setNavigationBarLightMode(activity, false);
      }
      ScreenModeUtils.setStatusBarLightMode(activity, !enable);
    } else {
      // From P on, only enabling changes anything: a transparent status bar, and navigation light
      // mode that follows the system night mode. Disabling leaves the colours as they were.
      if (enable && SysDeviceUtils.hasNavigationBar(activity)) {
        ScreenModeUtils.setStatusBarColor(activity, Color.TRANSPARENT);
        ScreenModeUtils.setNavigationBarLightMode(activity, DarkModeUtils.isNightMode(activity));
      }
    }
  }

  /**
   * 设置导航栏与状态栏图标明暗
   *
   * @param isNeedIconLight Activity 是否获得焦点
   */
  public void setNavigationStatusIconLight(boolean isNeedIconLight) {
    Log.d(TAG, "setNavigationStatusIconLight " + isNeedIconLight);
    ReaderPageActivity activity = activityRef.get();
    if (activity == null) {
      return;
    }

    // A false argument also dismisses the menu returned by createReadMenu().
    if (!isNeedIconLight) {
      activity.createReadMenu().dismiss();
    }

    // 计算图标明暗：（非全屏 且 未获得焦点）或 浅色主题
    boolean iconLight =
        (!CommonConfig.getReadFullScreen() && !isNeedIconLight || ReaderThemeUtils.isLightTheme());

    // 在线图书状态栏图标始终亮化
    ScreenModeUtils.setStatusBarLightMode(activity, iconLight || activity.isOnlineBookFlag());

    // Example: not full screen, a false argument and a dark theme give iconLight true; full screen
    // with a dark theme gives false, though an online book still gets status-bar light mode.
    // Restricted channels skip the navigation-bar change but keep the status-bar change above.
    if (!ChannelChecker.isRestrictedChannel()) {
      Log.d(
          TAG,
          "setNavigationStatusIconLight "
              + isNeedIconLight
              + " setIconLight "
              + iconLight);
      ScreenModeUtils.setNavigationBarLightMode(activity, iconLight);
    }
  }

  // ===== 辅助方法 =====

  /**
   * 获取系统导航栏高度
   *
   * @param context 上下文
   * @return 导航栏高度（像素）
   */
  public static int getNavBarHeight(Context context) {
    // Without a notch this is 0 whatever navigation bar the device has.
    if (!ImmersiveUtil.hasNotch(context)) {
      return 0;
    }

    // 读取已保存的导航高度
    int navHeight = ScreenModeUtils.navigationBarHeight;

    // 如果已保存的高度合理，直接返回
    if (navHeight > 0) {
      // A positive saved height is used as is.
      return navHeight;
    }

    // 未保存时取状态栏高度的 1.5 倍作为近似值
    int calculatedHeight = (int) (1.5 * SysDeviceUtils.getStatusBarHeight(context));

    // Example: a status bar of 24 gives (int)(1.5*24) = 36, and 25 gives 37 because the cast drops
    // the .5.
    return calculatedHeight;
  }

  /**
   * 设置页尾全屏显示
   *
   * @param activity Activity 实例
   * @param enable 是否设置全屏
   */
  public void setEndPageScreen(Activity activity, boolean enable) {

    Log.d(TAG, "setEndPageScreen " + enable);
    // Only enabling changes flags: the navigation bar is hidden, the status bar is shown and the
    // mode is sticky. Content may overlap the system UI only when the navigation-bar height is 0.
    // Disabling changes nothing here.
    if (enable) {
      // 设置全屏显示，隐藏导航栏
      setFullScreen(
          activity,
          true,
          false,
          true,
          SysDeviceUtils.getNavigationBarHeight(activity) == 0,
          true
      );
    }
  }

  /**
   * 设置沉浸式全屏模式（静态方法）
   *
   * @param activity Activity 实例
   */
  public static void setImmerseFullScreen(Activity activity) {
    // Both bars are shown and sticky, without the two layout-extending flags that the other
    // callers set.
    setFullScreen(activity, true, true, true, false, false);
  }
    public void onOrientationChanged() {}
    public void update() {}

    /** The window whose navigation bar the reader colours (the reader page's). */
    public android.view.Window getNavigationView() {
        ReaderPageActivity activity = activityRef.get();
        // Null once the activity has been collected.
        return activity != null ? activity.getWindow() : null;
    }

    /** The reader's background is laid out again for the current bars. */
    public void refreshLayout() {
        // Recomputes all four insets and rebuilds the page from them.
        setImmerseReaderBackground();
    }
    public interface Callback {
    }
}
