/*
 * Maps app_name to the same integer ID as the readkernel app_name.
 */
package com.ixlefen.tts.baipai;

/**
  * string class
  */
public final class R$string {

		public static final int app_name = 2131886237;
}
