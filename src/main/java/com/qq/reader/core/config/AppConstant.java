/*
 * Holds process-wide mutable statics that other code reads and writes; the paths start empty, and
 * the screen and activity fields start at zero or null until startup code assigns them, so reading
 * them earlier gives those defaults.
 */
package com.qq.reader.core.config;

import android.app.Activity;

/**
 * 应用的运行期常量：存储路径、屏幕参数、启动页和主页面的类等。启动时由配置和初始化代码填写。
 */
public class AppConstant {

    /** 外部存储的数据根目录（以 "/" 结尾），由 BookAppConfig 设置 */
    public static String ROOT_PATH = "";
    /** 应用私有的内部存储根目录（以 "/" 结尾） */
    public static String INNER_ROOT_PATH = "";
    /** 外部缓存根目录（以 "/" 结尾） */
    public static String CACHE_ROOT_PATH = "";
    /** 系统外部目录不可用时，在外部存储根下使用的目录 */
    public static final String DEFAULT_PATH = "/ReaderBook/";

    public static int screenWidth;
    public static int screenHeight;
    public static float screen_density;
    public static int screen_dpi;
    public static int statusBarHeight;
    public static int navigationBarHeight;

    /**
     * Null until assigned, so code that starts these activities must run after startup has set
     * them.
     */
    public static Class<? extends Activity> SplashActivityClass;
    public static Class<? extends Activity> MainActivityClass;

    /** 本次启动是否来自外部 scheme 跳转 */
    public static boolean isFromScheme = false;
    /** 是否打印网络日志（测试环境打开） */
    public static boolean isShowNetLog = false;
}
