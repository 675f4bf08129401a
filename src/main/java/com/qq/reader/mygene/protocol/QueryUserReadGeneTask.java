/*
 * Builds a login-requiring GET request for the keywords the user has already chosen, always asking
 * for version v2 and passing CommonConfig.getGselect() as sex.
 */
package com.qq.reader.mygene.protocol;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 阅读偏好-获取用户已选关键字
 */
public class QueryUserReadGeneTask extends ReaderProtocolJSONTask {

    public QueryUserReadGeneTask(NetTaskListener listener) {
        super(listener);
        // The sex value is read once, when the task is built, so this URL keeps that value.
        mUrl = StringConstants.READ_GENE_URL + "?version=v2&sex=" + CommonConfig.getGselect();
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

}
