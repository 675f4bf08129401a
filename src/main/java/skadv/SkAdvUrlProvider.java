package skadv;

import com.qq.reader.common.utils.FakePushHelper;

/**
 * The deeplink the splash checks for "sk_adv" when the launch brought none: the fake push
 * deeplink FakePushHelper jumps to on this start.
 */
public class SkAdvUrlProvider {
    public static String getUrl() {
        FakePushHelper.PushJumpConfig config = FakePushHelper.findPushConfig();
        return config == null ? null : config.deeplink;
    }
}
