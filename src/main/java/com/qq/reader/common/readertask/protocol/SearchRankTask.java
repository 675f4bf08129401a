/*
 * Builds a rank-list request under bookBaseUrl from the current action tag and the web user like
 * id, with a fixed page size of 15.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.common.utils.UiHelper;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class SearchRankTask extends ReaderProtocolJSONTask
{

    public SearchRankTask()
    {
        // Both values are read once here, so the URL reflects them as they stood at construction.
        mUrl = (new StringBuilder()).append(StringConstants.bookBaseUrl).append("listDispatch?actionTag=").append(CommonUtility.getActionTag()).append("&actionId=").append(UiHelper.getWebUserLikeId())
                .append("&action=rank&pagesize=15").toString();
    }
}
