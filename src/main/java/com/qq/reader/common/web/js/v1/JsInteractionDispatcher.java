/*
 * Static dispatch entry taking a content callback, a type and a parameter.
 */
package com.qq.reader.common.web.js.v1;

public final class JsInteractionDispatcher {

  public static void dispatch(JsContentCallBack callback, int type, String param) {}
}
