/*
 * Requests the fixed URL held in StringConstants.readMonthStoneUrl and reports the result through
 * the given listener; no parameters are added.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class ReadMonthStoneTask extends ReaderProtocolJSONTask
{

    public ReadMonthStoneTask(NetTaskListener listener)
    {
        super(listener);
        mUrl = StringConstants.readMonthStoneUrl;
    }
}
