/*
 * Builds a GET request for download task progress. It passes DownloadAppTaskResponse.class and the
 * listener to ReaderResponseTask, so the listener is typed to that response class, and the URL is
 * a fixed path under the base URL.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.readertask.protocol.bean.DownloadAppTaskResponse;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderResponseTask;
import com.qq.reader.core.readertask.tasks.ResponseListener;

/**
 * 下载APP任务 - 获取任务进度信息
 */
public class DownloadAppGetTaskInfo extends ReaderResponseTask<DownloadAppTaskResponse> {

    public DownloadAppGetTaskInfo(ResponseListener<DownloadAppTaskResponse> responseListener) {
        super(DownloadAppTaskResponse.class, responseListener);
        mUrl = StringConstants.BASE_URL + "money/client/queryDownloadTaskStatus";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
