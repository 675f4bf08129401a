/*
 * Groups unrelated helpers: a table column check, number formatting, handling of a guide-info
 * extra on an activity's intent, ROM version detection and a settings shortcut. The version checks
 * share the two static fields: detectEmuiVersion fills them from system properties read through
 * reflection, and isEmui, isEmui3 and isEmui11OrLater call it before reading them.
 * handleReadGuideInfo parses a JSON extra and, for one type, shows a snackbar whose two buttons
 * route to onFeedbackDismiss and onFeedbackCancel.
 */
package com.qq.reader.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.heytap.nearx.widget.ReaderCustomSnackBar;
import com.qq.reader.baseui.R;
import com.qq.reader.common.monitor.v1.ExposureStat;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.tencent.mars.xlog.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

import org.json.JSONObject;

import app.config6.AppPaths;
import app.settings.SettingsStore;

// 工具类：解析指导信息参数
/** @noinspection ALL*/
public class CommonUtils {
    /**
     * -1 and "NONE" mark values not yet read; detectEmuiVersion runs again while either marker is
     * still present.
     */
    public static int emuiApiLevel = -1;
    public static String emuiVersion = "NONE";
    public static final class DbColumnChecker {
        /**
         * 判断数据表中是否存在指定的列
         * 
         * @param tableName 数据表名称
         * @param columnName 列名
         * @param db 数据库对象
         * @return 列是否存在
         */
        public static boolean hasColumn(SQLiteDatabase db, String columnName, String tableName) {
            // The query only needs the result's column names: getColumnIndex returns -1 when the
            // name is absent, so the check works on an empty table. The cursor is closed in
            // finally whether or not the query succeeds.
            Cursor cursor = null;
            try {
                String query = "SELECT * FROM " + tableName;
                cursor = db.rawQuery(query, null);
                return cursor.getColumnIndex(columnName) >= 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Uses the shared "#.##" pattern, which gives at most two fraction digits and no trailing
     * zeros: 3.14159 gives "3.14" and 2.0 gives "2". Any formatting exception yields "0".
     */
    public static String formatDouble(double data) {
        String str;
        try {
            str = decimalFormat.format(data);
        } catch (Exception e) {
            e.printStackTrace();
            str = "0";
        }
        return str;
    }

    public static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * 解析指导参数和跳转
     */
    public static void handleReadGuideInfo(Activity activity) {
        // Acts only for a live activity that has an intent. A missing or empty extra, or a type of
        // 0 or below (0 when the key is absent), returns early; parse and display errors are
        // logged.
        if (ActivityUtils2.isActivityAlive(activity) && activity.getIntent() != null) {
            if (activity.getIntent() == null) {
                return;
            }
            String readGuideInfo = activity.getIntent().getStringExtra(AppPaths.readGuideInfoKey);
            if (TextUtils.isEmpty(readGuideInfo)) {
                return;
            }
            try {
                JSONObject guideInfo = new JSONObject(readGuideInfo);
                int type = guideInfo.optInt(AppPaths.typeKey, 0);
                if (type <= 0) {
                    return;
                }
                // 决定为toast添加参数指导
                if (type == 1) {
                    String msg = guideInfo.optString(AppPaths.msgKey);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(activity, msg);
                    }
                }
                // 决定为反馈添加参数指导
                else if (type == 3) {
                    // The snackbar attaches to the window's decor view with a duration argument of
                    // 10 * 1000. Both views in the inflated layout capture the snackbar so their
                    // handlers can dismiss it, and an exposure event is reported after show.
                    final ReaderCustomSnackBar snackbar = ReaderCustomSnackBar.make(activity.getWindow().getDecorView(),
                            10 * 1000);
                    View rootSnackbar = LayoutInflater.from(activity).inflate(R.layout.j, null);
                    snackbar.setContentView(rootSnackbar);
                    View dismiss = rootSnackbar.findViewById(R.id.M);
                    View cancle = rootSnackbar.findViewById(R.id.N0);
                    dismiss.setOnClickListener(v -> {
                        onFeedbackDismiss(snackbar, v);
                    });
                    cancle.setOnClickListener(v -> {
                        onFeedbackCancel(snackbar, v);
                    });
                    snackbar.show();
                    new ExposureStat.StatEventBuilder("reading").setType("pop")
                            .setName("deputyFeedback").build().report();
                }
            } catch (Exception e) {
                Log.e("CommonUtils", "handleReadGuideInfo err " + e.getMessage());
            }
        }
    }

    /**
     * 检测华为emui UI版本
     */
    public static synchronized void detectEmuiVersion() {
        // Skipped once both fields hold read values. If the version property cannot be read,
        // emuiVersion stays "NONE", so each later call repeats the reflection.
        if (emuiApiLevel == -1 || "NONE".equals(emuiVersion)) {
            Class<?> BuildExClass;
            try {
                // 通过反射读取系统属性
                BuildExClass = Class.forName("android.os.SystemProperties");
                Method getMethod = BuildExClass.getDeclaredMethod("get", String.class, String.class);
                Method getIntMethod = BuildExClass.getDeclaredMethod("getInt", String.class, int.class);
                emuiVersion = (String) getMethod.invoke(null, "ro.build.version.emui", "");
                emuiApiLevel = (int) getIntMethod.invoke(null, "ro.build.hw_emui_api_level", 0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } finally {
                // A level still at -1 after a failure becomes 0. With level 0 and a version such
                // as "EmotionUI_3.0", isEmui3 re-enters this synchronized method, finds both
                // fields set, matches the "EmotionUI_" prefix in isEmui and then the 3.0 text, so
                // the level becomes 7.
                if (emuiApiLevel == -1) {
                    emuiApiLevel = 0;
                }
                if (emuiApiLevel == 0 && !"NONE".equals(emuiVersion)) {
                    if (CommonUtils.isEmui3()) {
                        emuiApiLevel = 7;
                    }
                }
            }
            android.util.Log.d("Utils", "EMUI_VERSION = " + emuiVersion + " EMUI_SDK_INT = " + emuiApiLevel);
        }
    }

    public static boolean isEmui() {
        detectEmuiVersion();
        if (emuiApiLevel > 0) return true;
        return emuiVersion.contains("EmotionUI_");
    }

    /**
     * 判断是否为华为EMUI3.0
     */
    public static boolean isEmui3() {
        return isEmui() && (emuiApiLevel == 7 || emuiVersion.contains("EmotionUI_3.0"));
    }

    /**
     * 判断是否为华为EMUI11或以上
     */
    public static boolean isEmui11OrLater() {
        // Looks only at the API level, so a device recognised just by its version string, with
        // level 0, is never reported as 11 or later.
        return isEmui() && emuiApiLevel >= 11;
    }

    /**
     * Both feedback handlers act only while the snackbar is still showing, so a repeated tap does
     * nothing. Each one dismisses the snackbar, turns off the recent quick-read tips setting and
     * reports a click event.
     */
    public static void onFeedbackDismiss(ReaderCustomSnackBar snackbar, View view) {
        if (snackbar != null && snackbar.isShowing()) {
            snackbar.dismiss();
            SettingsStore.UserConfig.setQuickReadRecentTips(false);
            new StatEvent2.StatEventBuilder("reading").setType("pop")
                    .setName("deputyFeedback").build().report();
        }
    }

    public static void onFeedbackCancel(ReaderCustomSnackBar snackbar, View view) {
        if (snackbar != null && snackbar.isShowing()) {
            snackbar.dismiss();
            SettingsStore.UserConfig.setQuickReadRecentTips(false);
            new StatEvent2.StatEventBuilder("reading").setType("pop")
                    .setName("deputyFeedback").build().report();
        }
    }

    /**
     *  打开WLAN设置页/跳转到设置页
     */
    public static void openWirelessSettings(Context context) {
        if(context == null){
            return;
        }
        Intent intent = new Intent();
        // From API 26 the wireless settings page opens with the extra "use_emui_ui"; older
        // releases open the general settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            intent.putExtra("use_emui_ui", true);
        } else {
            intent.setAction(android.provider.Settings.ACTION_SETTINGS);
        }
        context.startActivity(intent);
    }
}
