/*
 * One-method contract for anything that can be told to release itself.
 */
package com.qq.reader.core.utils;

public interface Releasable {
   void release();
}
