/*
 * Reads wallet settings: a cashier page address from a private SharedPreferences file, falling
 * back to a built-in default, and feature support from an integer meta-data value declared by the
 * wallet app's package. Each supports method tests one bit of that value through
 * supportsWalletFeature, which turns any failure into false.
 */
package app.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class WalletUtils {


    public static String getCashierUrl(Context context) {
        //读取 SharedPreferences 中的 h5_cashier_url，如果不存在，则使用默认的收银台地址
        if(context == null){
            // A null context yields the same default as a missing preference.
            return "https://vivopay.vivo.com.cn/finance-cashier/index.html#/cashier";
        }

        SharedPreferences prefs = context.getSharedPreferences("h5_cashier_info", Context.MODE_PRIVATE);
        String url = prefs.getString("h5_cashier_url", "https://vivopay.vivo.com.cn/finance-cashier/index.html#/cashier");
        return url;
    }



    /**
     * 判断vivo钱包是否支持优惠券功能
     */
    public static boolean supportsCouponFeature(Context context) {
        return supportsWalletFeature(context, 1);
    }

    /**
     * The bit 2, 4 and 8 checks work the same way, each true only when its bit is set.
     */
    public static boolean supportsFeatureBit2(Context context) {
        return supportsWalletFeature(context, 2);
    }

    public static boolean supportsFeatureBit4(Context context) {
        return supportsWalletFeature(context, 4);
    }

    public static boolean supportsFeatureBit8(Context context) {
        return supportsWalletFeature(context, 8);
    }

    // 检查钱包meta-data中的功能位是否全部包含featureBit
    public static boolean supportsWalletFeature(Context context, int featureBit) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // If the wallet app is not installed, the lookup throws and the catch below returns
            // false; a null context fails the same way.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.vivo.wallet", PackageManager.GET_META_DATA);

            if (applicationInfo.metaData == null) {
                return false;
            }

            // getInt gives 0 when the key is absent or not an int, so every feature then reads as
            // unsupported.
            int version = applicationInfo.metaData.getInt("is_support_jump_wallet");
            Log.d("SdkUtils", "isWalletAppSupportCoupon  " + version + "  " + featureBit);

            int value = version & featureBit;
            Log.d("SdkUtils", "value & version  " + value);
            // All bits of the mask must be set: with value 5 (binary 101), mask 4 gives 4 and
            // returns true, mask 2 gives 0 and returns false, and a mask of 3 would need both low
            // bits.
            return value == featureBit;
        } catch (Exception e) {
            Log.e("SdkUtils", "vivoWallet not find", e);
            return false;
        }
    }


}
