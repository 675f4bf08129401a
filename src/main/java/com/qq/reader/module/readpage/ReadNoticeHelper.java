/*
 * Interface with no methods of its own, holding only an empty Callback interface.
 */
package com.qq.reader.module.readpage;

public interface ReadNoticeHelper {
    public interface Callback {
    }
}
