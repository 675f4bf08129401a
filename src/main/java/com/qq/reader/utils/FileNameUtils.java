/*
 * Strips a file name's last dot and everything after it; null passes through unchanged.
 */
package com.qq.reader.utils;

import com.qq.reader.common.utils.CommonUtility;

public class FileNameUtils extends CommonUtility {

  /**
   * 取文件名不带后缀名的部分。 eg: testfile.txt --> testfile;
   */
  public static String removeExtension(String fullName) {
    String name = fullName;
    if (name != null) {
      // Example: a.tar.gz becomes a.tar.
      int lPos = name.lastIndexOf(".");
      if (lPos != -1) {
        name = name.substring(0, lPos);
      }
    }
    return name;
  }

}
