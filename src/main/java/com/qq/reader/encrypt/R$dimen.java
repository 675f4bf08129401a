/*
 * Holds no dimension resource ids; the class is empty.
 */
package com.qq.reader.encrypt;

public final class R$dimen {}
