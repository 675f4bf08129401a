/*
 * Decides whether an OPPO-channel build on Android R or later has the "pms_sellmode" feature. It
 * gets the feature manager by reflection and asks it first, and if the feature is missing it falls
 * back to a flag file in the app files directory. The flag file counts only in standard mode and
 * only when its text is "1". isOplusSellModeDisabled is simply the negation of the feature check.
 */
package helpers;

import android.os.Build;
import android.util.Log;

import app.settings.EnvironmentFlags;

import com.oplus.content.OplusFeatureConfigManager;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.FileUtils;

import java.lang.reflect.Method;

/**
 * OPPO 手机特性检测工具类
 */
public class OplusFeatureUtils {

    private static final String TAG = "OplusFeatureUtils";

    /**
     * 检查是否为 OPPO 手机并且 sdk >= 30 并且具有展销模式 pms_sellmode
     * 返回 true：标准版  false：定制版
     */
    public static boolean isOplusSellModeDisabled() {
        // True whenever the feature check fails, which includes every non-OPPO channel.
        return !hasOplusSellModeFeature();
    }
    /**
     * Computed when the class is first loaded, from the application singleton's files directory,
     * so the application instance must be available by then.
     */
    public static final String sellModeFilePath = BaseApplication.getInstance().getApplicationContext().getFilesDir() + "/switch_oppo_sell_mode.txt";

    // 读取文件内容, 返回是否为 true(如果文件为 1 返回 true)
    public static boolean isSellModeFileEnabled() {

        // 只有当版本为标准版时，才会检查文件
        if (!EnvironmentFlags.isStandardMode()) {
            return false;
        }
        // Only text exactly equal to "1" enables the flag; any other content gives false.
        String content = FileUtils.readText(sellModeFilePath);
        return "1".equals(content);
    }

    /**
     * 检查 OPPO 手机是否具有展销模式 pms_sellmode
     */
    public static boolean hasOplusSellModeFeature() {
        // SDK_INT at or below Q excludes Android 10 and older, so only API 30 and above continue.
        if (!ChannelChecker.isOppo() || Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return false;
        }

        // 反射 com.oplus.content.OplusFeatureConfigManager 类
        OplusFeatureConfigManager instance = null;
        // Any reflection failure leaves instance null, which is logged and ends in false.
        try {
            // 获取 OplusFeatureConfigManager 类
            Class<?> clazz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            // 获取 getInstance 方法
            Method method = clazz.getMethod("getInstance");
            // 调用 getInstance 静态方法
            instance = (OplusFeatureConfigManager) method.invoke(null);
        } catch (Exception e) {
            Log.d(TAG, "OplusFeatureConfigManager class not found: " + e.getMessage());
        }
        if (instance == null) {
            Log.d(TAG, "OplusFeatureConfigManager is null");
            return false;
        }

        // 调用 hasFeature 方法
        final boolean isOplusFeature = instance.hasFeature("oplus.software.pms_sellmode");
        // 如果不具备该特性，检查文件
        if (!isOplusFeature) {
            // Only reached when the device lacks the feature; a device that has it returns true
            // without looking at the file.
            return isSellModeFileEnabled();
        }
        // 输出结果
        Log.d(TAG, "isOplusFeature: " + isOplusFeature);
        return isOplusFeature;
    }
}
