/*
 * Picks one popup ad from a fixed slot list. It applies a blocked-message-type check first, then a
 * ten-minute gap since the last popup, then each item's availability and showLimit rule, and
 * returns the first item that passes. The static sets are shared by every instance. Recording a
 * show goes back through AdvertisementHandle.updateAdv in updateAdvRecord.
 */
package com.qq.reader.adv;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.adv.handler.AdvertisementHandle;
import com.qq.reader.common.utils.DateUtil;
import com.tencent.mars.xlog.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import prefs.AdPreferences;

public class PopupAdvCache {

    /**
     * Singleton that keeps a strong reference to the first context it was given.
     */
    public static PopupAdvCache instance;
    /**
     * Checked only for showLimit "2" items; an item whose id is present here is skipped.
     */
    public static Set<Long> shownAdvIds = new HashSet();
    /**
     * Any messageType in this set makes getAvailableAdv return null before the list is read.
     */
    public static HashSet<String> blockedKeys=new HashSet();

    public final Context context;

    public PopupAdvCache(Context context) {
        this.context = context;
    }

    public static synchronized PopupAdvCache getInstance(Context context) {
        if (instance == null) {
            instance = new PopupAdvCache(context);
        }
        return instance;
    }

    public AdvItem getAvailableAdv(String messageType) {

        if (blockedKeys.contains(messageType)) {
            return null;
        }
        List<AdvItem> advItems = getAdvList();
        if(advItems==null||advItems.isEmpty()){
            return null;
        }

        int showCount = 0;
        long showTime = 0;
        // showCount and the first show time are read here only for the log lines below; they do
        // not affect which ad is chosen.
        showCount = AdPreferences.getShowCount();
        showTime = AdPreferences.getFirstShowTime();
        long currentTime = System.currentTimeMillis();

        String yesterdayTime = DateUtil.formatDate(showTime).trim();
        // Compared with each item's getShowTime for the once-a-day rule, so both must be in
        // DateUtil.formatDate's format.
        String formatCurrentTime = DateUtil.formatDate(currentTime).trim();
        Log.d("showChannelAdv","PopUpAdvCache showTime : "+showTime+" showTimeStr : "+yesterdayTime);
        Log.d("showChannelAdv","PopUpAdvCache currentTime : "+currentTime+" currentTimeStr : "+formatCurrentTime);
        Log.d("showChannelAdv", "PopUpAdvCache showCount : " + showCount);

            // at most one popup within 10 minutes
            long readTime=AdPreferences.getLastShowTime();
            // Global gate checked before any item. Last shown at 1,000,000 ms and now 1,500,000 ms
            // gives 500,000 < 600,000, so null is returned.
            if (currentTime - readTime < 10* 60* 1000) {
                Log.d("jdoe","上次弹过了，10分钟时间还没到");
                return null;
            }

            for (AdvItem adv : advItems) {
                // Only type 2 items get the availability check; failing ones are discarded and
                // skipped, and other types go straight to the showLimit rules.
                if (adv.getType() == 2) {
                    if (!AdvertisementHandle.isAdvAvailable(adv)) {
                        AdvertisementHandle.discardAdv(adv);
                        continue;
                    }

                }


                String showLimit = adv.getShowLimit();
                String advShowTime = adv.getShowTime();
                Log.d("jdoe","PopUpAdvCache showLimit : "+showLimit+" time : "+advShowTime+" title: "+adv.getTitle()+" showCount : " + showCount);
                // showLimit "1": only once, "0": once a day, "2": unless already in shownAdvIds
                if ("1".equals(showLimit) && TextUtils.isEmpty(advShowTime)) {
                    // An empty show time means the item has never been shown, so a show-once item
                    // passes.
                    Log.d("jdoe","仅弹一次1 show" + " title: "+adv.getTitle());
                } else if ("0".equals(showLimit) && !formatCurrentTime.equals(advShowTime)) {
                    // Passes when the recorded show date differs from today's formatted date.
                    Log.d("jdoe","每日一次0 show"+" title: "+adv.getTitle());

                } else if("2".equals(showLimit)&&!shownAdvIds.contains(adv.getId())){

                } else {

                    // Items failing their rule land here, as do items whose showLimit is null or
                    // any value other than "0", "1" or "2".
                    continue;
                }
                // The first passing item wins. Nothing in this method records the show; that goes
                // through updateAdvRecord.
                return adv;
            }

        return null;
    }

    public final List<AdvItem> getAdvList(){
        AdvertisementHandle advertisementHandle=AdvertisementHandle.getInstance(context);
        return advertisementHandle.getAdvList("102710");
    }

    /**
     * Passes the item to the handler's updateAdv with false.
     */
    public void updateAdvRecord(AdvItem adv) {
        Log.d("showChannelAdv", "PopUpAdvCache updateAdv : adv.getShowTime()" + adv.getShowTime());

        AdvertisementHandle.getInstance(context).updateAdv(adv, false);
    }
}
