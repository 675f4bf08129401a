/*
 * Turns notification-bar, widget and deep-link intents into the right screen, then finishes itself
 * with a fade. Teenager mode and a missing intent are checked first and send the user to the
 * teenager book list or the splash screen. Notification-bar clicks are reported, given push extras
 * by handlePushMark, opened in the reader, and the activity finishes after a delay. Other intents
 * pass through handleWidgetIntent and are routed directly when an activity is already resumed, or
 * through the splash screen otherwise.
 */
package com.qq.reader.activity;

import app.settings.SettingsStore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hongxiu.book.R;
import com.qq.reader.AbsReaderApplication;
import com.qq.reader.OpenBook;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.DeviceUtils;
import com.tencent.mars.xlog.Log;
import jump.router.ConfigSwitch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BpBusinessDeepLinkActivity extends ReaderBaseActivity {

    public static String LOG_TAG = "BpBusinessDeepLink";

    public final void finishWithFadeOut() {
        // The enter animation is 0 and the exit uses the fade resource, and then the activity
        // finishes.
        overridePendingTransition(0, R.anim.fade_finish);
        super.finish();
    }

    public final void reportReadNotice(Intent intent) {
        StatEvent2.StatEventBuilder event2 = new StatEvent2.StatEventBuilder("BookOutside").setEventName("ReadNotice");
        event2.setDataType("bid").setDataId(intent.getStringExtra("bid"));
        // The state is the "type" extra as text, and it defaults to "1" when absent.
        event2.setState("" + intent.getIntExtra("type", 1));
        event2.build().report();
    }

    public final void handlePushMark(Intent intent) {
        if (intent != null) {
            String bks = intent.getStringExtra("bid");
            Mark mark = intent.getParcelableExtra("com.qq.reader.mark");
            if (mark != null) {
                try {
                    // Mark type 4 maps to push id "107", and any other type maps to "103".
                    String pushid = mark.getType() == 4 ? "107" : "103";
                    JSONObject jo = new JSONObject();
                    jo.put("push_id", pushid);
                    jo.put("push_bid", bks);
                    // The same JSON text goes into both extras; an exception before this point
                    // leaves the intent without them and is only printed.
                    intent.putExtra("URL_DATA_EXT", jo.toString());
                    intent.putExtra("pushmsg", jo.toString());

                    Map<String, String> dataMap = new HashMap<>();
                    dataMap.put("push_id", pushid);

                    StatEvent2.StatEventBuilder pushEvent = new StatEvent2.StatEventBuilder("push").setDataId(bks);
                    pushEvent.setEventName("message");
                    pushEvent.setExtMap(dataMap);
                    pushEvent.setState("0").build().report();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void handleWidgetIntent(Intent intent) {
        // An intent without a bid is left unchanged and nothing is reported.
        if (!intent.hasExtra("bid")) {
            return;
        }
        String bid = intent.getStringExtra("bid");
        int fromWidget = intent.getIntExtra("fromWidget", 0);
        // Example: bid 123 gives the base URL plus
        // "nativepage/client/readepage?bid=123&sk_main=1&sk_adv=1&sk_adv_list=75_69&push_id=59",
        // and "&back_main_config=1" is appended when exactly one activity is resumed.
        String openUrl = DeviceUtils.getBaseUrl() + "nativepage/client/readepage?bid=" + bid;
        openUrl += "&sk_main=1&sk_adv=1&sk_adv_list=75_69&push_id=59";
        if (AbsReaderApplication.resumedActivityCount == 1) {
            openUrl += "&back_main_config=1";
        }
        // Only when fromWidget is 1 are the intent's data and action replaced with the built URL.
        if (fromWidget == 1) {
            intent.setData(Uri.parse(openUrl));
            intent.setAction("com.qq.reader.clickwidget");
        }
        try {

            // Reports hotStart when any activity is already resumed and coldStart otherwise; a
            // failure is logged and ignored.
            StatEvent2.StatEventBuilder event2 = new StatEvent2.StatEventBuilder("BookOutside")
                    .setDataType("icon").setEventName("addtable").setExtraInfo(AbsReaderApplication.resumedActivityCount > 0 ? "hotStart" : "coldStart");
            event2.build().report();
        } catch (Exception e) {
            com.tencent.mars.xlog.Log.e("DeepActivity", " err " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Teenager mode 1 takes precedence over every other route.
        if (SettingsStore.getTeenagerMode() == 1) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(this, "com.qq.reader.activity.TeenagerModeBookListActivity");
            startActivity(intent);
            finishWithFadeOut();
            return;
        }

        if (getIntent() == null) {
            Intent intent = new Intent();
            intent.setClass(this, SplashActivity.class);
            startActivity(intent);
            finishWithFadeOut();
            return;
        }


        Intent intent = getIntent();
        if ("com.qq.reader.appwidget.ClickNotificationBar".equals(intent.getAction())) {
            // FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_PREVIOUS_IS_TOP
            intent.setFlags(553648128);
            // back_main_config is added only when the intent carries hasWidget and this is the
            // only created activity.
            if (intent.hasExtra("hasWidget") && AbsReaderApplication.createdActivityCount == 1) {
                intent.putExtra("back_main_config", "1");
            }
            // The report and the push extras come before openReader, so the reader receives the
            // enriched intent.
            reportReadNotice(intent);
            handlePushMark(intent);
            try {
                OpenBook.openReader(intent, this);
                final BpBusinessDeepLinkActivity that = BpBusinessDeepLinkActivity.this;
                // Finishing waits 500 ms after opening; if openFromIntent throws, the activity
                // finishes at once.
                getHandler().postDelayed(that::finishWithFadeOut, 500);
            } catch (Exception e) {
                Log.e(LOG_TAG, " open book bar err " + e.getMessage());
                finishWithFadeOut();
            }


        } else {
            handleWidgetIntent(intent);

            // With a resumed activity the intent is routed in place. Otherwise the recent-book
            // guide flag is set and the same intent, extras included, is retargeted to
            // SplashActivity.
            if (AbsReaderApplication.resumedActivityCount > 0) {
                LogMonitor.trackIntent(intent, null, null);
                ConfigSwitch.openTarget(this, intent);
            } else {
                SettingsStore.UserConfig.setReadRecentBookGuide(true);
                intent.setClass(this, SplashActivity.class);
                startActivity(intent);
            }
            // Finishes in both branches, right after the target is started.
            finishWithFadeOut();
        }
    }
}
