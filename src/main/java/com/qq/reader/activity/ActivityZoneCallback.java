/*
 * Reacts to the red-dot refresh finishing by reading the ACTIVITYZONE flag, which defaults to
 * false. Only when the flag is set does it ask MainActivity to show the activity area of the held
 * activity.
 */
package com.qq.reader.activity;

import android.util.Log;

import app.reddot2.ReddotHandler;
import reddot.ActivityZoneManager;

public class ActivityZoneCallback implements ReddotHandler.ReddotCallback {
    @Override
    public void onFinished() {
        boolean activityAreaShouldShow = ActivityZoneManager.getInstance().getFlag("ACTIVITYZONE", false);
        Log.d("ActivityZone","activityAreaShouldShow="+activityAreaShouldShow);
        if (activityAreaShouldShow) {
            MainActivity.setActivityAreaVisible(activity, true);
        }
    }

    public final MainActivity activity;
    public ActivityZoneCallback(MainActivity activity) {

        this.activity = activity;
    }
}
