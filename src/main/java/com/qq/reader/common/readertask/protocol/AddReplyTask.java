/*
 * Builds a POST reply request for a comment: the identifying values travel in the query string,
 * and the reply text, wrapped by wrapJsonData, is the body. The task requires login and gzip. Its
 * key joins URL and body, so two replies get different keys whenever either part differs.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.ReaderTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 用户添加回复的网络请求
 */
public class AddReplyTask extends ReaderProtocolJSONTask {

    /**
     * 构造函数
     *
     * @param bid       书籍的ID
     * @param replytype 回复的类型
     * @param commentid 段评或者评论的ID
     * @param replyid   回复的对象
     * @param replyuid  被回复的人的ID
     * @param paramObj  提交网络的参数 是json
     * @param signal    所操作的段落
     * @param chapterid 所操作的章节
     * @param chapterUuid 所操作的章节的chapterUuid
     * @param ctype 操作的类型
     */
    public AddReplyTask(String bid, int replytype, String commentid, String replyid, String replyuid, String paramObj, long signal, int chapterid, long chapterUuid, int ctype) {
        // With replytype 1 the URL carries replyid and replyuid but no chapterid, and any other
        // replytype carries chapterid without replyid and replyuid. Values are joined as given,
        // with no URL encoding.
        if (replytype == 1) {
            this.mUrl = StringConstants.ADD_REPLY_URL + "bid=" + bid + "&replytype=" + replytype + "&commentid=" + commentid + "&replyid=" + replyid + "&replyuid=" + replyuid + "&signal=" + signal + "&ctype=" + ctype + "&chapterUuid=" + chapterUuid;
            this.mRequest = wrapJsonData(paramObj);
        } else {
            this.mUrl = StringConstants.ADD_REPLY_URL + "bid=" + bid + "&replytype=" + replytype + "&commentid=" + commentid + "&signal=" + signal + "&chapterid=" + chapterid + "&ctype=" + ctype + "&chapterUuid=" + chapterUuid;
            this.mRequest = wrapJsonData(paramObj);
        }
    }

    @Override
    public boolean isSameKindofTask(ReaderTask task) {
        // Only a PostTopicTask with an equal URL counts as the same kind. Any other task,
        // including another AddReplyTask, gives false, and so does a null mUrl.
        if (task instanceof PostTopicTask) {
            PostTopicTask postTopicTask = (PostTopicTask) task;
            return mUrl != null && mUrl.equals(postTopicTask.getUrl());

        } else {
            return false;
        }
    }


    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public boolean isRequestGzip() {
        return true;
    }

    @Override
    public String generateTaskKey() {
        return mUrl + mRequest;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    /**
     * Replacing the body after construction also changes what generateTaskKey returns.
     */
    public void setRequest(String request) {
        mRequest = request;
    }
}
