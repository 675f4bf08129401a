/*
 * Builds a GET request for the info of the video identified by vdid, parsed into the Type the
 * caller passes.
 */
package com.qq.reader.net.task;

import com.qq.reader.core.readertask.tasks.ReaderResponseTask;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.net.data.BaseResponse;
import com.qq.reader.net.data.VideoInfo;

import java.lang.reflect.Type;

import config.AccountInfo;

public class VideoInfoTask extends ReaderResponseTask<BaseResponse<VideoInfo>> {

    public VideoInfoTask(String vdid, ResponseListener listener, Type type) {
        super(type, listener);

        // With vdid 42 the address is baseUrl + info?vdid=42; the value is appended without any
        // encoding step.
        mUrl = AccountInfo.baseUrl + "info?vdid=" + vdid;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
