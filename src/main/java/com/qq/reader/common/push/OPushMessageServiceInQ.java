/*
 * Push SDK callback service, built on DataMessageCallbackService, that wraps each data message
 * into a MessageEntity and passes it to MessageDispatcher. The notify id, the description used as
 * title and the content are copied into the entity with page type "inside_rule_open_page". Content
 * that is not a JSON object is logged and never dispatched.
 */
package com.qq.reader.common.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.qq.reader.core.BaseApplication;
import com.tencent.util.WeakReferenceHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OPushMessageServiceInQ extends DataMessageCallbackService implements Handler.Callback {
    /**
     * 60000 ms, the 60 s wait before stopAndKill runs.
     */
    public final int delayMillis = 60000;
    /**
     * The handler uses this service as its callback; handleMessage returns false, and the handler
     * here only carries the delayed shutdown runnable.
     */
    public WeakReferenceHandler handler = new WeakReferenceHandler(this);

    @Override // com.heytap.msp.push.service.DataMessageCallbackService
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(), dataMessage);
        Log.d("oppo_push", "消息 : " + dataMessage.toString());
        handleOpenMessage(dataMessage.getNotifyID(), "inside_rule_open_page", dataMessage.getDescription(), dataMessage.getContent(), context);
        // Shut the push process down a minute after handling the message
        handler.postDelayed(() -> OPushMessageServiceInQ.this.stopAndKill(), (long) delayMillis);
    }

    /**
     * Stops the service and then kills the current process. Every message posts another kill, so
     * the first one due ends the process 60 s after its own message.
     */
    private void stopAndKill() {
        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(@NonNull Message message) {
        return false;
    }

    public final void handleOpenMessage(int notifyId, String pageType, String title, String json2content, Context context) {
        // The package name is taken from the running application, not from the push.
        String packageName = BaseApplication.Companion.getInstance().getApplicationInfo().packageName;
        MessageEntity entity = new MessageEntity();
        entity.setNotifyId(notifyId);
        entity.setPageType(pageType);
        entity.setPackageName(packageName);
        entity.setTitle(title);
        try {
            // The JSONObject round trip rejects content that is not a JSON object with
            // JSONException before dispatch.
            entity.setContentJson(new JSONObject(json2content).toString());
            MessageDispatcher.dispatch(context, entity);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("oppo_push", "发生异常：" + e.getMessage());
        }
    }
}
