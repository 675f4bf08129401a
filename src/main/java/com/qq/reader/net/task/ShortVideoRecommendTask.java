/*
 * Builds a GET request for hot recommendations whose response Gson parses into
 * BaseResponse<RecommendInfo>.
 */
package com.qq.reader.net.task;

import com.google.gson.reflect.TypeToken;
import com.qq.reader.core.readertask.tasks.ReaderResponseTask;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.net.data.BaseResponse;
import com.qq.reader.net.data.RecommendInfo;

import config.AccountInfo;

public class ShortVideoRecommendTask extends ReaderResponseTask<BaseResponse<RecommendInfo>> {

    public ShortVideoRecommendTask(String position, String vdid, String sex,ResponseListener listener) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which a plain
        // class literal would erase.
        super(new TypeToken<BaseResponse<RecommendInfo>>(){}.getType(), listener);

        // Values are concatenated as given, e.g. vdid 12, position 3, sex 1 gives baseUrl +
        // recommend/hot?vdid=12&position=3&sex=1.
        mUrl = AccountInfo.baseUrl + "recommend/hot?vdid=" + vdid + "&position=" + position + "&sex=" + sex;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
