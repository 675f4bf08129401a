/*
 * Maps the string resource name app_name to its integer ID constant.
 */
package com.ixlefen.readkernel;

/**
  * string class
  */
public final class R$string {

		public static final int app_name = 2131886237;
}
