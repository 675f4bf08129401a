/*
 * Holds one string resource id constant, app_name, as an int.
 */
package com.qq.reader.encrypt;

public final class R$string {
    public static final int app_name = 2131886237;
}
