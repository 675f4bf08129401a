/*
 * Builds a login-requiring GET request for the full reading-preference keyword list, putting the
 * caller's version in the query string of the taglist path.
 */
package com.qq.reader.mygene.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 阅读偏好-返回所有关键字
 */
public class QueryReadGeneListTask extends ReaderProtocolJSONTask {

    public QueryReadGeneListTask(NetTaskListener listener, String version) {
        super(listener);
        // version is appended unencoded, and a null version becomes the text null.
        mUrl = StringConstants.READ_GENE_URL + "/taglist?version=" + version;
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
