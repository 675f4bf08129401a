package com.qq.reader.common.utils;

import android.content.Context;

import com.qq.reader.common.R;
import com.qq.reader.core.BaseApplication;

/**
 * Only appNameA and appNameB get values in this class. baseUrl, baseApiUrl and every url field
 * stay null until assigned.
 */
public class StringConstants {

    public static String urlA0, urlA1, urlA2, urlA;
    public static String urlB0, urlB1, urlB2, urlB;
    public static String urlC0, urlC1, urlC2, urlC;
    public static String urlD0, urlD1, urlD2, urlD;
    public static String urlE0, urlE1, urlE2, urlE;
    public static String urlF0, urlF1, urlF2, urlF;
    public static String urlG0, urlG1, urlG2, urlG;
    public static String urlH0, urlH1, urlH2, urlH;

    public static String urlI0, urlI1, urlI2, urlI;
    public static String urlJ0, urlJ1, urlJ2, urlJ;
    public static String urlK0, urlK1, urlK2, urlK;
    public static String urlL0, urlL1, urlL2, urlL;
    public static String urlM0, urlM1, urlM2, urlM;
    public static String urlN0, urlN1, urlN2, urlN;
    public static String urlO0, urlO1, urlO2, urlO;
    public static String urlP0, urlP1, urlP;
    public static String urlQ0, urlQ1, urlQ;
    public static String urlR0, urlR1, urlR;
    public static String urlS0, urlS1, urlS;
    public static String urlT0, urlT1, urlT;
    public static String urlU0, urlU1, urlU;
    @Deprecated
    public static String urlV0;
    public static String urlV1, urlV;
    @Deprecated
    public static String urlW0;
    public static String urlW1, urlW;
    public static String urlX0, urlX1, urlX;
    public static String urlY0, urlY1, urlY;
    public static String urlZ0, urlZ1, urlZ;

    public static String urlLcA0, urlLcA1, urlLcA;
    public static String urlLcB0, urlLcB1, urlLcB;
    public static String urlLcC0, urlLcC1, urlLcC2, urlLcC;
    public static String urlLcD0, urlLcD1, urlLcD2, urlLcD;
    public static String urlLcE0, urlLcE1, urlLcE2, urlLcE;
    public static String urlLcF0, urlLcF1, urlLcF2, urlLcF;
    public static String urlLcG0, urlLcG1, urlLcG2, urlLcG;
    public static String urlLcH0, urlLcH1, urlLcH2, urlLcH;
    public static String urlLcI1, urlLcI2, urlLcI;
    public static String urlLcJ0, urlLcJ1, urlLcJ2;
    public static String urlLcK0, urlLcK1, urlLcK2, urlLcK;
    @Deprecated
    public static String urlLcL;
    public static String urlLcL0, urlLcL1, urlLcL2;
    public static String urlLcM0, urlLcM1, urlLcM2, urlLcM;
    public static String urlLcN0, urlLcN1, urlLcN2, urlLcN;
    public static String urlLcO0, urlLcO1, urlLcO2, urlLcO;
    public static String urlLcP0, urlLcP1, urlLcP2, urlLcP;
    public static String urlLcQ0, urlLcQ1, urlLcQ2, urlLcQ;
    public static String urlLcR0, urlLcR1, urlLcR2, urlLcR;
    public static String urlLcS0, urlLcS1, urlLcS2, urlLcS;
    public static String urlLcT0, urlLcT1, urlLcT2, urlLcT;
    public static String urlLcU0, urlLcU1, urlLcU2, urlLcU;
    public static String urlLcV0, urlLcV1, urlLcV2, urlLcV;
    public static String urlLcW0, urlLcW1, urlLcW2, urlLcW;
    public static String urlLcX0, urlLcX1, urlLcX2, urlLcX;
    public static String urlLcY0, urlLcY1, urlLcY2, urlLcY;
    public static String urlLcZ0, urlLcZ1, urlLcZ2, urlLcZ;

    public static String appNameA = "";
    public static String appNameB = "";

    public static String baseUrl;
    public static String baseApiUrl;

    static {
        // Runs once, on first access to the class, so the application instance must already exist
        // by then.
        appNameA = BaseApplication.Companion.getInstanceOrNull().getString(
                R.string.b);
        appNameB = BaseApplication.Companion.getInstanceOrNull().getString(
                R.string.c);
    }

    public static String getTodayTaskUrl(Context context, String type) {
        // If baseUrl is unset, concatenation produces a URL that starts with "null".
        String url = baseUrl + "/todaytask.html?";
        // A null or blank type is left out. Otherwise the result looks like
        // "<baseUrl>/todaytask.html?&jumptype=2".
        if (type != null && !"".equalsIgnoreCase(type.trim())) {
            url = url + "&jumptype=" + type;
        }
        return url;
    }

    public static String getCouponsTreeUrl(boolean isNewUser) {
        String url;
        if (isNewUser) {
            url = baseUrl + "/couponsTree.html";
        } else {
            // Returning users get the "#/pick" fragment; new users get the page without it.
            url = baseUrl + "/couponsTree.html#/pick";
        }
        return url;
    }

    public static String getBidUrl(String bid) {
        // bid is appended as given, without encoding, so baseApiUrl must already end where a query
        // parameter can follow, such as "?" or "&".
        return baseApiUrl + "bid=" + bid;
    }
}
