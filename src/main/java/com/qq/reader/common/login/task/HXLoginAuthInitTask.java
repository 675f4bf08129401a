/*
 * Builds the auth-init URL from the guid and key and gives the listener to the base task.
 */
package com.qq.reader.common.login.task;

import android.net.Uri;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 登录 SDK 登录成功后，用 ywKey / ywGuid 换取本应用的用户信息（guid、昵称、头像）。
 */
public class HXLoginAuthInitTask extends ReaderProtocolJSONTask {

    public HXLoginAuthInitTask(String ywKey, long ywGuid, NetTaskListener listener) {
        super(listener);
        // Only the key is URI-encoded; the numeric guid needs no escaping.
        mUrl = StringConstants.coopApiRootUrl + "login/authinit?ywguid=" + ywGuid + "&ywkey=" + Uri.encode(ywKey);
    }
}
