/*
 * Request with a fixed URL and no query parameters, the same for every instance.
 */
package com.qq.reader.common.login.task;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 刷新当前帐号的会话 key 和自动登录 key（帐号凭据由请求头带上）。
 */
public class YWRefreshTokenTask extends ReaderProtocolJSONTask {

    public YWRefreshTokenTask() {
        mUrl = StringConstants.coopApiRootUrl + "login/refresh";
    }
}
