/*
 * Builds a GET request for one page of the video shelf, parsed into
 * BaseResponse<VideoShelfListModel>.
 */
package com.qq.reader.net.task;

import com.google.gson.reflect.TypeToken;
import com.qq.reader.core.readertask.tasks.ReaderResponseTask;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.net.data.BaseResponse;
import com.qq.reader.vodcommon.entity.VideoShelfListModel;

import config.AccountInfo;

public class VideoShelfListTask extends ReaderResponseTask<BaseResponse<VideoShelfListModel>> {

    public VideoShelfListTask(int pageNo,int pageSize,ResponseListener listener) {
        super(new TypeToken<BaseResponse<VideoShelfListModel>>(){}.getType(), listener);

        // Paging is left to the caller, e.g. pageNo 1 and pageSize 20 give
        // shelf/list?pageNo=1&pageSize=20; the numbers are not checked.
        mUrl = AccountInfo.baseUrl + "shelf/list?pageNo=" + pageNo + "&pageSize=" + pageSize;
    }


    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
