/*
 * Posts a list of ids to the shelf/add endpoint as a JSON body and parses the reply as a raw
 * BaseResponse. The ids are kept from construction until the body is built in getRequestContent.
 */
package com.qq.reader.net.task;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qq.reader.core.readertask.tasks.ReaderResponseTask;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.net.data.BaseResponse;

import config.AccountInfo;

public class ShortVideoShelfAddTask extends ReaderResponseTask<BaseResponse> {

    private String[] ids;

    public ShortVideoShelfAddTask(String []ids,ResponseListener listener) {
        super(new TypeToken<BaseResponse>(){}.getType(), listener);

        this.mUrl = AccountInfo.baseUrl + "shelf/add";
        // Only the reference is stored, so changes the caller makes to the array before
        // getRequestContent runs show up in the body.
        this.ids = ids;
    }

    @Override
    public String getRequestContent() {
        // Builds the body from ids in order, e.g. {"a","b"} becomes {"ids":["a","b"]}. An empty
        // array gives {"ids":[]}, and ids must not be null because the loop reads its length.
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for(int i = 0; i < ids.length; i++) {
            jsonArray.add(ids[i]);
        }
        jsonObject.add("ids",jsonArray);
        return jsonObject.toString();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
