/*
 * Holds a user's level description, level type and level score, and classifies the user by
 * comparing the type string with FREE, HIGH, MIDDLE and LOW. Each is* check calls equals on the
 * constant, so a null or unknown type gives false, and the match is exact and case-sensitive.
 */
package com.qq.reader.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.io.Serializable;

public class UserLevelInfo extends BaseGsonBean implements Serializable {

    public static final String FREE = "FREE";
    public static final String HIGH = "HIGH";
    public static final String MIDDLE = "MIDDLE";
    public static final String LOW = "LOW";
    /**
     * No is* check compares against this value, so a type of FREE_OLD makes all four checks return
     * false.
     */
    public static final String FREE_OLD = "FREE_OLD";


    private String userLevelDesc; //等级描述

    private String userLevelType;//等级类型

    private int userLevelValue;//等级分数

    public boolean isFreePayUser() {
        return FREE.equals(userLevelType);
    }

    public boolean isHighPayUser() {
        return HIGH.equals(userLevelType);
    }

    public boolean isLowPayUser() {
        return LOW.equals(userLevelType);
    }

    public boolean isMiddlePayUser() {
        return MIDDLE.equals(userLevelType);
    }

    public String getUserLevelDesc() {
        return userLevelDesc;
    }


    public String getUserLevelType() {
        return userLevelType;
    }

    public int getUserLevelValue() {
        return userLevelValue;
    }


    public void setUserLevelDesc(String userLevelDesc) {
        this.userLevelDesc = userLevelDesc;
    }

    public void setUserLevelType(String userLevelType) {
        this.userLevelType = userLevelType;
    }

    public void setUserLevelValue(int userLevelValue) {
        this.userLevelValue = userLevelValue;
    }

    /**
     * Desc and type are printed inside quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "UserLevelInfo{" +
                "userLevelDesc='" + userLevelDesc + '\'' +
                ", userLevelType='" + userLevelType + '\'' +
                ", userLevelValue=" + userLevelValue +
                '}';
    }
}
