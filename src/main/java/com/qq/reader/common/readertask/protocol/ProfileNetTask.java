/*
 * Builds the account-info request, passing the stored coupon click time as lastRedPointTime; that
 * time is read once, when the task is constructed.
 */
package com.qq.reader.common.readertask.protocol;

import app.config7.ReaderConfig;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

class ProfileNetTask extends ReaderProtocolJSONTask
{

	public ProfileNetTask(NetTaskListener listener)
	{
		super(listener);
		mUrl = StringConstants.profileBaseUrl+"/getAcctInfo?lastRedPointTime="+ ReaderConfig.getCouponClickSysTime();
	}
	
}
