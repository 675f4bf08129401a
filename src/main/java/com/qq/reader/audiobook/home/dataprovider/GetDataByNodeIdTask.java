/*
 * Builds the request URL for a node's page data and stores it in mUrl for the parent JSON task. It
 * appends sex, index, an optional pageSize, uid when logged in, then type, recommendFlag and
 * nodeId. Each parameter starts with "&", so they follow the query already in the base URL.
 */
package com.qq.reader.audiobook.home.dataprovider;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import account.AccountUtils;

import app.audiostat.AudioStatHelper;

public class GetDataByNodeIdTask extends ReaderProtocolJSONTask {
    public GetDataByNodeIdTask(NetTaskListener listener, CommonProviderRequestBean commonProviderRequestBean) {
        super(listener);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AudioStatHelper.NODE_DATA_URL);
        // A sex of 3 is replaced by the stored web user preference; any other value is sent as
        // given.
        if (commonProviderRequestBean.sex == 3) {
            stringBuilder.append("&sex=").append(CommonConfig.getWebUserLike());
        } else {
            stringBuilder.append("&sex=").append(commonProviderRequestBean.sex);
        }
        stringBuilder.append("&index=").append(commonProviderRequestBean.index);
        // A zero or negative pageSize is left out of the URL.
        if (commonProviderRequestBean.pageSize > 0) {
            stringBuilder.append("&pageSize=").append(commonProviderRequestBean.pageSize);
        }
        // The uid is sent only for a logged-in user.
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            stringBuilder.append("&uid=").append(AccountUtils.getLoginUIN());
        }
        stringBuilder.append("&type=").append(commonProviderRequestBean.tabType)
                .append("&recommendFlag=").append(commonProviderRequestBean.recommendFlag)
                .append("&nodeId=").append(commonProviderRequestBean.mPageId);
        this.mUrl = stringBuilder.toString();
    }
}
