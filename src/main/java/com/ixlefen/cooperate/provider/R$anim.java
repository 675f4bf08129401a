/*
 * Empty holder class for animation resource ids; declares no constants.
 */
package com.ixlefen.cooperate.provider;

public final class R$anim {
}
