/*
 * Models promotion entries on a pay page and keeps static state shared by all of them: the parsed
 * list, the item currently shown, the server times and the book id. parseAdvs turns a server JSON
 * reply into items sorted by type, replaces advList and picks which item becomes current.
 * clearState releases a type 2 current so the next parse can choose again. handleClick sends each
 * type to a benefit request, a link or a VIP launch, and reports stat events as it goes.
 */
package app.lannebex;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.reader.bookhandle.buy.task.ObtainNewUserBenefitTask;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ad.route.UrlRouter;
import vip.VipLauncher;

public class PayPageAdv extends LanneBexItem {

    /**
     * Target link for types 3 to 5; types 3 and 4 get the recharge page when the server sends
     * none.
     */
    public String href;
    /**
     * Set only from the reply's currentTime; it reads 0 when that key is absent because optLong
     * defaults to 0.
     */
    public static long serverTime;
    public static long vipFreeEnd;
    /**
     * Replaced as a whole on each parse; it holds that reply's entries sorted by type, with type 1
     * left out.
     */
    public static ArrayList<PayPageAdv> advList = new ArrayList<PayPageAdv>();
    public static PayPageAdv pendingAdv;
    /**
     * Book id of the last fetch, used in the type 6 VIP launch and in its stat report.
     */
    public static long bid;
    /**
     * When false, only the openVIP report after a type 6 click is skipped; the event_XB320 stat is
     * still sent.
     */
    public boolean reportEnabled = true;

    /**
     * Both times are read before the list check, so they are updated even when the list is missing
     * and null is returned.
     */
    public static PayPageAdv parseAdvs(JSONObject obj) {
        vipFreeEnd = obj.optLong("vipFreeEndTime");
        serverTime = obj.optLong("currentTime");
        List<PayPageAdv> list = new ArrayList<PayPageAdv>();
        JSONArray jsonArray = obj.optJSONArray("list");
        if (null == jsonArray) {
            return null;
        }
        JSONObject item;
        PayPageAdv advItem;
        int type;
        JSONObject adv;
        String h5;
        for (int i = 0; i < jsonArray.length(); i++) {
            item = jsonArray.optJSONObject(i);
            advItem = new PayPageAdv();
            // A missing type reads as 0 and is kept as an item of type 0 that carries no fields.
            type = item.optInt("type");

            // type 1 entries are skipped
            if (type == 1) {
                continue;
            }

            advItem.type = type;
            // Type 2 keeps only count; types 3 to 5 take title, intro and href from the nested adv
            // object; any other type keeps only its type code.
            switch (type) {
                case 2:
                    advItem.count = item.optInt("count");
                    break;
                case 3:
                case 4:
                case 5:
                    adv = item.optJSONObject("adv");
                    advItem.title = adv.optString("title");
                    advItem.intro = adv.optString("intro");
                    h5 = adv.optString("href");
                    // fall back to the recharge page when no link is given, except for type 5
                    if (h5.trim().isEmpty()) {
                        if (5 != type) {
                            // Example: a type 3 entry with href "  " trims to empty, so href
                            // becomes the unite scheme plus nativepage/coin/recharge; a type 5
                            // entry keeps the blank string as sent.
                            h5 = ChannelChecker.getUniteScheme() + "nativepage/coin/recharge";
                        }
                    }
                    advItem.href = h5;
                default:
                    break;
            }
            list.add(advItem);
        }
        // The lock covers advList and current, so a parse and clearState cannot interleave.
        synchronized (PayPageAdv.class) {
            // Cleared before the size check, so an empty parse leaves advList empty and returns
            // null.
            advList.clear();
            if (list.size() > 0) {
                // The sort is stable and ascending by type. Example: types 5, 2, 3 become 2, 3, 5,
                // so list.get(0) is the lowest type, and entries with equal types keep server
                // order.
                Collections.sort(list, new AdvComparator());
                advList.addAll(list);

                LanneBexItem curAdv = current;
                if (curAdv == null) {
                    current = list.get(0);
                    return (PayPageAdv) current;
                }
                // With an existing current, only a type 2 current that has already been shown
                // survives. A current of any type outside 2 to 5 falls through to return null,
                // although advList has still been refreshed.
                switch (curAdv.type) {
                    case 2:
                        if (!curAdv.shown) {
                            current = list.get(0);
                            return (PayPageAdv) current;
                        } else {
                            // The old object is returned even though it is not in the new list.
                            curAdv.shown = true;
                            return (PayPageAdv) curAdv;
                        }
                    case 3:
                    case 4:
                    case 5:
                        current = list.get(0);
                        return (PayPageAdv) current;
                }
            }
            return null;
        }

    }

