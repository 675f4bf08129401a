/*
 * Empty holder class for color resource ids; declares no constants.
 */
package com.ixlefen.cooperate.provider;

public final class R$color {
}
