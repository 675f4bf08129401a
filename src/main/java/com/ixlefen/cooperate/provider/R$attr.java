/*
 * Empty holder class for attribute resource ids; declares no constants.
 */
package com.ixlefen.cooperate.provider;

public final class R$attr {
}
