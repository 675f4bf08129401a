/*
 * Builds a POST request to the user-task base URL plus "/set". Its JSON body carries the task
 * type, the progress, and the sign string embedded as a nested JSON object.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTaskReportReadingTask extends ReaderProtocolJSONTask {

    private final int type;
    private final long progress;
    private final String sign;

    public UserTaskReportReadingTask(int type, long progress, String sign) {
        this.mUrl = ReaderUrls.userTaskBaseUrl + "/set";
        this.type = type;
        this.progress = progress;
        this.sign = sign;
    }

    @Override
    public String getRequestContent()
    {
        JSONObject taskObject = null;
        try {
            taskObject = new JSONObject();
            taskObject.put("type", type);
            taskObject.put("progress", progress);
            // sign must hold a JSON object string. If it does not, the exception is logged and the
            // body still carries type and progress, which were put first.
            taskObject.put("sign", new JSONObject(sign));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taskObject.toString();
    }


    @Override
    public String getContentType()
    {
        return "application/json";
    }


    @Override
    public String getRequestMethod()
    {
        return "POST";
    }

}
