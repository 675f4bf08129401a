/*
 * requestSignInfo and submitSign each queue a task on TaskScheduler. Their listeners parse the
 * JSON answer, store it in signInfo or signRecords, and pass it to the callback. A non-zero code
 * or a connection error goes to onQueryFailed instead. selectDay serves the stored info without a
 * request only when that info was loaded today for that day. Each delivery copies callback into a
 * local first, so the null check and the call use the same callback.
 */
package com.qq.reader.signup;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.signup.bean.SignInfo;
import com.qq.reader.signup.bean.SignItem;
import com.qq.reader.task.GetSignInfoTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The weekly sign-in data: the week's sign info (type 0) and the sign records, the gifts of the
 * week (type 3), loaded from the server and handed to the callback; a failed query is result 4
 * with its code, and refreshView hands the info held back as result 0.
 */
public class SignupModel implements SignManager {
    /**
     * Tag for logging connection errors.
     */
    private static final String TAG = "SignupModel";

    /**
     * May be null; each delivery checks it first.
     */
    private SignCallback callback;
    private SignInfo signInfo;
    /**
     * Null until the first successful gift query.
     */
    private ArrayList<Object> signRecords;
    /** Day of the month the info was loaded on. */
    private int loadedDay = -1;

    @Override
    public void setSignCallback(SignCallback callback) {
        this.callback = callback;
    }

    @Override
    public void requestSignInfo() {
        TaskScheduler.getInstance().addTask(new GetSignInfoTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonTxt, long receiveLength) throws JSONException {
                JSONObject json = new JSONObject(jsonTxt);
                // A missing code reads as -1 and counts as a failure.
                int code = json.optInt("code", -1);
                if (code != 0) {
                    onQueryFailed(code);
                    return;
                }
                // A missing body still gives a SignInfo, empty apart from its defaults (see
                // parseSignInfo).
                signInfo = parseSignInfo(json.optJSONObject("body"));
                // Records the day of the month for selectDay's check.
                loadedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                SignCallback cb = callback;
                if (cb != null) {
                    cb.onDataReady(0, signInfo);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                Log.e(TAG, "requestSignInfo " + ex);
                // A connection error is reported with code -1, the same as a missing code.
                onQueryFailed(-1);
            }
        }));
    }

    @Override
    public SignInfo getSignInfo() {
        return signInfo;
    }

    @Override
    public ArrayList<Object> getSignRecords() {
        return signRecords;
    }

    /** The info of that day: loaded again unless it was loaded today. */
    @Override
    public void selectDay(int day) {
        SignCallback cb = callback;
        // If the info was loaded on the 3rd, selectDay(3) on the 3rd reuses it; selectDay(4), or
        // selectDay(3) called on the 4th, requests it again.
        if (signInfo != null && day == loadedDay && loadedDay == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
            if (cb != null) {
                cb.onDataReady(0, signInfo);
            }
        } else {
            requestSignInfo();
        }
    }

    /** After a sign-in: the week's sign records (its gifts). */
    @Override
    public void submitSign() {
        TaskScheduler.getInstance().addTask(new GetSignInfoTask.GiftQueryTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonTxt, long receiveLength) throws JSONException {
                JSONObject json = new JSONObject(jsonTxt);
                // On failure the same code, or -1 when it is missing, goes to the callback.
                if (json.optInt("code", -1) != 0) {
                    onQueryFailed(json.optInt("code", -1));
                    return;
                }
                ArrayList<Object> records = new ArrayList<>();
                JSONArray list = json.optJSONArray("giftList");
                // A missing giftList leaves records empty, and that empty list is still delivered.
                for (int i = 0; list != null && i < list.length(); i++) {
                    records.add(parseItem(list.optJSONObject(i)));
                }
                // Replaced only on success, so a failed query keeps the previous records.
                signRecords = records;
                SignCallback cb = callback;
                if (cb != null) {
                    cb.onDataReady(3, records);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception ex) {
                Log.e(TAG, "submitSign " + ex);
                onQueryFailed(-1);
            }
        }));
    }

    @Override
    public void refreshView() {
        SignCallback cb = callback;
        if (cb != null) {
            cb.onSignResult(0, 0);
        }
    }

    private void onQueryFailed(int code) {
        SignCallback cb = callback;
        if (cb != null) {
            // The failure code is the server's code, or -1 for a connection error or missing code.
            cb.onSignResult(4, code);
        }
    }

    /** {"currentDay":3,"alreadySigned":false,"continuedDays":2,"items":[{"day":1,"state":2,...}]} */
    static SignInfo parseSignInfo(JSONObject body) {
        SignInfo info = new SignInfo();
        if (body == null) {
            return info;
        }
        // currentDay defaults to 1; the other fields default to 0, false or 0L.
        info.setCurrentSignDay(body.optInt("currentDay", 1));
        info.mAlreadySigned = body.optBoolean("alreadySigned");
        info.mContinuedSignDay = body.optInt("continuedDays");
        info.mTimestamp = body.optLong("timestamp");
        info.mIsNewUser = body.optBoolean("newUser");
        JSONArray items = body.optJSONArray("items");
        // A null entry in items becomes an empty SignItem through parseItem.
        for (int i = 0; items != null && i < items.length(); i++) {
            info.mItems.add(parseItem(items.optJSONObject(i)));
        }
        return info;
    }

    /**
     * Used for both the week's items and the gift list; a missing string field becomes an empty
     * string through optString.
     */
    static SignItem parseItem(JSONObject json) {
        SignItem item = new SignItem();
        if (json == null) {
            return item;
        }
        item.mDay = json.optInt("day");
        item.mState = json.optInt("state");
        item.mAwardType = json.optInt("awardType");
        item.mCount = json.optInt("count");
        item.mTingTicket = json.optInt("tingTicket");
        item.mNeedAddress = json.optBoolean("needAddress");
        item.mAwardBookName = json.optString("bookName");
        item.mAwardBid = json.optString("bid");
        item.mAwardBookCover = json.optString("bookCover");
        return item;
    }
}
