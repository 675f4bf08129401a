/*
 * Profile module component contract: recording a startup time from a string, querying the
 * account-expiry reminder, and dismissing a popup in an activity.
 */
package com.qq.reader;

import android.app.Activity;
import android.content.Context;

import component.ComponentInitializer;

public interface ProfileService extends ComponentInitializer {

    @Override
    void init(Context context);

    void setStartupTime(String userOpenTime);

    void queryAccountExpireRemind();

    void dismissPopupW(Activity activity);
}
