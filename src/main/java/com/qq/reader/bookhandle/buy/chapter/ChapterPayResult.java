package com.qq.reader.bookhandle.buy.chapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer to buying or unlocking chapters of a book: the server's code (0 bought, -5 not
 * enough coins, any other code refused) and message, the chapters it paid for, the chapters that
 * still need buying with their real cost after discounts, and what a one-step top-up would be.
 */
public class ChapterPayResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String bookId;
    private int code;
    private String resultStr = "";
    private final ArrayList<Integer> payedChapters = new ArrayList<>();
    private final ArrayList<Integer> needBuyChapters = new ArrayList<>();
    private int realCost;
    private int oneKeyChargeNum;

    public ChapterPayResult(String bookId, int code, String message) {
        this.bookId = bookId;
        this.code = code;
        this.resultStr = message == null ? "" : message;
    }

    /**
     * {"code", "msg", "payedCids": [..], "needBuyCids": [..], "realCost", "chargeNum"}
     */
    public static ChapterPayResult parse(String bookId, JSONObject json) {
        ChapterPayResult result = new ChapterPayResult(bookId, json.optInt("code", -1), json.optString("msg", ""));
        readIds(json.optJSONArray("payedCids"), result.payedChapters);
        readIds(json.optJSONArray("needBuyCids"), result.needBuyChapters);
        result.realCost = json.optInt("realCost");
        result.oneKeyChargeNum = json.optInt("chargeNum");
        return result;
    }

    private static void readIds(JSONArray array, List<Integer> into) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            into.add(array.optInt(i));
        }
    }

    public String getBookId() {
        return bookId;
    }

    public int getCode() {
        return code;
    }

    public String getResultStr() {
        return resultStr;
    }

    public List<Integer> getPayedChapters() {
        return payedChapters;
    }

    public List<Integer> getNeedBuyChapters() {
        return needBuyChapters;
    }

    public int getRealCost() {
        return realCost;
    }

    public int getOneKeyChargeNum() {
        return oneKeyChargeNum;
    }
}
