package com.qq.reader.module.bookstore.dataprovider.task;

import android.net.Uri;

import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import app.bookstore.BookstoreUrls;

/**
 * A book list's columns (its tabs) for the book list screen: {"code":0,"data":{title,
 * bookColumnsInfos:[{id, title, bookInfos:[{elements:[...]}]}]}}.
 */
public class GetNormalBookListLabelTask extends ReaderProtocolJSONTask {

    public GetNormalBookListLabelTask(String actionId, NetTaskListener listener) {
        super(listener);
        mUrl = BookstoreUrls.bookListLabelUrl + "actionId=" + Uri.encode(actionId == null ? "" : actionId);
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
