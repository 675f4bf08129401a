/*
 * A lazily created singleton holding two flags. buildData turns personalizedRecommend into the
 * JSON data that init passes to TTAdSdk, and setPersonalizedRecommend pushes that data again. init
 * forwards the SDK's success or failure to the caller's callback when it is non-null.
 */
package sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;
import com.tencent.mars.xlog.Log;

/**
 * 穿山甲 SDK 的初始化与个性化、隐私设置
 */
public class CsjSdkHelper {
    private static final String TAG = "CsjSdkHelper";
    /**
     * volatile plus the double check in getInstance make a fully built instance visible to every
     * thread without locking on each call.
     */
    public static volatile CsjSdkHelper instance;

    public boolean personalizedRecommend = true;
    public boolean agreePrivacy = true;

    public static CsjSdkHelper getInstance() {
        if (instance == null) {
            synchronized (CsjSdkHelper.class) {
                if (instance == null) {
                    instance = new CsjSdkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * personal_ads_type：1 个性化推荐，0 关闭个性化推荐
     */
    public final String buildData() {
        // With personalizedRecommend false this yields [{"name":"personal_ads_type","value":"0"}];
        // with true, the value is "1".
        return "[{\"name\":\"personal_ads_type\",\"value\":\"" + (personalizedRecommend ? 1 : 0) + "\"}]";
    }

    public void init(Context context, String appId, AdInitParam initParam, final AbsAdManager.InitCallback initCallback) {
        Log.d(TAG, "init appId " + appId + ", initParam " + initParam + ", agreePrivacy " + agreePrivacy);
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .data(buildData())
                .build();
        TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                if (initCallback != null) {
                    initCallback.success();
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (initCallback != null) {
                    initCallback.fail(code, msg);
                }
            }
        });
    }

    public void setPersonalizedRecommend(boolean isOpen) {
        personalizedRecommend = isOpen;
        // Sends a config carrying only the rebuilt data, so the SDK receives the changed flag.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(buildData()).build());
    }

    /**
     * 未同意收集个人信息时初始化参数里不带设备标识（见 AdInitParam）
     */
    public void updateAgreePrivacyStrategy(boolean isAgree) {
        // Only stores the flag; in the code shown, only init's log line reads it.
        agreePrivacy = isAgree;
    }
}
