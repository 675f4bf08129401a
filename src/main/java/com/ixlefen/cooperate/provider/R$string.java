/*
 * One string resource id, the same value the netmonitor class declares.
 */
package com.ixlefen.cooperate.provider;

public final class R$string {
    public static final int app_name = 0x7f12009d;
}
