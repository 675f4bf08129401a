/*
 * Requests the reward of one welfare popup item. The type goes into the query as a decimal, so
 * type 3 gives welfare/receive?type=3 under apiVersionUrl.
 */
package com.qq.reader.protocal;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 领取福利弹窗的奖励：成功时返回奖励图 img 和跳转 deepLink；4002 为不符合领取条件。
 */
public class GetUserRewardReceiveTask extends ReaderProtocolJSONTask {

    /**
     * @param type 福利类型（弹窗项的 type）
     */
    public GetUserRewardReceiveTask(NetTaskListener listener, int type) {
        super(listener);
        mUrl = StringConstants.apiVersionUrl + "welfare/receive?type=" + type;
    }
}
