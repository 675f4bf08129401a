/*
 * Builds the reader-config request with the given version as its only query parameter, so
 * readerConfigUrl must carry no query string of its own.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class ReaderConfigTask extends ReaderProtocolJSONTask
{

    public ReaderConfigTask(int version, NetTaskListener listener)
    {
        super(listener);
        mUrl = StringConstants.readerConfigUrl + "?version=" + version;
    }
}
