/*
 * Builds the user-info URL from a token; the base task gets no listener here.
 */
package com.qq.reader.common.login.task;

import android.net.Uri;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 校验帐号 SDK 的 token 是否有效，有效时返回昵称和头像。
 */
public class OPPOUserInfoTask extends ReaderProtocolJSONTask {

    public OPPOUserInfoTask(String token) {
        // The token is URI-encoded for the query.
        mUrl = StringConstants.coopApiRootUrl + "login/userinfo?token=" + Uri.encode(token);
    }
}
