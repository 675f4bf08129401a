/*
 * Empty holder class in this package that declares no members.
 */
package com.vivo.wallet.pay.plugin;

public final class R$color {
}
