/*
 * A lazily created shared instance whose bindActivity and reset do nothing and whose isEnabled
 * always returns false.
 */
package com.qq.reader.module.profile;

import android.app.Activity;

public class ProfileHelper {

    public static ProfileHelper instance;

    /**
     * Creates the instance on the first call and returns the same one afterward, unless the public
     * field is reassigned.
     */
    public static ProfileHelper getInstance() {
        if (instance == null) {
            instance = new ProfileHelper();
        }
        return instance;
    }

    public ProfileHelper() {
    }

    public void bindActivity(Activity activity) {

    }

    public void reset() {
    }

    public boolean isEnabled() {
        return false;
    }

}
