/*
 * Empty holder class for boolean resource ids; declares no constants.
 */
package com.ixlefen.cooperate.provider;

public final class R$bool {
}
