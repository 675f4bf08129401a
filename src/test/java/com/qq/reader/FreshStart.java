package com.qq.reader;

import androidx.appcompat.app.AppCompatDelegate;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.common.utils.CommonConfig;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Collection;

import app.account.AccountManager;

/**
 * Each test starts as a newly started app process would (Robolectric runs this, through
 * META-INF/services, before it creates each test's application). The test classes of one sandbox
 * share its statics, and the activities an earlier test started are never destroyed: AppCompat
 * still counts them among the live activities, so the next night-mode change (the start's
 * follow-the-system step, the reading page's night switch) recreated them, and their onDestroy
 * unregistered receivers from an application that was gone. AppCompat forgets them here, and the
 * night mode is unset again. A login an earlier test set (the app's login holders, the device
 * account signed in on the account stand-in) is gone too.
 */
public final class FreshStart implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
            Field nightMode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
            nightMode.setAccessible(true);
            nightMode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        CommonConfig.isNightMode = false;
        AccountManager.Companion.setLoginState(null);
        AccountManager.Companion.setLoginSession(null);
        AccountAgent.signIn(null);
    }
}
