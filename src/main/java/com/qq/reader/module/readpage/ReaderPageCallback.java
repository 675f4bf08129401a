/*
 * Callbacks for a reader page being closed, changing page, or reset.
 */
package com.qq.reader.module.readpage;

public interface ReaderPageCallback {
    void onClose();

    void onPageChanged();

    void onReset();
}
