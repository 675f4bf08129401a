/*
 * Empty holder class for drawable resource ids; declares no constants.
 */
package com.ixlefen.cooperate.provider;

public final class R$drawable {
}
