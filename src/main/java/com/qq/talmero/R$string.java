/*
 * Resource class holding the app_name string ID as a constant.
 */
package com.qq.talmero;

public final class R$string {

	public static final int app_name = 0x7f12009d;

}
