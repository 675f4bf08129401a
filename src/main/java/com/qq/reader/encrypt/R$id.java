/*
 * Holds no view id constants; the class has no members.
 */
package com.qq.reader.encrypt;

public final class R$id {}
