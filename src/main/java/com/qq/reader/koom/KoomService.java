/*
 * Defines the routing path and the start-up and enabled-check operations of the KOOM component.
 */
package com.qq.reader.koom;

import android.app.Application;
import android.content.Context;

import component.ComponentInitializer;

public interface KoomService extends ComponentInitializer {
  String KOOM_SERVICE = "/koom/koomService";

  void initKoom(Application realApplication);

  boolean isEnable();

  @Override
  void init(Context context);
}
