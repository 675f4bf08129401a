/*
 * Push SDK callback service that turns each received data message into a MessageEntity and hands
 * it to MessageDispatcher. The message's notify id, description as title and content are copied in
 * with the fixed page type "inside_rule_open_page". The content is parsed and re-serialized first,
 * so content that is not a JSON object is logged and dropped without dispatch.
 */
package com.qq.reader.common.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.qq.reader.core.BaseApplication;
import com.tencent.util.WeakReferenceHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OPushMessageServiceInP extends CompatibleDataMessageCallbackService implements Handler.Callback {
    /**
     * 60000 ms, the 60 s wait before stopAndKill runs.
     */
    public final int delayMillis = 60000;
    /**
     * The handler uses this service as its callback; handleMessage returns false, and the handler
     * here only carries the delayed shutdown runnable.
     */
    public WeakReferenceHandler handler = new WeakReferenceHandler(this);

    @Override // com.heytap.msp.push.service.CompatibleDataMessageCallbackService
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(), dataMessage);
        Log.d("oppo_push", "消息 : " + dataMessage.toString());
        handleOpenMessage(dataMessage.getNotifyID(), "inside_rule_open_page", dataMessage.getDescription(), dataMessage.getContent(), context);
        // Shut the push process down a minute after handling the message
        handler.postDelayed(() -> OPushMessageServiceInP.this.stopAndKill(), (long) delayMillis);
    }

    /**
     * Stops the service and then kills the current process, ending any other work running in it.
     * Each message posts its own kill, so the earliest pending one ends the process 60 s after its
     * message.
     */
    private void stopAndKill() {
        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(@NonNull Message message) {
        return false;
    }

    /**
     * The package name comes from the running application, not from the message.
     */
    public final void handleOpenMessage(int notifyId, String pageType, String title, String json2content, Context context) {
        String packageName = BaseApplication.Companion.getInstance().getApplicationInfo().packageName;
        MessageEntity entity = new MessageEntity();
        entity.setNotifyId(notifyId);
        entity.setPageType(pageType);
        entity.setPackageName(packageName);
        entity.setTitle(title);
        try {
            // new JSONObject throws JSONException for content that is not a JSON object, so
            // dispatch is skipped for that message.
            entity.setContentJson(new JSONObject(json2content).toString());
            MessageDispatcher.dispatch(context, entity);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("oppo_push", "发生异常：" + e.getMessage());
        }
    }
}
