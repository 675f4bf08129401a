/*
 * One string resource id, equal to the provider package's app_name value.
 */
package com.ixlefen.cooperate.reader.free.netmonitor;

public final class R$string {
    public static final int app_name = 0x7f12009d;
}
