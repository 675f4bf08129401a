/*
 * Builds the request for today's punch-card check-in; the path is appended directly, so
 * moneyBaseUrl must end with a slash.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QueryWebMoneySignTask extends ReaderProtocolJSONTask
{

	public QueryWebMoneySignTask(NetTaskListener listener)
	{
		super(listener);
		mUrl = StringConstants.moneyBaseUrl + "mainmoney/punchCardToday";
	}
}
