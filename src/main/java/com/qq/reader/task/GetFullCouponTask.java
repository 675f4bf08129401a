/*
 * Builds the coupon/present URL under the coupon base with pageId, plus packageId in the second
 * constructor. Both constructors use the no-listener base constructor, and values are concatenated
 * unencoded.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetFullCouponTask extends ReaderProtocolJSONTask {
	public GetFullCouponTask(String pageId) {
		super();
		mUrl = ReaderUrls.COUPON_BASE_URL + "coupon/present" + "?pageId=" + pageId;
	}

	public GetFullCouponTask(String pageId, String packageId) {
		super();
		mUrl = ReaderUrls.COUPON_BASE_URL + "coupon/present" + "?pageId=" + pageId + "&packageId=" + packageId;
	}
}
