/*
 * Hosts a chapter recommendation controller's view as a scroll page and routes the controller's
 * messages back to it. The constructor creates the controller and gives it this page's handler.
 * buildContent then attaches the controller's view, loads data and sets paging. handleMessage
 * relays layout updates and string results to the controller.
 */
package com.qq.reader.module.scroll.page;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.readendpage.recommend.ChapterRecommendController;

public class ChapterRecommendPageView extends ReaderBasePageView implements Handler.Callback {
	public final Context context;
	public ChapterRecommendController recommendView;
	/**
	 * Wraps this page as the Callback, so messages posted through it arrive in handleMessage
	 * below.
	 */
	public final WeakHandler handler = new WeakHandler(this);

	public ChapterRecommendPageView(Context context, int viewHeight) {
		super(context, viewHeight);
		this.context = context;
		recommendView = new ChapterRecommendController(context);
		recommendView.setHandler(handler);
	}

	@Override
	public void buildContent() {
		recommendView.setBookId(getBookId());

		addView(recommendView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		recommendView.initView(true, false, false);
		recommendView.loadData();
		// Paging starts at index 0 with 20 items per page.
		recommendView.setStartIndex(0);
		recommendView.setPageSize(20);
	}

	@Override
	public void releaseContent() {
		// Returns early if the public field has been cleared.
		if (recommendView == null) {
			return;
		}
		recommendView.refreshView(false);
	}

	@Override
	public boolean handleMessage(Message message) {
		// Two codes share a layout update, and a third carries a String result in obj. Returning
		// true marks a message as consumed. Any other code returns false so the handler can deal
		// with it.
		switch (message.what) {
			case 10000510:
			case 10000512: {
				recommendView.updateLayout(false);
				return true;
			}
			case 202308101: {
				// A message with null obj is still reported as handled, but nothing is done with
				// it.
				if (message.obj != null) {
					if (recommendView != null) {
						recommendView.handleResult((String) message.obj);
					}
				}
				return true;
			}
			default:
				return false;
		}

	}
}
