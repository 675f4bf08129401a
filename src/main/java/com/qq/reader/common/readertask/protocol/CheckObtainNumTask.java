/*
 * Builds a request whose URL depends on the type passed in, and leaves listener handling to the
 * parent.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;

/**
 * 请求可领取次数
 */
public class CheckObtainNumTask extends ReaderProtocolJSONTask {
    /**
     * 积分墙
     */
    public static final int TYPE_INTEGRAL_WALL = 1;
    /**
     * 签到视频
     */
    public static final int TYPE_SIGN_VIDEO = 2;

    public CheckObtainNumTask(long bookPositionId, int type, NetTaskListener listener) {
        super(listener);
        // Only TYPE_SIGN_VIDEO sets mUrl, with bookPositionId in the query. For any other type,
        // TYPE_INTEGRAL_WALL included, mUrl keeps whatever value the parent gave it.
        if (type == TYPE_SIGN_VIDEO) {
            mUrl = StringConstants.BASE_URL + "freeAd/check/view?bookPositionId=" + bookPositionId;
        }
    }
}
