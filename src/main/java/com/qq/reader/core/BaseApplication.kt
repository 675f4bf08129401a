/*
 * Base Application that stores itself in a static instance as soon as it is constructed, then
 * records screen metrics into AppConstant during onCreate. The companion builds the image loader
 * configuration on demand and reads that instance, so it must run after the Application exists.
 * Both external directory overrides fall back to one folder under the device's external storage
 * path. The class also tracks the foreground Activity through a weak reference.
 */
package com.qq.reader.core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import com.qq.reader.core.config.AppConstant
import com.qq.reader.core.imageloader.core.ImageLoader2
import com.qq.reader.core.imageloader.core.ImageLoaderConfig
import com.qq.reader.core.imageloader.core.ImageLoaderDefaults
import com.qq.reader.core.utils.SysDeviceUtils
import com.tencent.mars.xlog.Log
import java.io.File
import java.lang.ref.WeakReference

/**
 * 应用级别的Application;
 */
open class BaseApplication : Application() {

    /**
     * Held weakly so the Application never keeps a finished Activity in memory.
     */
    private var currentShowActivity: WeakReference<Activity>? = null

    var isAllowNet:Boolean=false

    private var mExceptionListener: ExceptionListener? = null

    companion object {
        private var INSTANCE: BaseApplication? = null
        var isDebugApplication = false

        fun getInstanceOrNull() = INSTANCE

        @JvmStatic
        fun getInstance(): BaseApplication = getInstanceOrNull()!!

        fun initImageLoader() {
            // Any failure, including a missing instance, is logged and leaves the loader
            // uninitialized.
            try {
                val application = getInstanceOrNull()!!.applicationContext
                val builder = ImageLoaderConfig.Builder(application)
                builder.threadPoolSize(3) //置线程池中处理图片下载的线程数
                builder.defaults(ImageLoaderDefaults.create())
                // Devices at density 1.5 or lower get small caches. For example, with a 64 MB heap
                // one fifth is 13421772 bytes, which exceeds 512000, so the memory cache is capped
                // at 512000; the disk cache is 100*1024 = 102400. Higher densities get 5242880 for
                // the disk cache and the builder's default memory cache.
                if (getInstanceOrNull()!!.applicationContext.resources.displayMetrics.density <= 1.5) {
                    if (Runtime.getRuntime().maxMemory() / 5 > 512000) builder.memoryCacheSize(512000)
                    builder.diskCacheSize(100 * 1024)
                } else {
                    builder.diskCacheSize(5 * 1024 * 1024)
                }
                val config = builder.build()
                ImageLoader2.getInstance().init(config)
            } catch (e: Exception) {
                Log.printErrStackTrace("BaseApplication", e, null, null)
                Log.e("QQReader", "erro sdcard ERROR")
            }
        }

    }

    init {
        INSTANCE = this
    }

    /**
     * 获取我们的外部文件存储路径;
     */
    override fun getExternalCacheDir(): File? {
        try {
            // SDK is a string; a value that is not numeric throws, is caught, and leads to the
            // fallback folder.
            val sdk = Build.VERSION.SDK
            if (sdk != null && sdk.toInt() > 8) {
                val file = super.getExternalCacheDir()
                if (file != null && file.exists()) {
                    return file
                }
            }
        } catch (e: Exception) {
            Log.printErrStackTrace(e, null, null)
        }
        // This fallback is used whenever the system directory is null, missing or throws; the
        // folder is created if absent.
        return File(SysDeviceUtils.getExternalStoragePath() + AppConstant.DEFAULT_PATH).apply {
            if (!this.exists()) {
                this.mkdir()
            }
        }
    }

    /**
     * Every type maps to the same fallback folder, and unlike the cache variant there is no SDK
     * check.
     */
    override fun getExternalFilesDir(type: String?): File? {
        try {
            val file = super.getExternalFilesDir(type)
            if (file != null && file.exists()) {
                return file
            }
        } catch (e: Exception) {
            Log.printErrStackTrace(e, null, null)
        }
        return File(SysDeviceUtils.getExternalStoragePath() + AppConstant.DEFAULT_PATH).apply {
            if (!this.exists()) {
                this.mkdir()
            }
        }
    }


    /**
     * 初始化各种设备相关设置;
     */
    fun initDevice() {
        resources.displayMetrics.apply {
            AppConstant.screenWidth = widthPixels
            AppConstant.screenHeight = heightPixels
            AppConstant.screen_density = density
            // For example, density 2.75 gives 160*2.75 = 440.
            AppConstant.screen_dpi = (160 * AppConstant.screen_density).toInt()
            AppConstant.statusBarHeight = SysDeviceUtils.getStatusBarHeight(this@BaseApplication)
            AppConstant.navigationBarHeight =
                SysDeviceUtils.getNavigationBarHeight(this@BaseApplication)
        }
    }

    override fun onCreate() {
        super.onCreate()
        /**
         * 初始化各种设备因素
         */
        initDevice()
    }

    fun setExceptionListener(listener: ExceptionListener) {

    }

    /**
     * Empty hook here; subclasses supply the behavior.
     */
    open fun appNetworkStart(activity: Activity?, intent: Intent?, string: String?) {
    }

    open fun setUIN() {
    }

    fun setCurrentShowActivity(activity: Activity) {
        currentShowActivity = WeakReference(activity)
    }

    fun getCurrentShowActivity(): Activity? {
        // Returns null before any Activity is set or once the last one has been garbage-collected.
        return currentShowActivity?.get()
    }

    interface ExceptionListener {
    }
    
    fun reportException(e: Exception) {
    }
}