    public static void clearState() {
        synchronized (PayPageAdv.class) {
            if (current != null && current.type == 2)
                current = null;
        }

        if (pendingAdv != null)
            pendingAdv = null;
    }

    @Override
    public void handleClick(Activity activity, LanneBexItem lanneBexItem){
        // Branches on this item's own type; the lanneBexItem argument is read only for type 6.
        switch (type) {
            case 2:
                requestBenefit();
                sendEvent("event_XB312", activity);
                break;
            case 3:
                sendEvent("event_XB314", activity);
                UrlRouter.route(activity, href);
                break;
            case 4:
                sendEvent("event_XB316", activity);
                UrlRouter.route(activity, href);
                break;
            case 5:
                sendEvent("event_XB318", activity);
                UrlRouter.route(activity, href);
                break;
            case 6:
                String jsonExtra = "";
                String aid = "";
                double discount = 0;
                if (lanneBexItem != null) {
                    jsonExtra = lanneBexItem.intro;
                    aid = lanneBexItem.extra;
                    discount = lanneBexItem.discount;
                }
                sendEventWithExtra("event_XB320", activity, jsonExtra);
                VipLauncher.prepare(activity);
                // A null lanneBexItem passes discount 0. bid is the book of the last fetch.
                VipLauncher.launch(activity, "5", discount, String.valueOf(bid), String.valueOf(itemId));

                // All report fields come from this item and the static bid, apart from aid, which
                // comes from the passed item.
                if (reportEnabled)
                    new StatEvent2.StatEventBuilder("reading").setBookId(String.valueOf(bid)).setAction("openVIP").setColumn("endVipBar").setExtra(aid).setItemId(String.valueOf(itemId)).build().report();
                break;
        }
    }

    /**
     * Queues an ObtainNewUserBenefitTask and maps its reply onto listener. Code 0 gives
     * onSuccess(0, null), any other code gives onError with the reply's msg, and unparsable data
     * or a connection error give onError(-2, null). These calls happen later from the task, so
     * listener must be set before the reply arrives.
     */
    public final void requestBenefit() {
        final ReaderProtocolJSONTask task = new ObtainNewUserBenefitTask();
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // optInt returns 0 when code is absent, so a reply without a code counts as
                    // success.
                    int code = obj.optInt("code");
                    if (code == 0) {
                        listener.onSuccess(code, null);
                    } else {
                        String msg = obj.optString("msg");
                        listener.onError(code, msg);
                    }

                } catch (JSONException e) {
                    Log.printErrStackTrace("PayPageAdv", e, null, null);
                    e.printStackTrace();
                    Log.d("PayPageAdv", e.getMessage());
                    listener.onError(-2, null);
                }

            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                listener.onError(-2, null);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Stat params are built only when the activity's intent carries a Mark under
     * com.qq.reader.mark: bid from that mark, plus ext when json is non-empty. Without such a Mark
     * the event is still sent with null params; an empty event name sends nothing.
     */
    public void sendEventWithExtra(String event, Activity activity, String json) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        HashMap<String, String> statParams = null;
        if (activity != null && activity.getIntent() != null &&
                activity.getIntent().getParcelableExtra("com.qq.reader.mark") != null) {
            Mark mark = (Mark) activity.getIntent().getParcelableExtra("com.qq.reader.mark");
            statParams = new HashMap<>();
            statParams.put("bid", String.valueOf(mark.getBookId()));
            if (!TextUtils.isEmpty(json)) {
                statParams.put("ext", json);
            }
        }
        RdmServiceHelper.stat(event, statParams);
    }

    /**
     * Same event path with no ext field.
     */
    public void sendEvent(String event, Activity activity) {
        sendEventWithExtra(event, activity, null);
    }

    /**
     * Orders by type ascending and returns 0 for equal types; for example, type 4 against type 2
     * returns 1, so type 2 sorts first.
     */
    public static class AdvComparator implements Comparator<PayPageAdv> {

        @Override
        public int compare(PayPageAdv lhs, PayPageAdv rhs) {
            if (lhs.type > rhs.type) {
                return 1;
            }
            if (lhs.type < rhs.type) {
                return -1;
            }
            return 0;
        }
    }
}
