/*
 * Resource class for drawables; it declares no constants.
 */
package com.qq.talmero;

public final class R$drawable {
}
