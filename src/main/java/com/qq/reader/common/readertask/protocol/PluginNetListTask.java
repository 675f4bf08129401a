/*
 * Builds a JSON protocol task whose URL is the plugin list address from StringConstants and
 * reports the response to the given listener.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class PluginNetListTask extends ReaderProtocolJSONTask {

    public PluginNetListTask(NetTaskListener mListener) {
        super(mListener);
        mUrl = StringConstants.pluginListUrl;
    }
}
