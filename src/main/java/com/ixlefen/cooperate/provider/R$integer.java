/*
 * Empty holder class for integer resource ids; declares no constants.
 */
package com.ixlefen.cooperate.provider;

public final class R$integer {
}
