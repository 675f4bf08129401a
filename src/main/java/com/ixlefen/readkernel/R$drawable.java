/*
 * Maps the drawable resource name placeholderIcon to its integer ID constant.
 */
package com.ixlefen.readkernel;

/**
  * drawable class
  */
public final class R$drawable {

		public static final int placeholderIcon = 2131233341;
}
