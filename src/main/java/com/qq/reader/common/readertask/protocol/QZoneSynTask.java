/*
 * Builds a login request URL from the build channel, the device sid and the given login nick, and
 * logs it; one channel gets no URL at all.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.tencent.mars.xlog.Log;
import device.DeviceInfo;

public class QZoneSynTask extends ReaderProtocolJSONTask
{

    public QZoneSynTask(NetTaskListener listener, String loginNick)
    {
        super(listener);
        // On this channel mUrl is left null and the constructor returns before the sid is read, so
        // nothing is logged.
        if (ChannelChecker.isHongxiu()) {
            mUrl = null;
            return;
        }
        long sid = DeviceInfo.getSid();
        // The nick is appended without encoding, and a null loginNick is appended as the text
        // null.
        mUrl = (new StringBuilder()).append(StringConstants.baseUrl).append("/login?client=1&version=").append(AppVersion.buildChannel).append("&sid=").append(sid).append("&usid=").append(loginNick)
                .toString();
        Log.i("QZoneSynTask", (new StringBuilder()).append(" mUrl : ").append(mUrl).toString());
    }
}
