/*
 * Describes one way to unlock content on the reading page. Each entry has an int type code, a
 * title, red tip text, a disabled flag, a sub type and three callbacks for clicks, button display
 * and dialog display. A static map turns configured string keys into type codes. changeToTypeArray
 * uses isAllWayConfig to accept a key list only when it names every mapped way.
 */
package com.qq.reader.module.readpage.view.model;

import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnlockModel implements Serializable {
    public static final String KEY_UNLOCK_TYPE_APP_DOWNLOAD = "downloadApp";
    public static final String KEY_UNLOCK_TYPE_BATCH_PURCHASE = "batchPay";
    public static final String KEY_UNLOCK_TYPE_OPEN_VIP = "vip";
    public static final String KEY_UNLOCK_TYPE_PURCHASE = "pay";
    public static final String KEY_UNLOCK_TYPE_WATCH_VIDEO = "video";
    public static final int PAGE_UNLOCK_LIST_DIALOG = 2;
    public static final int PAGE_UNLOCK_NEW_BUTTON = 1;
    public static final int PAGE_UNLOCK_OLD_BUTTON = 0;
    /**
     * Filled in the static block with five string keys, so codes 6 and 7 have no key and
     * changeToTypeArray never yields them. The map is public and mutable, and both static methods
     * read whatever it holds at call time.
     */
    public static Map<String, Integer> sAllUnlockTypeMap = new HashMap<>();
    public static final int SUB_TYPE_BUSINESS_PAY_GUIDE = 1;
    public static final int UNLOCK_TYPE_APP_DOWNLOAD = 4;
    public static final int UNLOCK_TYPE_BATCH_PURCHASE = 3;
    public static final int UNLOCK_TYPE_OPEN_VIP = 1;
    public static final int UNLOCK_TYPE_PURCHASE = 2;
    public static final int UNLOCK_TYPE_REWARD_FOR_FREE_BOOK = 7;
    public static final int UNLOCK_TYPE_USER_COUPON = 6;
    public static final int UNLOCK_TYPE_WATCH_VIDEO = 5;
    /**
     * Not set by the constructor, so it starts as false until setDisable is called.
     */
    private boolean disable;
    /**
     * The three listeners are transient, so a copy restored through Java serialization has them
     * null and they must be set again before use.
     */
    private transient OnButtonClickListener onButtonClickListener;
    private transient OnShowDialogListener onShowDialogListener;
    private String redTips;
    private transient OnShowButtonListener showButtonListener;
    /**
     * Not set by the constructor, so it stays 0 until setSubType is called;
     * SUB_TYPE_BUSINESS_PAY_GUIDE is 1.
     */
    private int subType;
    private String title;
    private int type;

    public interface OnButtonClickListener {
        void onClick(View view, TextView textView, int type);
    }

    public interface OnShowButtonListener {
        void onShowButton(TextView textView, TextView secondTextView, boolean show);
    }

    public interface OnShowDialogListener {
        void onShowDialog();
    }

    static {
        // The literal equals KEY_UNLOCK_TYPE_OPEN_VIP, so "vip" maps to UNLOCK_TYPE_OPEN_VIP.
        sAllUnlockTypeMap.put("vip", Integer.valueOf(1));
        sAllUnlockTypeMap.put(KEY_UNLOCK_TYPE_PURCHASE, Integer.valueOf(2));
        sAllUnlockTypeMap.put(KEY_UNLOCK_TYPE_BATCH_PURCHASE, Integer.valueOf(3));
        sAllUnlockTypeMap.put(KEY_UNLOCK_TYPE_APP_DOWNLOAD, Integer.valueOf(4));
        sAllUnlockTypeMap.put(KEY_UNLOCK_TYPE_WATCH_VIDEO, Integer.valueOf(5));
    }

    public UnlockModel(int type, String title, String redTips, OnButtonClickListener onButtonClickListener, OnShowButtonListener showButtonListener, OnShowDialogListener onShowDialogListener) {
        this.type = type;
        this.title = title;
        this.redTips = redTips;
        this.onButtonClickListener = onButtonClickListener;
        this.showButtonListener = showButtonListener;
        this.onShowDialogListener = onShowDialogListener;
    }

    /**
     * Returns null for a null or empty list, or for one that lacks any mapped key. Otherwise it
     * keeps known keys in their given order, duplicates included, and drops unknown strings.
     * Example: ["video","vip","x","pay","batchPay","downloadApp","vip"] gives [5, 1, 2, 3, 4, 1].
     */
    public static int[] changeToTypeArray(List<String> types) {
        if (types == null || types.isEmpty() || !isAllWayConfig(types)) {
            return null;
        }
        List<String> cacheTypes = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            if (sAllUnlockTypeMap.get(types.get(i)) != null) {
                cacheTypes.add((String) types.get(i));
            }
        }
        int[] typeArray = new int[cacheTypes.size()];
        for (int i = 0; i < cacheTypes.size(); i++) {
            Integer typeInt = sAllUnlockTypeMap.get(cacheTypes.get(i));
            // The filter above kept only keys found in the map, so the 0 fallback applies only if
            // the map changes between the two loops.
            typeArray[i] = typeInt == null ? 0 : typeInt.intValue();
        }
        return typeArray;
    }

    /**
     * True when every non-null key of the map appears in types; order and extra or repeated
     * entries don't matter. With the five keys above, a list that lacks "video" returns false.
     */
    public static boolean isAllWayConfig(List<String> types) {
        for (String key : sAllUnlockTypeMap.keySet()) {
            if (!(key == null || types.contains(key))) {
                return false;
            }
        }
        return true;
    }

    public OnButtonClickListener getOnButtonClickListener() {
        return this.onButtonClickListener;
    }

    public OnShowDialogListener getOnShowDialogListener() {
        return this.onShowDialogListener;
    }

    public String getRedTips() {
        return this.redTips;
    }

    public OnShowButtonListener getShowButtonListener() {
        return this.showButtonListener;
    }

    public int getSubType() {
        return this.subType;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public boolean isDisable() {
        return this.disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public void setOnShowDialogListener(OnShowDialogListener onShowDialogListener) {
        this.onShowDialogListener = onShowDialogListener;
    }

    public void setRedTips(String redTips) {
        this.redTips = redTips;
    }

    public void setShowButtonListener(OnShowButtonListener showButtonListener) {
        this.showButtonListener = showButtonListener;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
