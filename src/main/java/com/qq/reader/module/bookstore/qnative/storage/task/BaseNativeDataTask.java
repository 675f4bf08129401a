package com.qq.reader.module.bookstore.qnative.storage.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;

/**
 * Loads one native page from its url and tells the showing screen's handler: 500001 with the
 * page when it is filled, 500004 when the load failed. While isNeedOutNotity is set (an ad is
 * being merged into the page), the page is not announced here but by whoever merges, through
 * outNotify.
 */
public abstract class BaseNativeDataTask extends ReaderProtocolJSONTask implements NetTaskListener {

    public static final int MSG_PAGE_LOADED = 500001;
    public static final int MSG_PAGE_FAILED = 500004;

    /** Set while an ad request is joined to the page load; the merge announces the page. */
    public static boolean isNeedOutNotity = false;

    protected final Context context;
    protected final NativeBasePage page;
    protected Handler handler;

    public BaseNativeDataTask(Context context, NativeBasePage page) {
        this.context = context;
        this.page = page;
        this.mUrl = page.getRequestUrl();
        registerNetTaskListener(this);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public NativeBasePage getPage() {
        return page;
    }

    /**
     * Fills the page from the answer; false when the answer is no page.
     */
    public abstract boolean handleResponse(String json) throws Exception;

    @Override
    public void onConnectionRecieveData(ReaderProtocolTask task, String jsonTxt, long receiveLength) {
        boolean ok;
        try {
            ok = handleResponse(jsonTxt);
        } catch (Exception e) {
            com.tencent.mars.xlog.Log.printErrStackTrace("BaseNativeDataTask", e, null, null);
            ok = false;
        }
        if (!ok) {
            notifyFailed();
        } else if (!isNeedOutNotity) {
            outNotify(false);
        }
    }

    @Override
    public void onConnectionError(ReaderProtocolTask task, Exception ex) {
        notifyFailed();
    }

    /**
     * Announces the filled page to the showing screen.
     */
    public void outNotify(boolean fromCache) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_PAGE_LOADED, page);
            msg.arg1 = fromCache ? 1 : 0;
            handler.sendMessage(msg);
        }
    }

    protected void notifyFailed() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_PAGE_FAILED, page));
        }
    }
}
