/*
 * Contract for a sign-in component that loads sign info and records, takes a chosen day and
 * submits, reporting back through SignCallback.
 */
package com.qq.reader.signup;

import com.qq.reader.signup.bean.SignInfo;

import java.util.ArrayList;

public interface SignManager {

    public void setSignCallback(SignCallback callback);

    public void requestSignInfo();

    public SignInfo getSignInfo();

    public ArrayList<Object> getSignRecords();

    public void selectDay(int day);

    public void submitSign();

    public void refreshView();

    /**
     * Results arrive with a days count; other data comes tagged by an int type.
     */
    public interface SignCallback {
        public void onSignResult(int result, int days);

        public void onDataReady(int type, Object data);
    }
}
