/*
 * Reports whether the device runs API level 23 (Marshmallow) or newer.
 */
package com.qq.reader.core.utils;

import android.os.Build;

public class SdkVersionUtils {
   public static boolean isMarshmallowOrLater() {
      return Build.VERSION.SDK_INT >= 23;
   }
}
