/*
 * Declares the local-book component: registering a book file path and the startup init hook, with
 * the router path as a constant.
 */
package com.qq.reader.localbook;

import android.content.Context;

import component.ComponentInitializer;

public interface LocalBookService extends ComponentInitializer {
  String LOCAL_BOOK_SERVICE = "/localbook/localbookservice";

   void addBookPath(String pathName);

  /**
   * 初始化
   *
   * @param context 上下文
   */
  @Override
  void init(Context context);
}
