/*
 * Requests a fixed list URL taken whole from StringConstants; the task takes no parameters and
 * registers no listener.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QueryQQJalteZaListTask extends ReaderProtocolJSONTask
{

    public QueryQQJalteZaListTask()
    {
        mUrl = StringConstants.qqJalteZaListUrl;
    }
}
