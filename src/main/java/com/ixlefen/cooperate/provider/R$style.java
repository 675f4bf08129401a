/*
 * Empty holder class for style resource ids; declares no constants.
 */
package com.ixlefen.cooperate.provider;

public final class R$style {
}
