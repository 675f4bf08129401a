/*
 * Keeps a chapter recommendation's settings (book id, handler, page size and start index) and a
 * FrameLayout made at construction, which getView always returns. Its handleResult, initView,
 * loadData, refreshView and updateLayout calls ignore their arguments. Each returns the public
 * field of the same name, which stays null until something assigns it.
 */
package com.qq.reader.module.readendpage.recommend;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.qq.reader.core.utils.WeakHandler;

public class ChapterRecommendController {
    public Context context;
    public View view;
    public Object handleResult;
    public Object initView;
    public Object loadData;
    public Object refreshView;
    public String bookId;
    public WeakHandler handler;
    public int pageSize;
    public int startIndex;
    public Object updateLayout;
    public ChapterRecommendController(Context context) {
        // The context is kept as given; the container is made only here, so every getView returns
        // this one instance.
        this.context = context;
        // the container the recommended books are shown in, a page (or layer) of its own
        this.view = new FrameLayout(context);
    }
    public View getView() {
        return view;
    }
    public Object handleResult(String string0) {
        return handleResult;
    }
    public Object initView(boolean value0, boolean value1, boolean value2) {
        return initView;
    }
    public Object loadData() {
        return loadData;
    }
    public Object refreshView(boolean value) {
        return refreshView;
    }
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    public void setHandler(WeakHandler weakHandler) {
        this.handler = weakHandler;
    }
    public void setPageSize(int value) {
        this.pageSize = value;
    }
    public void setStartIndex(int value) {
        this.startIndex = value;
    }
    public Object updateLayout(boolean value) {
        return updateLayout;
    }
}
