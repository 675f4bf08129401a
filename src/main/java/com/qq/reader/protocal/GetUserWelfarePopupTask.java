/*
 * Points a base JSON task at welfare/popup under apiVersionUrl. The constructor sets only the URL
 * and adds no parameters or body.
 */
package com.qq.reader.protocal;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 查询用户的福利弹窗（新用户奖励等）：返回 data.popupItems。
 */
public class GetUserWelfarePopupTask extends ReaderProtocolJSONTask {

    public GetUserWelfarePopupTask(NetTaskListener listener) {
        super(listener);
        mUrl = StringConstants.apiVersionUrl + "welfare/popup";
    }
}
