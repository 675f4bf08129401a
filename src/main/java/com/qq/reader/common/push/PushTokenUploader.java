/*
 * Uploads the stored push token once registration has succeeded and the current mode is not
 * skipMode. It queues an UploadPushToken task on the shared scheduler and only logs the outcome:
 * connection error, success, failure or unparseable reply. Nothing is retried.
 */
package com.qq.reader.common.push;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import pushstate.PushTokenState;

public class PushTokenUploader {
    public void upload() {
        // Either condition returns before any network task is created.
        if (!PushTokenState.registered || PushTokenState.currentMode == PushTokenState.skipMode) {
            return;
        }
        UploadPushToken tag = new UploadPushToken(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                Log.d("UploadPushTokenManager", "pushtoken upload onConnectionError");
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String str, long j) {
                try {
                    JSONObject optJSONObject = new JSONObject(str);
                    Log.d("UploadPushTokenManager", str);
                    // Success means code 0; a reply without a "code" field also reads as 0 through
                    // optInt and is logged as success.
                    if (optJSONObject.optInt("code") == 0) {
                        Log.d("UploadPushTokenManager", "pushtoken upload success");
                    } else {
                        Log.d("UploadPushTokenManager", "pushtoken upload fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("UploadPushTokenManager", "pushtoken upload jsonError");
                }
            }


        });
        TaskScheduler.getInstance().addTask(tag);
    }
}
