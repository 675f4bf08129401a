/*
 * Static helpers for several unrelated jobs: looking up a string resource through the application
 * singleton, deleting files and directory trees with retries, reading an OS version number by
 * reflection, filtering out rapid repeated clicks, and building a JSON report from the query
 * parameters of a push link. The two click checks share the static lastClickTime, so a call to
 * either one restarts the window for the other.
 */
package helpers;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.StringRes;

import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class FileUtil extends CommonUtility {


    /**
    *获取string
    *
    */
    public static String getString6(@StringRes int id) {
        // Resolves the id through the resources of the application singleton, so the application
        // instance must already exist when this is called.
        return BaseApplication.Companion.getInstance().getResources().getString(id);
    }

    /**
     * 强制删除文件
     */
    public static boolean forceDeleteDir(File file) {

        // A null argument yields false, while a path that doesn't exist counts as already deleted
        // and yields true.
        if (file == null)
            return false;

        if (!file.exists())
            return true;

        boolean result = true;

        if(!file.isDirectory()){
            return forceDeleteFile(file);
        }

        try {
            // If listFiles returns null, reading its length throws, and the catch below turns that
            // into false.
            File[] files = file.listFiles();
            for(int i = 0; i < files.length; i++){
                //wait 1ms
                Thread.sleep(1l);
                // A failed subdirectory returns false at once, while a failed file only stops the
                // loop, so the rename and delete of the parent below still run and false is
                // returned afterwards.
                if(files[i].isDirectory()){
                    if(!forceDeleteDir(files[i])){
                        return false;
                    }
                }else{
                    if(!forceDeleteFile(files[i])){
                        result = false;
                        break;
                    }
                }
            }

            //rename and delete
            File tempFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
            // The directory is renamed to its path followed by the current millis and then deleted
            // under that name; neither result is checked, so the returned value reflects only the
            // children.
            file.renameTo(tempFile);
            forceDeleteFile(tempFile);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }


        return result;
    }

    public static boolean forceDeleteFile(File file){
        // Each of up to 10 delete attempts is followed by a 200 ms sleep when it fails, so a file
        // that never deletes blocks for about 2 seconds before false is returned.
        if (file.exists()) {
            boolean result = false;
            int tryCount = 0;
            while (!result && tryCount++ < 10) {
                result = file.delete();
                if (!result) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Log.e("FileUtil.forceDeleteFile", e.getMessage());
                    }
                }
            }
            return result;
        }

        return true;
    }


    /**
     * Returns -1 below Android R, 0 when the reflective lookup or the call fails, and otherwise
     * the integer returned by the static method.
     */
    public static int getOplusOsVersion() {
        int version = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            version = 0;
            try {
                Class<?> c = Class.forName("com.oplus.os.OplusBuild");
                Method m = c.getDeclaredMethod("getOplusOSVERSION");
                version = (int) m.invoke(c);
            } catch (Exception e) {

            }
        }
        return version;
    }

    /**
     * Shared by isFastRepeatClick and isRepeatClickWithin; it is only updated when a click is
     * accepted.
     */
    public static long lastClickTime = 0;

    /**
     * Uses a fixed 500 ms window; with the last accepted click at 1000 ms, a click at 1300 returns
     * true and leaves the timestamp alone, while a click at 1600 returns false and stores 1600. A
     * negative elapsed time, as after a clock change, is also accepted.
     */
    public static boolean isFastRepeatClick() {
        synchronized (FileUtil.class) {
            long curTime = System.currentTimeMillis();
            long elapsed = curTime - lastClickTime;
            if (elapsed <= 0L || elapsed >= 500L) {
                lastClickTime = curTime;
                return false;
            }
        }
        return true;
    }

    /**
     * The synchronized static method locks FileUtil.class, the same lock isFastRepeatClick takes,
     * and a non-positive interval falls back to 500 ms.
     */
    public static synchronized boolean isRepeatClickWithin(long intervalMillis) {
        long curTime = System.currentTimeMillis();
        long elapsed = curTime - lastClickTime;
        long maxInterval = intervalMillis <= 0L ? 500L : intervalMillis;
        if (elapsed <= 0L || elapsed >= maxInterval) {
            lastClickTime = curTime;
            return false;
        }
        return true;
    }
    /**
     * Reads the "qurl" field of qurlObj and copies five of its query parameters next to the key, a
     * timestamp and the app version. A missing parameter gives null, and putting null removes that
     * name, so it is left out. A parse failure stops filling early and returns whatever was added,
     * for example only "key".
     */
    public static String buildPushReportJson(String key, String qurlObj) {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            JSONObject qurlObject = new JSONObject(qurlObj);
            String qurl = qurlObject.optString("qurl");
            Uri uri = Uri.parse(qurl);
            String push_id = uri.getQueryParameter("push_id");
            String from = uri.getQueryParameter("from");
            String loc = uri.getQueryParameter("loc");
            String dt = uri.getQueryParameter("dt");
            String did = uri.getQueryParameter("did");
            json.put("push_id", push_id);
            json.put("from", from);
            json.put("loc", loc);
            json.put("dt", dt);
            json.put("did", did);
            json.put("timestamp", System.currentTimeMillis());
            json.put("cur_version", AppVersion.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
