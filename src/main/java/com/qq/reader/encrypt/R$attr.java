/*
 * Holds no attribute resource ids; the class is empty.
 */
package com.qq.reader.encrypt;

public final class R$attr {}
