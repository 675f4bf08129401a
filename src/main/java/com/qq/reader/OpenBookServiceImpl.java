/*
 * Exposes OpenBook.openBook under a route path, so other modules can open a book from an Intent;
 * init does nothing.
 */
package com.qq.reader;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/main/openBook")
public class OpenBookServiceImpl implements OpenBookService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void openBook(Intent intent, Context context) {
        OpenBook.openBook(intent, context);
    }
}
