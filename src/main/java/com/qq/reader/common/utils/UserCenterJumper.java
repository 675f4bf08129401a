/*
 * Opens the user center screen by delegating to the LoginService found through ServiceLocator.
 */
package com.qq.reader.common.utils;

import android.app.Activity;

import com.qq.reader.common.login.LoginService;
import com.qq.reader.ServiceLocator;

/**
 * 跳转到「我」
 */
public class UserCenterJumper {

    public static void openUserCenter(Activity activity) {
        ServiceLocator.getService(LoginService.class).jumpToUserCenter(activity);
    }
}
