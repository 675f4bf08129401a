/*
 * Empty holder class for layout resource ids; declares no constants.
 */
package com.ixlefen.cooperate.provider;

public final class R$layout {
}
