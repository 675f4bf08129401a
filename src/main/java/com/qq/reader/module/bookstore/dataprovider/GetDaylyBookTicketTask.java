package com.qq.reader.module.bookstore.dataprovider;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Claims the monthly member's book ticket of the day; the answer's "body" is 0 when it was given.
 */
public class GetDaylyBookTicketTask extends ReaderProtocolJSONTask {

    public GetDaylyBookTicketTask(NetTaskListener listener) {
        super(listener);
        mUrl = ReaderUrls.SERVER_HOST + "vip/dailyBookTicket";
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }
}
