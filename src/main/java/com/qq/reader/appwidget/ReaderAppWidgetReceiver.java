/*
 * Receives the broadcasts fired by the reading widgets, by the desktop shortcut and widget add
 * callbacks, and by the reading notification bar. onReceive drops any broadcast that arrives
 * within a second of the last accepted one, then dispatches on the action. Add callbacks show a
 * toast. Widget clicks go through handleWidgetClick, which reports the click and opens a deep link
 * built by buildClickIntent. Notification clicks report, add push extras to the intent and open
 * the reader. Teenager mode diverts both click paths to the teenager book list.
 */
package com.qq.reader.appwidget;

import app.settings.SettingsStore;
import app.ad.route.UrlRouter;
import jump.router.ConfigSwitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hongxiu.book.R;
import com.qq.reader.AbsReaderApplication;
import com.qq.reader.OpenBook;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.utils.ReadBookNotifyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReaderAppWidgetReceiver extends BroadcastReceiver {
    /**
     * Static because the system creates a new receiver object for each broadcast; it holds the
     * time of the last broadcast that passed the debounce.
     */
    public static long lastReceiveTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With broadcasts at 0, 600 and 1200 ms, the second is dropped and the third passes,
        // because 1200 - 0 is not below 1000; the window spans all actions, and the time is
        // recorded before the null check.
        long current = System.currentTimeMillis();
        if((current - lastReceiveTime) < 1000){
            return;
        }

        lastReceiveTime = current;
        if (intent == null) {
            return;
        }

        // A successful shortcut add is reported as data type 1 under column addtable before the
        // toast.
        if ("com.qq.reader.addshortcut".equals(intent.getAction())) { // 桌面快捷添加添加成功回调
            new StatEvent.Builder("reading")
                .setColumnId("addtable")
                .setEventId("success")
                .setDataType("1")
                .build()
                .report();

            ToastUtil.showToast(CommonUtility.getStringById(R.string.app_desk_read_short_add_success));
        } else if ("com.qq.reader.adddeskwidget".equals(intent.getAction())) { // 添加小部件添加成功回调
            ToastUtil.showToast(CommonUtility.getStringById(R.string.app_desk_widget_add_success));
        } else if ("com.qq.reader.clickwidget".equals(intent.getAction())
            || "com.qq.reader.clickrecent".equals(intent.getAction())
            || "com.qq.reader.clickvideowidget".equals(intent.getAction())) {
            // All three click actions share one handler; for video clicks the bid extra is the
            // video id that becomes vdid.
            String bid = intent.getStringExtra("bid");
            handleWidgetClick(context, bid, intent);
        } else if ("com.qq.reader.appwidget.ClickNotificationBar".equals(intent.getAction())) {
            // Reporting runs before the teenager check, so the click is counted even when the
            // reader does not open; reportPushClick writes push extras into this intent and must
            // run before it is handed to openReader.
            reportNotificationEvent(intent, true);
            reportPushClick(intent);

            // 开启了青少年模式时打开青少年书单页
            if (SettingsStore.getTeenagerMode() == 1) {
                Intent teenagerIntent = new Intent();
                teenagerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                teenagerIntent.setClassName(context, "com.qq.reader.activity.TeenagerModeBookListActivity");
                teenagerIntent.setAction("com.qq.reader.clickwidget");
                context.startActivity(teenagerIntent);
                return;
            }

            // setFlags replaces any flags the intent already carried with single-top alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // back_main_config is added only when the broadcast carries hasWidget and no activity
            // has been created yet.
            if (intent.hasExtra("hasWidget") && AbsReaderApplication.createdActivityCount == 0) {
                intent.putExtra("back_main_config", "1");
            }
            OpenBook.openReader(intent, BaseApplication.getInstance().getCurrentShowActivity());
        } else if ("com.qq.reader.appwidget.CloseNotificationBar".equals(intent.getAction())) {
            // Stores that the bar is hidden, cancels the notification, then reports the close with
            // the same intent.
            SettingsStore.UserConfig.setReadBookBarShow(false);
            ReadBookNotifyUtils.cancelReadBarNotification();

            reportNotificationEvent(intent, false);
        }
    }

    public final void handleWidgetClick(Context context, String bid, Intent clickIntent) {
        // The click is reported before the teenager check, so it counts even when the teenager
        // list opens instead.
        reportWidgetClick(bid, clickIntent);
        // 开启了青少年模式时打开青少年书单页
        if (SettingsStore.getTeenagerMode() == 1) {
            // NEW_TASK is required because the context here belongs to the receiver, not to an
            // activity.
            Intent teenagerIntent = new Intent();
            teenagerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            teenagerIntent.setClassName(context, "com.qq.reader.activity.TeenagerModeBookListActivity");
            teenagerIntent.setAction("com.qq.reader.clickwidget");
            context.startActivity(teenagerIntent);
            return;
        }

        Intent intent = buildClickIntent(bid, clickIntent);
        // With at least one resumed activity, the deep link is routed through ConfigSwitch from
        // the current activity; otherwise SplashActivity is launched as a new task carrying the
        // same data.
        if (BaseApplication.getInstance() != null && com.qq.reader.AbsReaderApplication
            .resumedActivityCount > 0) {
            // 使用已存在的 activity 打开书籍
            LogMonitor.logIntent(intent, null, null);
            ConfigSwitch.openTarget(BaseApplication.getInstance().getCurrentShowActivity(), intent);
        } else {
            BaseApplication.getInstance();
            intent.setClassName(context, "com.qq.reader.activity.SplashActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Every branch of buildClickIntent sets data, so on a cold launch the link always gets
            // back_main_config=1 and show_welfare_dialog=1 appended by UrlRouter.
            if (intent.getData() != null) {
                Map<String, String> configs = new HashMap<>();
                configs.put("back_main_config", "1");
                configs.put("show_welfare_dialog", "1");
                intent.setData(Uri.parse(UrlRouter.appendParams(intent.getData().toString(), configs)));
            }
            context.startActivity(intent);
        }
    }

    /**
     * 构建小部件点击的Intent
     */
    public final Intent buildClickIntent(String bid, Intent clickIntent) {
        // The returned intent always carries the clickwidget action, whatever action the click
        // arrived with; the source action only chooses the link.
        Intent newIntent = new Intent();
        newIntent.setAction("com.qq.reader.clickwidget");
        boolean isShelf = clickIntent.getBooleanExtra("shelf", false); // 是否为书架或历史书籍
        boolean isTextBook = clickIntent.getBooleanExtra("textBook", true); // 是否是普通书籍
        // widgetId 2, which fillWidgetViews sends, gives &push_id=60, and 3 gives &push_id=61; a
        // missing or other value adds nothing.
        int widgetId = clickIntent.getIntExtra("widgetId", 0); // Widget类型
        String pushId = "";
        if (widgetId == 2) { // 继续阅读
            pushId = "&push_id=60";
        } else if (widgetId == 3) {
            pushId = "&push_id=61";
        }

        String uri = null;
        String skUrl = "&sk_main=1&sk_adv=1&sk_adv_list=75_69";
        // Branches are tested in the order video, recent, text, listen; because a missing textBook
        // extra defaults to true, any click without it that is neither video nor recent opens the
        // reading page.
        if ("com.qq.reader.clickvideowidget".equals(clickIntent.getAction())) {
            // The video link carries bid as vdid, an optional vcid, backToMain=1 when an activity
            // is resumed, and always ends with from=8.
            String baseUniteScheme = ChannelChecker.getUniteScheme() + "nativepage/videoPlayPage/video?";
            StringBuilder sb = new StringBuilder(baseUniteScheme);
            sb.append("sk_main=1&sk_adv=1&sk_adv_list=75_69").append(pushId).append("&vdid=").append(bid);
            if (clickIntent.hasExtra("vcid")) {
                sb.append("&vcid=").append(clickIntent.getStringExtra("vcid"));
            }
            if (AbsReaderApplication.resumedActivityCount > 0) {
                sb.append("&backToMain=1");
            }
            sb.append("&from=8");
            uri = sb.toString();
            newIntent.setData(Uri.parse(uri));
        } else if ("com.qq.reader.clickrecent".equals(clickIntent.getAction())) {
            String baseUniteScheme = ChannelChecker.getUniteScheme() + "nativepage/continueRead?";
            // The continue-read link carries no bid.
            uri = baseUniteScheme + "sk_main=1&sk_adv=1&sk_adv_list=75_69" + pushId;
            newIntent.setData(Uri.parse(uri));
        } else if (isTextBook) {
            // Example: a shelf text book with bid 123 from widget type 2 gives the scheme plus
            // readepage?bid=123, then skUrl, then &push_id=60; a recommended book, where shelf is
            // false, gets &new_detail=1 between the bid and skUrl.
            String baseUniteScheme = ChannelChecker.getUniteScheme() + "nativepage/client/readepage?bid=" + bid;
            uri = baseUniteScheme;
            if (!isShelf) {
                uri += "&new_detail=1";
            }
            uri += skUrl + pushId;
            newIntent.setData(Uri.parse(uri));
        } else {
            // Listening books send bid as mediaId and never get new_detail.
            String baseUniteScheme = ChannelChecker.getUniteScheme() + "nativepage/client/listenpage?mediaId=" + bid;
            uri = baseUniteScheme;
            uri += skUrl + pushId;
            newIntent.setData(Uri.parse(uri));
        }

        return newIntent;
    }

    /**
     * 上报小部件的点击数据到服务端
     */
    public final void reportWidgetClick(String bid, Intent clickIntent) {
        // pos defaults to 1 and widgetId to 0; the column is addtable, with A appended for type 2,
        // B for type 3 and nothing otherwise.
        boolean isShelf = clickIntent.getBooleanExtra("shelf", false);
        int widgetId = clickIntent.getIntExtra("widgetId", 0);
        int pos = clickIntent.getIntExtra("pos", 1);
        String partName = "addtable";
        if (widgetId == 2) {
            partName += "A";
        } else if (widgetId == 3) {
            partName += "B";
        }
        HashMap<String, String> statusMap = new HashMap<>();
        String partNameVideo = "addtable";
        // Video clicks use the lowercase event name, the plain addtable column and an ext1 holding
        // the play name, or an empty string when it is absent; other clicks send an empty extra
        // map.
        if ("com.qq.reader.clickvideowidget".equals(clickIntent.getAction())) { // 自定义上报事件
            if (clickIntent.hasExtra("playname")) {
                statusMap.put("ext1", clickIntent.getStringExtra("playname"));
            } else {
                statusMap.put("ext1", "");
            }
            new StatEvent2.Builder("bookoutside")
                .setEventId("bid")
                .setColumnId(partNameVideo)
                .setDataId(bid)
                .setDataType(isShelf ? "1" : "2")
                .setPosition(pos)
                .setRemark(com.qq.reader.AbsReaderApplication.resumedActivityCount > 0 ? "hotStart" : "coldStart")
                .setExtraInfo(statusMap)
                .build()
                .report();
        } else {
            // Data type 1 marks a shelf or history book and 2 anything else; the remark is
            // hotStart when any activity is resumed and coldStart otherwise.
            new StatEvent2.Builder("BookOutside")
                .setEventId("bid")
                .setColumnId(partName)
                .setDataId(bid)
                .setDataType(isShelf ? "1" : "2")
                .setPosition(pos)
                .setRemark(com.qq.reader.AbsReaderApplication.resumedActivityCount > 0 ? "hotStart" : "coldStart")
                .setExtraInfo(statusMap)
                .build()
                .report();
        }
    }

    public final void reportNotificationEvent(Intent intent, boolean click) {
        // For clicks the type is the int extra "type" (default 1) as text; for closes it is 2 when
        // ext1 is present and 1 otherwise.
        String type = "1";
        if (click) {
            type = intent.getIntExtra("type", 1) + "";
        } else {
            if (intent.hasExtra("ext1")) {
                type = "2";
            }
        }

        new StatEvent2.Builder("BookOutside")
            .setColumnId("ReadNotice")
            .setEventId(click ? "bid" : "close")
            .setDataId(intent.getStringExtra("bid"))
            .setDataType(type.toString())
            .build()
            .report();
    }

    // 上报点击推送
    public final void reportPushClick(Intent intent) {
        if (intent != null) {
            String bookId = intent.getStringExtra("bid");
            Mark mark = intent.getParcelableExtra("com.qq.reader.mark");
            // Nothing is reported or added unless the intent carries a Mark parcel.
            if (mark != null) {
                try {
                    String pushId = "";
                    // Type 4 marks send push id 107; all other types send 103.
                    if (mark.getType() == 4) {
                        pushId = "107";
                    } else {
                        pushId = "103";
                    }
                    // The same JSON goes into both URL_DATA_EXT and pushmsg on the incoming
                    // intent, which onReceive then passes to OpenBook.openReader.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("push_id", pushId);
                    jsonObject.put("push_bid", bookId);
                    intent.putExtra("URL_DATA_EXT", jsonObject.toString());
                    intent.putExtra("pushmsg", jsonObject.toString());

                    HashMap<String, String> statusMap = new HashMap<>();
                    statusMap.put("push_id", pushId);
                    new StatEvent2.Builder("push")
                        .setDataId(bookId)
                        .setColumnId("message")
                        .setExtraInfo(statusMap)
                        .setDataType("0")
                        .build()
                        .report();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
