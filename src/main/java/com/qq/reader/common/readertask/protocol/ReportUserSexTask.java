/*
 * Reports gender: the sex parameter carries the stored web user gtype, while the caller's own
 * choice is sent separately as realSelectSex.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class ReportUserSexTask extends ReaderProtocolJSONTask
{
    public ReportUserSexTask(int sex, NetTaskListener listener)
    {
        super(listener);
        mUrl = StringConstants.moneyBaseUrl + "app/report/sex?sex=" + CommonConfig.getWebUserGtype() + "&realSelectSex=" + sex;
    }
}
