package com.qq.reader.module.bookstore.qnative.storage.task;

import android.content.Context;

import com.qq.reader.ServiceLocator;
import com.qq.reader.module.bookstore.qnative.PageDataLoadService;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * The load of a server page: the answer fills the page, and a cacheable page's answer is kept in
 * the page store under its url, from which the page is shown next time.
 */
public class LoadNativePageDataTask extends BaseNativeDataTask {

    public LoadNativePageDataTask(Context context, NativeBasePage page) {
        super(context, page);
    }

    @Override
    public boolean handleResponse(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        synchronized (page) {
            page.fillData(object);
            page.handleRawData(json);
        }
        if (page.isCacheable() && mUrl != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            page.serialize(out);
            byte[] bytes = out.size() > 0 ? out.toByteArray() : json.getBytes("UTF-8");
            ServiceLocator.getService(PageDataLoadService.class).save(mUrl, new ByteArrayInputStream(bytes), null);
        }
        return true;
    }
}
