/*
 * Holds no animation resource ids; the class has no members.
 */
package com.qq.reader.encrypt;

public final class R$anim {}
