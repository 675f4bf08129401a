/*
 * Turns strings into boxed Integer or Long values, giving null instead of throwing when the text
 * is null, empty or not a valid number.
 */
package com.qq.reader.core.utils;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

public class NumberParseUtils {
   public static Integer parseInteger(String value) {
      Integer id = null;
      if (!TextUtils.isEmpty(value)) {
         try {
            id = Integer.parseInt(value);
            if (id != null) {
               return id;
            }
         } catch (Exception e) {
            // Non-numeric or out-of-range text ends up here and is logged, so the caller gets
            // null. For example, "2147483648" is one past the Integer limit.
            Log.e("StringUtils", "parseInt()", e);
         }
      }

      return id;
   }

   public static Long parseLong2(String value) {
      Long id = null;
      if (!TextUtils.isEmpty(value)) {
         try {
            id = Long.parseLong(value);
            if (id != null) {
               return id;
            }
         } catch (Exception e) {
            Log.e("StringUtils", "parseLong()", e);
         }
      }

      return id;
   }
}
