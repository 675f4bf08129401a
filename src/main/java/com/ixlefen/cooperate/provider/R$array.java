/*
 * Empty holder class for array resource ids; declares no constants.
 */
package com.ixlefen.cooperate.provider;

public final class R$array {
}
