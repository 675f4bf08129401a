/*
 * Declares a final class with no fields or methods, so it holds no state and cannot be subclassed.
 */
package com.qq.reader.module.readendpage;

public final class ReadEndConfig {

}
