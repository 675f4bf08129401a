/*
 * Enumerates the book-store template kinds. The constants carry no fields, so they differ only by
 * identity and declaration order.
 */
package com.qq.reader.common.utils;

/**
 * 书籍模版
 *
 */

public enum BookStoreEnum {
	V3,
	H2V3,
	H2V3_NEW,
	Vn,
	H3,
	H4,
	/**
	 * 限时抢购
	 */
	FLAHSALE,
	/**
	 * 单个封面布局
	 */
	SINGLE,
	/** 多封面模版 */
	H2V5,
	L1R2_L1,
	L1R2_R2,
	/**
	 * 横滚
	 */
	REPEAT_SCROLL,
	Cover_SCover,
	Cover_SSCover,
	Cover_SCover2,
	MCover_66_88,
	Cover_LCover,
	Cover_XXLCover,
	MCover_158_211,
	/** 书封 */
	BOOK_COVER;
	private BookStoreEnum() {
	}
}
