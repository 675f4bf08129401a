/*
 * Handles the network reply to a claim request. A reply with code 0 marks the book as claimed,
 * updates the button on the UI thread and passes the server message to addFreeBookToShelf. Any
 * other outcome posts the message as a failure toast.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.text.TextUtils;
import android.util.Log;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.widget.ReaderButton;

import org.json.JSONObject;

public class ReceiveTaskListener implements NetTaskListener {
    public final BaseNewUserLimitFreeStyle style;

    public final DataItemElement element;

    public final ReaderBaseActivity activity;

    public final ReaderButton button;

    @Override
    public void onConnectionError(ReaderProtocolTask readerProtocolTask,
                                  Exception exception) {
        // A connection error is only logged: no toast is shown and the button keeps its state.
        Log.e("NewUserLimitFreeStyle", "doGetFreeBookTask fail " + exception);
    }

    @Override
    public void onConnectionRecieveData(ReaderProtocolTask task, String content,
                                        long freeBookId) {
        // The default message survives only when the content is empty or parsing fails first.
        // Otherwise the reply's message field replaces it even on failure; for example,
        // {"code":5,"message":"x"} shows x.
        String message = "领取失败!";
        boolean isSuccess = false;
        try {
            if (!TextUtils.isEmpty(content)) {
                JSONObject json = new JSONObject(content);
                int code = json.optInt("code");
                message = json.optString("message");

                if (code == 0) {
                    isSuccess = true;
                    // 更改数据状态
                    element.setReceiveDiscount(1);

                    // 更改按钮状态
                    activity.runOnUiThread(new ReceiveSuccessRunnable(this));

                    // 添加书籍
                    style.addFreeBookToShelf(activity, element, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isSuccess) {
            activity.runOnUiThread(new ReceiveFailRunnable(this,message));
        }
    }

    public ReceiveTaskListener(BaseNewUserLimitFreeStyle style, DataItemElement element, ReaderBaseActivity activity, ReaderButton button) {
        this.style = style;
        this.element = element;
        this.activity = activity;
        this.button = button;
    }
}
