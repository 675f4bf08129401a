/*
 * Network task that posts the stored push token to BASE_URL + "push/commit" as a form body with
 * one "token" field. The token is encrypted and Base64-encoded, then URL-encoded so characters
 * such as +, / and = survive the form encoding.
 */
package com.qq.reader.common.push;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.tencent.mars.xlog.Log;

import java.net.URLEncoder;

public class UploadPushToken extends ReaderProtocolJSONTask {
    public UploadPushToken(NetTaskListener listener) {
        super(listener);
        mUrl = ReaderUrls.BASE_URL + "push/commit";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public String getRequestContent() {
        // Built on each call from the token currently stored in CommonConfig, so the token must be
        // saved before this task runs.
        String token = CommonUtility.encodeBase64(CommonUtility.encrypt(CommonConfig.getOpushToken()));
        // URLEncoder.encode(String) uses the platform default charset.
        String requestContent = "token=" + URLEncoder.encode(token);
        Log.i("UploadPushTokenManager", "Opush Token requestContent=" + requestContent);
        return requestContent;
    }
}
