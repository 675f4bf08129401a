/*
 * Declares a public interface with no methods, so implementing it requires nothing.
 */
package com.qq.reader.module.readendpage;

public interface ReadEndCallback {

}
