package com.qq.reader.common.login.task;

import android.net.Uri;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 用帐号 SDK 的 token 登录，返回本应用的用户信息与会话 key。
 */
public class OppoLoginTask extends ReaderProtocolJSONTask {

    /**
     * @param token     帐号 SDK 的 token
     * @param firstTime 是否为本次换取的首个请求
     */
    public OppoLoginTask(String token, boolean firstTime) {
        mUrl = StringConstants.coopApiRootUrl + "login/oppo?token=" + Uri.encode(token) + "&first=" + (firstTime ? 1 : 0);
    }
}
