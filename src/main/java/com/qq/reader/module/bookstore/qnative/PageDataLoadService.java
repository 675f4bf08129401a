/*
 * Declares a component, set up with a Context, that loads data for native pages, detaches a page
 * from incoming data, releases its resources, and saves, looks up and removes files by URL.
 */
package com.qq.reader.module.bookstore.qnative;

import android.content.Context;
import android.os.Handler;

import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;

import java.io.ByteArrayInputStream;
import java.io.File;

import app.image.util.IoUtils;

import component.ComponentInitializer;

public interface PageDataLoadService extends ComponentInitializer {
    /**
     * 加载页面数据
     * 
     * @param ctx
     * @param page
     * @param binderHandler
     * @return
     */
    boolean loadPageData(Context ctx, NativeBasePage page, Handler binderHandler, boolean async);

    void unReceiveData(NativeBasePage page);

    void doRelease();
    
    /**
     * save, get and remove all take the same url string as their key.
     */
    void save(String url, ByteArrayInputStream bais, IoUtils.ProgressListener listener);
    
    File get(String url);
    
    boolean remove(String url);

    @Override
    void init(Context context);
}
