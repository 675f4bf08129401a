/*
 * Fills the saveAdvRecordFormat template with the ad id, time and type, in that order. The
 * template's placeholders must match these three arguments, or String.format throws inside the
 * constructor.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class SaveAppAdvRecordTask extends ReaderProtocolJSONTask
{

    public SaveAppAdvRecordTask(String advId, long time, int type, NetTaskListener listener)
    {
        super(listener);
        mUrl = String.format(StringConstants.saveAdvRecordFormat, new Object[] {
                advId, Long.valueOf(time), Integer.valueOf(type)
        });
    }
}
