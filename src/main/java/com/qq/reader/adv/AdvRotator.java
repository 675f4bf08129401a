/*
 * Hands out ad items from one fixed slot list in round-robin order through a shared index, and can
 * also pick the first item with text and a positive count. Each call fetches the list again from
 * AdvertisementHandle, so the index carries over between calls even if the list changes. The
 * context is held weakly, and every method returns null once it is gone.
 */
package com.qq.reader.adv;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.adv.handler.AdvertisementHandle;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdvRotator {

    public static AdvRotator instance;
    /**
     * Weak so the singleton does not keep the Context alive; once it is collected, getAdvList
     * returns null.
     */
    public WeakReference<Context> contextRef;
    /**
     * Shared cursor used by both nextAdv and nextAdvTitle, so mixing the two advances the same
     * rotation.
     */
    public int index = 0;

    public AdvRotator(Context context) {
        contextRef = new WeakReference(context);
    }

    /**
     * The first context passed is kept; later calls ignore their argument.
     */
    public static synchronized AdvRotator getInstance(Context context) {
        if (instance == null) {
            instance = new AdvRotator(context);
        }
        return instance;
    }

    public AdvItem nextAdv() {
        List<AdvItem> advList = getAdvList();
        if (advList == null || advList.size() < 1) {
            return null;
        }

        // Wraps back to the start. With 3 items and index 3, it resets to 0, returns item 0 and
        // leaves index at 1. It also covers a list that has shrunk since the last call.
        if (index >= advList.size()) {
            //重置
            index = 0;
        }
        AdvItem adv = advList.get(index);
        ++index;


        return adv;
    }

    public final List<AdvItem> getAdvList() {
        if (contextRef == null || contextRef.get() == null) {
            return null;
        }
        return AdvertisementHandle.getInstance(contextRef.get()).getAdvList("103122");
    }

    public AdvItem getFirstAdvWithText() {
        List<AdvItem> advList = getAdvList();
        if (advList == null || advList.size() < 1) {
            return null;
        }

        for (AdvItem advItem : advList) {
            String text = advItem.getText();
            // getCount must be a decimal integer string; any other value makes parseInt throw,
            // which ends the scan.
            int countInt = Integer.parseInt(advItem.getCount());
            if (!TextUtils.isEmpty(text) && countInt > 0) {
                return advItem;
            }
        }


        return null;
    }

    public String nextAdvTitle() {
        List<AdvItem> advList = getAdvList();
        if (advList == null || advList.size() < 1) {
            return null;
        }


        AdvItem adv = null;
        // The bounds check, read and increment run under the instance lock, so callers of this
        // method never share an index value.
        synchronized (AdvRotator.this) {
            if (index >= advList.size()) {
                //重置
                index = 0;
            }

            adv = advList.get(index);
            ++index;
        }

        // Returns null both when the list is empty and when the chosen item has an empty title;
        // the index has still advanced.
        if (adv != null && !TextUtils.isEmpty(adv.getTitle()))
            return adv.getTitle();


        return null;
    }



}
