/*
 * Component service contract that opens a book from the data in an Intent, using the given
 * Context.
 */
package com.qq.reader;

import android.content.Context;
import android.content.Intent;

import component.ComponentInitializer;

public interface OpenBookService extends ComponentInitializer {

    @Override
    void init(Context context);

    void openBook(Intent intent, Context context);
}
