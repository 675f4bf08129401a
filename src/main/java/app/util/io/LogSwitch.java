package app.util.io;

import com.qq.reader.core.config.AppConstant;
import com.tencent.mars.xlog.Log;

/**
 * Debug logs of the network setup (net config, net monitor): written only while the network log
 * switch (AppConstant.isShowNetLog) is on.
 */
public class LogSwitch {

    public static void log(String tag, String msg) {
        if (AppConstant.isShowNetLog) {
            Log.d(tag, msg);
        }
    }
}
