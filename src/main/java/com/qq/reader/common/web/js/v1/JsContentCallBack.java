/*
 * Receives monthly-open, page-interaction and dialog-close events, each carrying string
 * parameters.
 */
package com.qq.reader.common.web.js.v1;

public interface JsContentCallBack {
  void onOpenMonthly(String params);

  void onPageInteraction(int interactionType, String params);

  void onDialogClose(String params);
}
