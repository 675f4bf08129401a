package com.qq.reader.onlineread;

import android.os.Handler;

/**
 * The screen that deletes books from the shelf: told of the result through its handler.
 */
public interface MarkView {

    Handler getHandler();
}
