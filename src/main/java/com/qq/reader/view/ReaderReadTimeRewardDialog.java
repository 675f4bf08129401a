/*
 * Bottom-sheet dialog that, once created, shows a task view, asks the server for the reading-time
 * task status, then reveals a success view when the reply has code 0. The network callback does no
 * view work itself: it posts message 999 carrying the parsed status to a handler whose callback is
 * this dialog, and handleMessage changes the views. The handler is created in onCreate before the
 * first query starts, so the reply can reach it. Message 1001 repeats the show-and-query step.
 */
package com.qq.reader.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.bean.WebMoneyStatus;
import com.qq.reader.bookshelf.R;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.task.QueryUserReadTaskStatusTask;
import com.tencent.mars.xlog.Log;

import json.JsonParser;

public class ReaderReadTimeRewardDialog extends ReaderBottomSheetDialog implements Handler.Callback {
    /**
     * Created in onCreate with this dialog as its Handler.Callback and null before that; a reply
     * that arrives while it is null is dropped.
     */
    public WeakHandler messageHandler;

    protected ReaderReadTimeRewardDialog(Context context) {
        super(context);
    }

    public final void hideTaskView() {
        // If the layout has no view with this id, or no content is set yet, the lookup gives null
        // and nothing changes; showTaskView follows the same rule.
        View timeIndicatorContainer = findViewById(R.id.b0);
        if (timeIndicatorContainer == null) return;
        timeIndicatorContainer.setVisibility(View.GONE);
    }

    public final void refreshTaskStatus() {
        showTaskView();
        queryReadTaskStatus();
    }

    /**
     * 请求阅读计时任务状态
     */
    public final void queryReadTaskStatus() {
        NetTaskListener netTaskListener = new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String responseStr, long time) {
                WebMoneyStatus status = JsonParser.fromJson(responseStr, WebMoneyStatus.class);
                // Only code 0 is forwarded to the handler. Any other code, like a connection
                // error, leaves the views as they are.
                if (status.getCode() == 0) {
                    if (messageHandler == null) return;
                    Message msg = messageHandler.obtainMessage(999, status);
                    messageHandler.sendMessage(msg);
                }
            }
        };
        // The task is queued on the shared scheduler, and the listener above runs when the reply
        // arrives.
        QueryUserReadTaskStatusTask task = new QueryUserReadTaskStatusTask(netTaskListener);
        TaskScheduler.getInstance().addTask(task);
    }

    public final void showTaskView() {
        View timeIndicatorContainer = findViewById(R.id.b0);
        if (timeIndicatorContainer == null) return;
        timeIndicatorContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 999:
                try {
                    WebMoneyStatus status = (WebMoneyStatus) msg.obj;
                    hideTaskView();
                    View successContainer = findViewById(R.id.f0);
                    // A null from this lookup is caught below, like any other failure while
                    // rendering, and only logged.
                    successContainer.setVisibility(View.VISIBLE);
                    getContentView();
                    // always ends in the catch below
                    throw null;
                } catch (Exception e) {
                    Log.d("ReadTimeDialog", "render read time task err " + e.getMessage());
                }
                // Returns true even when rendering failed, so message 999 always counts as
                // handled.
                return true;
            case 1001:
                showTaskView();
                queryReadTaskStatus();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before refreshTaskStatus; otherwise the first reply would find messageHandler
        // null and be dropped.
        messageHandler = new WeakHandler(this);
        refreshTaskStatus();
    }

}
