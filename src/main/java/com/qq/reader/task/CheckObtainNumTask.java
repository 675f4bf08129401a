/*
 * Builds a request that checks, for a given position id, whether a video can still be watched or
 * claimed. The request URL is chosen by type.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 检查是否还可以观看或者领取视频
 */
public class CheckObtainNumTask extends ReaderProtocolJSONTask {
    /**
     * 检查积分墙
     */
    public static final int TYPE_INTEGRAL_WALL = 1;

    /**
     * 检查签到视频
     */
    public static final int TYPE_SIGN_VIDEO = 2;

    public CheckObtainNumTask (long positionId, int type, NetTaskListener netTaskListener) {
        super(netTaskListener);
        // Only TYPE_SIGN_VIDEO assigns mUrl, for example positionId 5 gives
        // ...freeAd/check/view?bookPositionId=5. TYPE_INTEGRAL_WALL and any other type leave mUrl
        // untouched.
        switch (type) {
            case TYPE_SIGN_VIDEO:
                mUrl = ReaderUrls.HOST_URL + "freeAd/check/view?bookPositionId=" + positionId;
                break;
        }

    }

}
