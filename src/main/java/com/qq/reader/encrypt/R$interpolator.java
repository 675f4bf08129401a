/*
 * Holds no interpolator resource ids; the class declares nothing.
 */
package com.qq.reader.encrypt;

public final class R$interpolator {}
