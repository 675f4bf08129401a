/*
 * Declares three constants, with no fields or methods, for tagging where a feed card comes from.
 */
package com.qq.reader.module.bookstore.dataprovider.constant;

public enum FeedCardSource {

	RECOMMEND,

	RECOMMEND_OPERATION_CONFIG,

	// 短视频卡片
	SHORT_VIDEO,
}
