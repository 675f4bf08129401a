/*
 * Tracks daily login by writing and reading a yyyy-MM-dd date through AccountUtils. It also clears
 * stored request times in NetReqPrefs for config entries marked for reset. The writer and reader
 * use the same date pattern, so after recordLoginDate runs, isNewDay returns false until the local
 * date changes.
 */
package app.util4;

import android.text.TextUtils;

import com.qq.reader.core.utils.NetReqPrefs;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountUtils;

public class LoginUtils {

    public static boolean isNotEmpty(String s) {
        if (!TextUtils.isEmpty(s)) {
            return true;
        }
        return false;
    }

    public static boolean isForeignRegion(String region) {
        // Only the exact string "+86" returns false; any other value, including "86" without the
        // plus, returns true. A null region throws NullPointerException.
        if (region.equals("+86")) {
            return false;
        }
        return true;
    }

    public static boolean isNewDay() {
        // SimpleDateFormat uses the device's default time zone, so the day changes at local
        // midnight. For example, 23:59 and 00:01 format to different dates.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(new Date(System.currentTimeMillis()));

        String lastloginDate = AccountUtils.getLastLoginDate();

        // Any stored value other than today's string, including null, makes this return true.
        if (!date.equals(lastloginDate)) {
            return true;
        }
        return false;
    }

    public static void resetLoginStateFromNet() {
        if (TextUtils.isEmpty(NetReqPrefs.getNetReqConfig())) {
            return;
        }
        String netReqConfig = NetReqPrefs.getNetReqConfig();
        JSONObject jsonObject = null;
        try {
            // The config must be a JSON array. Any other text throws into the catch, which logs
            // and stops without undoing entries already reset.
            JSONArray jsonArray = new JSONArray(netReqConfig);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object object = jsonArray.get(i);
                // Elements that are not objects are skipped.
                if (object instanceof JSONObject) {
                    jsonObject = (JSONObject) object;
                    // optBoolean returns false when the key is missing, so only entries that
                    // explicitly set the flag are reset.
                    if (jsonObject.optBoolean("resetLoginState")) {
                        // getString throws when uriPath is missing, which ends the loop for all
                        // remaining entries, not just this one.
                        String uriPath = jsonObject.getString("uriPath");
                        if (!TextUtils.isEmpty(uriPath)) {
                            NetReqPrefs.resetNetReqLastTime(uriPath);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("LoginUtility", "reset net req login state" + e.getMessage());
        }
    }

    public static void recordLoginDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String lastloginDate = df.format(new Date(System.currentTimeMillis()));
        AccountUtils.setLastLoginDate(lastloginDate);
    }
}
