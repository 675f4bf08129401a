/*
 * Requests the new-user gift from a fixed path under the pay URL; no listener is passed to the
 * parent constructor.
 */
package com.qq.reader.bookhandle.buy.task;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 描述：领取新用户福利礼包
 */
public class ObtainNewUserBenefitTask extends ReaderProtocolJSONTask {
    public ObtainNewUserBenefitTask() {
        mUrl = StringConstants.payUrl + "payingGuide/userGift/810";
    }
}
