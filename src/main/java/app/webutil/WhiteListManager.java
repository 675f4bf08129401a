/*
 * Decides whether a web url's host is allowed by matching it against a JSON list of hosts held in
 * config. A lazily built singleton loads config once, preferring whitelist.json in inner storage,
 * deleting any copy at the external root, and falling back to the bundled asset. Lists live under
 * "debug" or "release", picked by EnvironmentFlags.isStandardMode() both when checking and when
 * merging. saveConfig reports the new JSON, merges its "whiteList" array into the current mode's
 * key and writes the whole config back to the inner file, which the next load prefers.
 */
package app.webutil;

import app.settings.EnvironmentFlags;

import android.text.TextUtils;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import app.webconfig.ConfigReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteListManager {

    /**
     * volatile so a thread that sees a non-null INSTANCE in the unlocked check also sees its
     * loaded config.
     */
    public static volatile WhiteListManager INSTANCE = null;

    public WhiteListManager() {
        loadConfig();
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once created, and the locked check
     * keeps two threads from both constructing and loading.
     */
    public static WhiteListManager getInstance() {
        if (null == INSTANCE) {
            synchronized (WhiteListManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new WhiteListManager();
                }
            }
        }
        return INSTANCE;
    }

    public String getHostByUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            Log.i("WhiteList", "url is null");
            return null;
        }
        try {
            if (urlStr.startsWith("http://") || urlStr.startsWith("https://")){
                URI uri = new URI(urlStr);
                String host = uri.getHost();
                return host;
            } else {
                Log.e("WhiteList", "url don't starts with http or https");
                return null;
            }
        } catch (Exception e) {
            Log.e("WhiteList", "getHostByURI error : " + e.getMessage());
        }
        return null;
    }

    public final String getWhiteListHost(String wlUrl) {
        if (TextUtils.isEmpty(wlUrl)) {
            Log.i("WhiteList", "white list url is null");
            return null;
        }

        if (wlUrl.startsWith("http://") || wlUrl.startsWith("https://")) {
            return getHostByUrl(wlUrl);
        } else {
            return wlUrl;
        }
    }

    /**
     * Null until a load or merge succeeds; holds JSON arrays of host entries under "debug" and
     * "release".
     */
    public JSONObject config;

    /**
     * Does nothing once config is set. The external copy is deleted whenever present; the inner
     * file wins if it parses, and any read or parse failure falls through to the bundled asset.
     */
    public final void loadConfig() {
        if(config != null) {
            return;
        }
        File whiteListFileExt = new File(AppConstant.ROOT_PATH + "whitelist.json");
        File whiteListFileInner = new File(AppConstant.INNER_ROOT_PATH + "whitelist.json");
        try {
            if (whiteListFileExt.exists()) {
                whiteListFileExt.delete();
            }
            if (whiteListFileInner.exists()) {
                InputStream is = new FileInputStream(whiteListFileInner);
                try {
                    byte[] buffer = FileUtils.readBytes(is, "UTF-8");
                    // Decoded with the platform default charset, the same one saveConfig uses when
                    // writing.
                    String json = new String(buffer);
                    config = new JSONObject(json);
                } finally {
                    is.close();
                }
                // Returning here skips the asset fallback only after the inner file parsed.
                return;
            }
        } catch (FileNotFoundException e) {
            Log.e("WhiteList", "error:" + e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("WhiteList", "error:" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            InputStream is = BaseApplication.Companion.getInstance().getResources().getAssets().open("whitelist.json");
            try {
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                String json = new String(buffer, "UTF-8");
                config = new JSONObject(json);
            } finally {
                is.close();
            }
            Log.i("WhiteList", "whitelist = " + config);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Allows the exact host or any subdomain: with entry "example.com", host "a.b.example.com"
     * leaves prefix "a.b.", which ends with a dot and passes the pattern, so true;
     * "badexample.com" leaves "bad" with no dot, so false.
     */
    public boolean isUrlMatchHost(final String url, String whiteListUrl) {
        String uhost = getHostByUrl(url);
        if (TextUtils.isEmpty(uhost) || TextUtils.isEmpty(whiteListUrl)) {
            Log.i("WhiteList", "url or whitelist is null");
            return false;
        }
        String whost = getWhiteListHost(whiteListUrl);

        if (TextUtils.isEmpty(whost)) {
            Log.e("WhiteList", "white list host is null");
            return false;
        }

        if (whost.equals(uhost)) {
            //相等
            return true;
        } else if (uhost.endsWith(whost)) {
            //进行判断
            try {
                String sub = uhost.substring(0, uhost.length() - whost.length());
                if (!sub.endsWith(".")) {
                    //不以.结尾不匹配
                    return false;
                }
                // The prefix may hold only letters, digits, dots and hyphens.
                String reg = "^[A-Za-z0-9.-]+$";
                return sub.matches(reg);

            } catch (IndexOutOfBoundsException e) {
                Log.e("WhiteList", "IndexOutOfBoundsException" + e.getMessage());
                return false;
            } catch (Exception e1) {
                Log.e("WhiteList", "Exception : " + e1.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * 对于http或者https的url才进行校验
     * @param url url
     * @return 是否有效
     */
    public boolean isUrlInWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (config == null) {
            return false;
        }
        JSONArray jsonArray = null;
        // mergeConfig picks the key by the same flag, so a saved list is the one checked in the
        // same mode.
        if (EnvironmentFlags.isStandardMode()) {
            jsonArray = config.optJSONArray("debug");
        } else {
            jsonArray = config.optJSONArray("release");
        }
        if (jsonArray == null) {
            return false;
        }
        int len = jsonArray.length();
        // The first matching entry wins; an empty or missing array means no url is allowed.
        // optString turns a missing item into an empty string, which never matches.
        for (int i = 0; i < len; i++) {
            String item = jsonArray.optString(i);
            if (isUrlMatchHost(url, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces, rather than appends to, the current mode's list when the JSON has a non-empty
     * "whiteList" array; the other mode's list is kept. Bad JSON is printed and ignored, though
     * config is still created empty first so saveConfig always has something to write.
     */
    public void mergeConfig(String json) {
        if(config == null) {
            config = new JSONObject();
        }
        try {
            JSONObject newConfig = new JSONObject(json);
            if (!newConfig.has("whiteList")) {
                return;
            }
            JSONArray whiteList = newConfig.optJSONArray("whiteList");
            if (whiteList == null || whiteList.length() <= 0) {
                return;
            }
            if (EnvironmentFlags.isStandardMode()) {
                config.putOpt("debug", whiteList);
            } else {
                config.putOpt("release", whiteList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw JSON is reported before any check, then merged, and the full config with both modes
     * is written to the inner file that loadConfig prefers on a later load.
     */
    public void saveConfig(String json) {
        ConfigReporter.report(json);
        try {
            File file = new File(AppConstant.INNER_ROOT_PATH + "whitelist.json");
            if (!file.exists()) {
                file.createNewFile();
            }
            mergeConfig(json);
            byte[] buffer = config.toString().getBytes();

            // FileOutputStream truncates the file, so the write replaces the previous contents
            // entirely.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(buffer);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
