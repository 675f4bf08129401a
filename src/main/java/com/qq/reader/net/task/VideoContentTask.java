/*
 * Builds a GET request for one chapter's content, identified by vdid and vcid, and asks for it
 * sized to the device's screen width. The caller supplies the Type Gson parses the response into.
 */
package com.qq.reader.net.task;

import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.tasks.ReaderResponseTask;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.net.data.BaseResponse;
import com.qq.reader.net.data.VideoInfo;

import java.lang.reflect.Type;

import config.AccountInfo;

public class VideoContentTask extends ReaderResponseTask<BaseResponse<VideoInfo>> {

    public VideoContentTask(String vdid, String vcid, ResponseListener listener, Type type) {
        super(type, listener);

        // The width is read once, here in the constructor, from the application instance, so a
        // rotation after construction does not change the request.
        mUrl = AccountInfo.baseUrl + "chapter/content?vdid=" + vdid + "&vcid=" + vcid + "&width=" + DisplayUtils.getScreenWidth(BaseApplication.getInstance());
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
