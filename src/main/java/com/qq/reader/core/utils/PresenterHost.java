/*
 * Host contract: collects releasable presenters, supplies a Handler and reports whether it is
 * active.
 */
package com.qq.reader.core.utils;

import android.os.Handler;

public interface PresenterHost {
   void addPresenterToList(Releasable presenter);

   Handler getHandler();

   boolean isActive();
}
