package com.qq.reader.module.melsaza.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Asks for what the VIP card shows: the user's VIP and daily coupon state, its text config and the
 * price levels offered (parsed as {@link VipInfoResponse}).
 */
public class VipInfoTask extends ReaderProtocolJSONTask {

    public VipInfoTask(NetTaskListener listener) {
        super(listener);
        mUrl = ReaderUrls.SERVER_HOST + "vip/cardInfo";
    }
}
