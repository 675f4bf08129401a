/*
 * Builds the request URL for a JSON protocol task that asks the server for red-dot state on the
 * notice, interaction and activity message tabs. Each tab's start time is sent alongside an
 * open-ended end time. The URL is fixed once in the constructor, and the three public string
 * constants are key names for those tabs' display flags.
 */
package com.qq.reader.module.qmessage.data;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class CheckMessageRedDotTask extends ReaderProtocolJSONTask {
    public CheckMessageRedDotTask(long noticeStartTime, long interactionStartTime, long activityStartTime) {
        mUrl = buildUrl(noticeStartTime, interactionStartTime, activityStartTime);
    }

    /**
     * The endtime is always Long.MAX_VALUE, so the query has no upper bound; e.g. noticeStartTime
     * 100 yields "...red?endtime=9223372036854775807&noticeStartTime=100&..." with the times
     * appended as raw longs.
     */
    private String buildUrl(long noticeStartTime, long interactionStartTime, long activityStartTime) {
        return new StringBuilder(ReaderUrls.readerBaseUrl)
                .append("nativepage/message/red?")
                .append("endtime=").append(Long.MAX_VALUE)
                .append("&noticeStartTime=").append(noticeStartTime)
                .append("&interactionStartTime=").append(interactionStartTime)
                .append("&activityStartTime=").append(activityStartTime)
                .toString();
    }

    public static final String KEY_DISPLAY_NOTICE_RED = "displayNoticeRed";
    public static final String KEY_DISPLAY_INTERACTION_RED = "displayInteractionRed";
    public static final String KEY_DISPLAY_ACTIVITY_RED = "displayActivityRed";
}
