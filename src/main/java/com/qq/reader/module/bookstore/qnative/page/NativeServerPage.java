/*
 * Serves as the base for pages built from server JSON. `fillData` clears the previous cards and
 * keeps both the raw JSON text and the parsed object; subclasses parse cards from these.
 * `serialize` writes that raw text back out as UTF-8 bytes, and `getDataHash` is taken from the
 * same text. `createLoadTask` loads the page through a `LoadNativePageDataTask` bound to the
 * application context.
 */
package com.qq.reader.module.bookstore.qnative.page;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.storage.task.BaseNativeDataTask;
import com.qq.reader.module.bookstore.qnative.storage.task.LoadNativePageDataTask;
import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONObject;

/**
 * 服务端下发的json数据集页面
 */
public abstract class NativeServerPage extends NativeBasePage {

    @Override
    public void fillData(JSONObject json) {
        // Clearing first keeps cards from an earlier response out of the new data.
        cardList.clear();
        cardMap.clear();
        rawJson = json.toString();
        dataJson = json;
    }

    @Override
    public void copyFrom(NativeBasePage thisPage) {
        super.copyFrom(thisPage);
        // Casts without a check, so `thisPage` must be a `NativeServerPage` or a
        // `ClassCastException` is thrown.
        pageExtra = ((NativeServerPage) thisPage).pageExtra;
    }

    @Override
    public String[] getCardKeys(List<BaseCard> list) {
        return new String[]{""};
    }

    @Override
    public void handleRawData(String res) {
    }

    @Override
    public boolean isExpired() {
        // An expire time equal to the current millisecond already counts as expired.
        return getExpireTime() <= System.currentTimeMillis();
    }

    @Override
    public BaseNativeDataTask createLoadTask() {
        return new LoadNativePageDataTask(BaseApplication.getInstance().getApplicationContext(), this);
    }

    @Override
    public void serialize(OutputStream os) {
        // Before any `fillData`, nothing is written to the stream.
        if (rawJson != null) {
            try {
                os.write(rawJson.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Log.printErrStackTrace("NativeBaseServerPage", e, null, null);
                e.printStackTrace();
            } catch (IOException e) {
                Log.printErrStackTrace("NativeBaseServerPage", e, null, null);
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isFromServer() {
        return true;
    }

    @Override
    public String getPageExtra() {
        return pageExtra;
    }

    public int getDataHash() {
        // Returns -1 until raw JSON has been stored.
        int hash = -1;
        if (rawJson != null && rawJson.length() >= 0) {
            hash = rawJson.hashCode();
        }
        return hash;
    }
}
