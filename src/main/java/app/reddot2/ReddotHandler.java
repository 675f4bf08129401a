/*
 * Queues network checks that refresh red dot badges and stores the results in ActivityZoneManager.
 * checkDiscoveryReddot skips special channels, runs at most once per second using the static
 * lastCheckTime, and saves each returned entry by type as an ActivityZoneItem.
 * checkActivityAreaReddot resets two activity-area dots and queues a request. Its response goes to
 * parseActivityAreaResponse, which sets those dots and the parent dot, and then the optional
 * callback runs. Failures are only logged.
 */
package app.reddot2;

import com.qq.reader.common.reddot.bean.DiscoveryReddotJsonResult;
import com.qq.reader.common.reddot.task.CheckActivityAreaReddotTask;
import com.qq.reader.common.reddot.task.DiscoveryReddotTask;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import app.reddot.RedDotSettings;
import dc.ActivityZoneItem;
import json.JsonParser;
import reddot.ActivityZoneManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 小红点管理类
 */
public class ReddotHandler {
    public static String TAG = "ReddotTaskHandle";
    /**
     * Time in ms when the last discovery check was queued; it starts at 0, so the first call
     * passes the throttle.
     */
    public static long lastCheckTime;

    public static String getTag() {
        return TAG;
    }


    /**
     * 检测一次发现页面的接口，更新小红点信息
     */
    public static void checkDiscoveryReddot() {

        // Special channels return before the throttle, leaving lastCheckTime unchanged.
        if(ChannelChecker.isSpecialChannel()){
            return;
        }

        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastCheckTime;
        Log.d(getTag(), "currentTime  " + currentTime + " lastCheckTime " + lastCheckTime + " diff " + diff);
        // Calls within a second of the last queued check are dropped: with the last check at
        // 10,000 ms, a call at 10,800 gives diff 800 and is skipped, while one at 11,001 runs.
        if (diff > 1000) {
            DiscoveryReddotTask reddotTask = new DiscoveryReddotTask(new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                    Log.d(getTag(), "DiscoveryReddotTask onConnectionError ");
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String response, long timestamp) {
                    Log.d(getTag(), "DiscoveryReddotTask str " + response);
                    Log.d("DLM_TEST", "请求结果 " + response);
                    try {
                        DiscoveryReddotJsonResult discoveryReddotJsonResult = JsonParser.fromJson(response, DiscoveryReddotJsonResult.class);
                        // Only code 0 is processed; any other code is logged and nothing is saved.
                        if (discoveryReddotJsonResult.getCode() == 0) {
                            List<DiscoveryReddotJsonResult.BodyBean> list = discoveryReddotJsonResult.getBody();
                            if (list != null && list.size() > 0) {
                                for (DiscoveryReddotJsonResult.BodyBean item : list) {
                                    ActivityZoneItem activityZoneItem = new ActivityZoneItem();
                                    activityZoneItem.setType(item.getType());
                                    try {
                                        // A missing or non-numeric count is skipped and the entry
                                        // is still saved without it.
                                        if (item.getCount() != null) {
                                            activityZoneItem.setCount(Integer.valueOf(item.getCount()));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    activityZoneItem.setCategory("DISCOVERY");
                                    // Current time in seconds, kept when lastTime is missing or
                                    // not a number.
                                    long lastTime = System.currentTimeMillis() / 1000;
                                    try {
                                        lastTime = Long.valueOf(item.getLastTime());
                                    } catch (Exception e) {

                                    }
                                    // Only the value 1 marks an update; a missing or non-numeric
                                    // value throws into the outer catch, which drops this entry
                                    // and all later ones.
                                    boolean needUpdate = Integer.valueOf(item.getUpdateOrNot()) == 1;
                                    if (needUpdate) {
                                        if (activityZoneItem.getType().equalsIgnoreCase("ACTIVITYZONE")) {
                                            //设置本地的接口请求时间
                                            RedDotSettings.setActivityZoneTime(activityZoneItem.getTime());
                                            Log.d("DLM_TEST", activityZoneItem.getType() + "设置请求时间： " + activityZoneItem.getTime());
                                        } else if (activityZoneItem.getType().equalsIgnoreCase("TODAYMISSION")) {
                                            //设置本地的接口请求时间
                                            RedDotSettings.setTodayTaskTime(activityZoneItem.getTime());
                                            Log.d("DLM_TEST", activityZoneItem.getType() + "设置请求时间 " + activityZoneItem.getTime());
                                        }
                                    }

                                    activityZoneItem.setLastTime(lastTime);
                                    // Both branches save the item under the entry's type and
                                    // differ only in the needUpdate flag.
                                    if (needUpdate) {
                                        activityZoneItem.setNeedUpdate(true);
                                        ActivityZoneManager.getInstance().saveItem(item.getType(), activityZoneItem);
                                    } else {
                                        activityZoneItem.setNeedUpdate(false);
                                        ActivityZoneManager.getInstance().saveItem(item.getType(), activityZoneItem);
                                    }


                                }
                            }
                        } else {
                            Log.e(getTag(), "code != 0 " + discoveryReddotJsonResult.getCode());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            TaskScheduler.getInstance().addTask(reddotTask);
            // Stamped when the task is queued, not when it answers, so a failed request still
            // blocks another check for a second.
            lastCheckTime = currentTime;
        }


    }

    /**
     * Runs after an activity-area response has been parsed; a connection error never reaches it.
     */
    public interface ReddotCallback {
        void onFinished();
    }

    /**
     * 检测活动专区的小红点状态
     */
    public static void checkActivityAreaReddot(final ReddotCallback callback) {
        // Both activity-area dots are reset before the request is queued, and this method does not
        // set them again if the request fails.
        ActivityZoneManager.getInstance().resetRedDot("activityZoneNewest", "ACTIVITYZONE");
        ActivityZoneManager.getInstance().resetRedDot("activityZoneNewUser", "ACTIVITYZONE");

        {
            Log.d(getTag(), "checkActivityAreaReddot");
            CheckActivityAreaReddotTask reddotTask = new CheckActivityAreaReddotTask(new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {

                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String response, long timestamp) {

                    // Parsing runs before the callback, so the callback sees the updated dots.
                    parseActivityAreaResponse(response);

                    if (callback != null) {
                        callback.onFinished();
                    }

                }
            });
            TaskScheduler.getInstance().addTask(reddotTask);

        }
    }

    /**
     * Each flag in posMap drives one dot: 1 turns it on, 0 or -1 turns it off, and any other value
     * leaves it unchanged. The parent ACTIVITYZONE dot is cleared only when both flags are 0 or
     * both are -1. Example: newest 0 and newUser -1 turn both dots off but leave the parent as it
     * was.
     */
    public static void parseActivityAreaResponse(String response) {
        try {
            Log.d("reddot", "checkActivityAreaReddot str=" + response);
            JSONObject json = new JSONObject(response);
            boolean isNewUser = json.optBoolean("newUser");
            // optLong yields 0 when the field is absent; the value is passed on to every
            // updateRedDot call below.
            long now = json.optLong("now");
            CommonConfig.setIsNewUser(isNewUser);
            // When posMap is missing this is null, so the next call throws into the catch below
            // after isNewUser has already been saved.
            JSONObject jsonObject = json.optJSONObject("posMap");
            // optInt yields 0 for an absent key, so a missing flag turns its dot off.
            int newest = jsonObject.optInt("103759");
            int newUser = jsonObject.optInt("103761");

            if (newest == 1) {
                ActivityZoneManager.getInstance().updateRedDot("activityZoneNewest", "ACTIVITYZONE", true, now);
            } else if (newest == -1 || newest == 0) {
                ActivityZoneManager.getInstance().updateRedDot("activityZoneNewest", "ACTIVITYZONE", false, now);
            }

            if (newUser == 1) {
                ActivityZoneManager.getInstance().updateRedDot("activityZoneNewUser", "ACTIVITYZONE", true, now);
            } else if (newUser == -1 || newUser == 0) {
                ActivityZoneManager.getInstance().updateRedDot("activityZoneNewUser", "ACTIVITYZONE", false, now);
            }

            // An active child dot leaves the parent untouched.
            if (newest == 1 || newUser == 1) {
                return;
            }
            if (newest == -1 && newUser == -1) { //都没有红点
                ActivityZoneManager.getInstance().updateRedDot("ACTIVITYZONE", null, false, now);
                return;
            }
            if (newest == 0 && newUser == 0) { //都没有红点

                ActivityZoneManager.getInstance().updateRedDot("ACTIVITYZONE", null, false, now);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 静默获取活动专区红点信息（不回调）
     */
    public static void checkActivityAreaReddotSilently() {
        // A null callback makes the response handler skip the finish notification.
        checkActivityAreaReddot(null);
    }
}
