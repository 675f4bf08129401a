/*
 * Sets the environment by installing a StringSource delegate that returns the given env string for
 * every Context; a null or empty env returns early and leaves the current delegate in place.
 */
package com.qq.reader;

import android.content.Context;
import android.text.TextUtils;

import vh.EnvironmentSwitcher;
import pay.channel.DelegatingProvider;
import pay.channel.StringSource;

public class EnvSwitcherImpl implements EnvironmentSwitcher {
    @Override
    public void switchEvn(final String env) {
        if (TextUtils.isEmpty(env)) {
            return;
        }

        DelegatingProvider.getInstance().setDelegate(new StringSource() {

            @Override
            public String getString(Context context) {
                return env;
            }
        });
    }
}
