/*
 * Responds to any broadcast by looking up the LoginService and asking it to refresh the account
 * token.
 */
package com.qq.reader.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.reader.ServiceLocator;

public class LoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getIntExtra("type", -1);

        ServiceLocator.getService(LoginService.class).refreshAccountToken();
    }
}
