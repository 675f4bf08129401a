/*
 * At startup, init sets up the screen mode utility's state.
 */
package utility;

import android.content.Context;

import com.qq.reader.common.utils.ScreenModeUtils;

/**
 * 启动时初始化需要设备信息的工具类。
 */
public class UtilityInitializer {

    public static void init(Context context) {
        ScreenModeUtils.initScreenMode();
    }
}
