/*
 * Builds an update check request against a fixed URL; its only parameter, supplied by
 * getParamsMap, is action set to checkupdate, and the map is new on each call.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;

import java.util.HashMap;

/**
 * App 更新请求
 */
public class AppUpdateTask extends ReaderProtocolJSONTask {

    public AppUpdateTask(NetTaskListener taskListener) {
        super(taskListener);
        mUrl = StringConstants.APP_UPDATE_URL;
    }


    @Override
    public HashMap<String, String> getParamsMap() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("action", "checkupdate");
        return paramsMap;
    }

}
