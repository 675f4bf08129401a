/*
 * Empty holder class for interpolator resource ids; declares no constants.
 */
package com.ixlefen.cooperate.provider;

public final class R$interpolator {
}
