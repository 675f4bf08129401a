/*
 * Declares an empty final class with no fields or methods.
 */
package com.qq.reader.audiobook.player.core;

public final class UnusedPlayerStubB {
}
