/*
 * Holds one week of sign-in items and the current sign day. The stored day wraps past 7 and is
 * clamped to the item count. Today, tomorrow, the missed days and the check-in test are all worked
 * out from that adjusted day.
 */
package com.qq.reader.signup.bean;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignInfo implements Serializable {
    public ArrayList<SignItem> mItems;//一周所有与签到有关的任务
    /**
     * Set by setCurrentSignDay, starts at 1 and may exceed 7; read it through getCurrentSignDay.
     */
    private int mCurrentSignDay = 1;

    public int getCurrentSignDay() {
        // For example, 9 becomes 2. A stored 5 with only 3 items gives 3, and an empty list gives
        // 0.
        int day = mCurrentSignDay > 7 ? mCurrentSignDay - 7 : mCurrentSignDay;
        return Math.min(day, mItems.size());
    }

    /**
     * Collects items with state 3 before currentDay, limited to the list size. For example,
     * currentDay 4 checks indices 0 to 2. Returns null only for an empty list.
     */
    public List<SignItem> getMissDaysTillNow(int currentDay) {
        if (mItems.size() == 0) {
            return null;
        }
        List<SignItem> items = new ArrayList<SignItem>();
        for (int i = 0; i < currentDay - 1 && i < mItems.size(); i++) {
            if (mItems.get(i).mState == 3) {
                items.add(mItems.get(i));
            }
        }
        return items;
    }

    public boolean hasTryLuckdraw() {
        return false;
    }

    @Nullable
    public SignItem getNextDaySignItem() {
        // Wraps after day 7, so day 7 looks for mDay 1. Items are matched by mDay, not by list
        // position.
        int currentDay = getCurrentSignDay() + 1;
        currentDay = currentDay > 7 ? currentDay - 7 : currentDay;
        for (SignItem item : mItems) {
            if (item.mDay == currentDay) {
                return item;
            }
        }
        return null;
    }

    @Nullable
    public SignItem getTodaySignItem() {
        int currentDay = getCurrentSignDay();
        for (SignItem item : mItems) {
            if (currentDay == item.mDay) {
                return item;
            }
        }
        return null;
    }

    public boolean isCheckInToday() {
        // A day of 0 happens only with an empty list and returns false. Otherwise states 3 and 1
        // both count as not checked in.
        int currentDay = getCurrentSignDay() - 1;
        if (currentDay < 0) {
            return false;
        }
        int state = mItems.get(getCurrentSignDay() - 1).mState;
        return state != 3 && state != 1;
    }

    public void setCurrentSignDay(int endDay) {
        this.mCurrentSignDay = endDay;
    }

    public long mTimestamp = 0;
    public boolean mAlreadySigned = false;//是否已经签过
    public int mContinuedSignDay;//向第七天的连续签到天数
    public MonthSignItem monthSignItem = new MonthSignItem();
    public int mTotalSupplyCount = -1;
    public boolean mIsNewUser = false; // 新用户标示位
    public int mWeekTotal;

    @Override
    public String toString() {
        return "SignInfo{" +
                "mItems=" + mItems +
                ", mCurrentSignDay=" + mCurrentSignDay +
                ", mContinuedSignDay=" + mContinuedSignDay +
                ", mTimestamp=" + mTimestamp +
                ", mAlreadySigned=" + mAlreadySigned +
                ", mTotalSupplyCount=" + mTotalSupplyCount +
                ", mWeekTotal=" + mWeekTotal +
                '}';
    }

    public SignInfo() {
        super();
        // The list starts empty, so getCurrentSignDay returns 0 until items are added.
        mItems = new ArrayList<SignItem>();
    }
}
