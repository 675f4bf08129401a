package com.qq.reader.activity;

/**
 * The profile page's ad: how long its countdown runs, in ms (AdCountDownTask sets it from ad
 * position 86's rule).
 */
public class ProfileAdManager {

    private static long countDownTime;

    public static void updateCountDownTime(ProfileAdManager manager, long time) {
        countDownTime = time;
    }
}
