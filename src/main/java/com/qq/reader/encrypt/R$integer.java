/*
 * Holds no integer resource ids; the class is empty.
 */
package com.qq.reader.encrypt;

public final class R$integer {}
