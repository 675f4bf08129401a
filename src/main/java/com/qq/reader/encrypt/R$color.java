/*
 * Holds no color resource ids; the class has no members.
 */
package com.qq.reader.encrypt;

public final class R$color {}
