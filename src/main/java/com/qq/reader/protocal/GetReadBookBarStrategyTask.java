/*
 * Asks for the display rules of the reading-progress notification bar. The constructor sets only
 * the URL under apiVersionUrl and leaves method and body to the base task.
 */
package com.qq.reader.protocal;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 查询阅读进度常驻通知栏的展示策略：返回 body.showTime（可展示的时间段）与 body.closeButtonShow。
 */
public class GetReadBookBarStrategyTask extends ReaderProtocolJSONTask {

    public GetReadBookBarStrategyTask(NetTaskListener listener) {
        super(listener);
        mUrl = StringConstants.apiVersionUrl + "notify/readBookBar";
    }
}
