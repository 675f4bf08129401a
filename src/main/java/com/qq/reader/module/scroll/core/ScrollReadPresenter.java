/*
 * Base for scroll-mode reading. It holds the current and last read positions, the book, the
 * current mark and the scroll view, and leaves chapter loading, lookup and position math to
 * subclasses through abstract methods. setReadPosition and jumpToMark store the position first and
 * then hand off to subclass code. onChapterLoadStart delivers ready chapter pages to the scroll
 * view on the handler's thread. The remaining methods derive bookmarks, preview text, chapter
 * offsets and line bounds from the pages and lines the view holds.
 */
package com.qq.reader.module.scroll.core;

import android.os.Handler;

import androidx.annotation.Nullable;

import page.BookResource;
import layout.TextLine;
import position.TextPosition;

import touch.TouchEvent;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import com.qq.reader.talmero.utils.ElementUtil;
import com.tencent.mars.xlog.Log;

import reader.tts.BaseTtsController2;
import reader.tts.TtsEngineBase;

import app.reader.page.ReadPageInfo;

import paging.ChapterContent;
import textpage.ReaderTextPage;

import java.util.ArrayList;
import java.util.Vector;

public abstract class ScrollReadPresenter {

	/**
	 * Supplies the handler, the current position and page lookups, so it must be set before those
	 * methods run.
	 */
	public ReaderPageScrollContentView scrollView;

	// 以下是阅读器状态数据
	@Nullable
	public TextPosition readPosition;
	@Nullable
	public TextPosition lastPosition;
	public QRBook book;
	public BaseTtsController2 bufferManager;
	public TtsEngineBase chapterManager;


	/**
	 * 设置当前阅读位置
	 */
	public void setReadPosition(TextPosition textPosition) {
		// Stored before the callback, so onReadPositionSet already sees the new value in
		// readPosition.
		this.readPosition = textPosition;
		onReadPositionSet(textPosition);
	}

	/**
	 * 获取上个章节的ID
	 */
	public abstract long getPrevChapterId(long currentChapterId);

	/**
	 * 获取下个章节ID
	 */
	public abstract long getNextChapterId(long currentChapterId);

	/**
	 * 设置当前阅读位置后的回调
	 */
	public abstract void onReadPositionSet(TextPosition textPosition);


	public boolean isLineAtOffset2(TextLine line, int offset) {
		BookResource bookResource = line.getResource();
		if (bookResource != null &&
						(bookResource.getType() == 111
										|| bookResource.getType() == 118)) {
			// For any resource type the result is the same: true when the line starts at or after
			// offset, or when its span covers offset. For example, a line from 100 to 120 matches
			// any offset up to 120.
			return isReachedOffset(line, offset)
							|| isLineAtOffset(line, offset);
		} else {
			return isReachedOffset(line, offset)
							|| isLineAtOffset(line, offset);
		}
	}

	/*
	 * 章节加载回调
	 * */
	public void onChapterLoadStart(final long chapterId, final ReadPageInfo data, PageLocation pageIndex, boolean isProgress) {
		Log.i("ReadPresenter", "onChapterLoadStart,chapterId:" + chapterId);
		// 如果handler不可用，则主线程都不可用，再执行也没意义，不如抛弃此次回调
		if (getHandler() == null) {
			return;
		}
		//需要在ui线程回调
		if (Thread.currentThread() == getHandler().getLooper().getThread()) {
			//同步回调，加入队列
			Log.d("ReadPresenter", " 同步中 onChapterLoadStart,chapterId:" + chapterId);
			// Already on the handler's looper thread, so the view is told at once; from any other
			// thread the same call is posted to that thread and runs after earlier posts.
			scrollView.onChapterPageReady(chapterId, data, pageIndex, isProgress);
		} else {
			//如果是在工作线程回调的，则异步加入队列
			getHandler().post(() -> {
				Log.d("ReadPresenter", " 异步中 onChapterLoadStart,chapterId:" + chapterId);
				scrollView.onChapterPageReady(chapterId, data, pageIndex, isProgress);
			});
		}
	}


	/**
	 * 章节加载完成（包括同步加载、异步加载完成）
	 */
	public abstract void onChapterLoaded(ReadPageInfo data);

	/**
	 * 判断章节是否已经被加载
	 */
	public abstract boolean isChapterLoaded(long chapterId);

	/**
	 * 判断页面所在章节的页面是否已全部排好
	 */
	public boolean isChapterComplete(ReadPageInfo pageInfo) {
		// Completion is judged only by whether the page's chapter is loaded.
		return isChapterLoaded(pageInfo.getChapterId());
	}

	/**
	 * 判断该章节是否正在被加载
	 */
	public abstract boolean isChapterLoading(long chapterId);

	/**
	 * 判断章节是否已被预处理
	 */
	public abstract boolean isChapterPrepared(ReadPageInfo pageInfo);

	/**
	 * 预处理章节内容
	 */
	public abstract void prepareChapter(ReadPageInfo pageInfo, long chapterId);

	/**
	 * 加载章节
	 */
	public abstract void loadChapter(long chapterId, boolean isNext);

	public abstract long getCurrentChapterId();

	public Mark getMark() {
		// The mark last passed to jumpToMark, or null until one is set.
		return mark;
	}

	/**
	 * 保存当前阅读位置
	 */
	public Mark mark;
	/**
	 * Null marks are ignored. Otherwise the mark is kept, a position is built from its
	 * description, fetch chapter id and start point, and that chapter is loaded with isNext false.
	 * readPosition is assigned directly, so onReadPositionSet is not called.
	 */
	public void jumpToMark(Mark mark) {
		if (mark == null) {
			return;
		}
		this.mark = mark;
		TextPosition position = new TextPosition();
		position.setDescription(mark.getDescriptionStr());
		position.setChapterOffset(mark.getFetchChapterId(), mark.getStartPoint());
		readPosition = position;
		loadChapter(mark.getFetchChapterId(), false);
	}

	public Mark buildBookmark(int font) {
		// Builds a UserMark from the view's current position, the text at that position, and the
		// read percent capped at 1.0; the percent stays 0 when the current chapter id is 0. Any
		// exception while building it is logged and gives null.
		try {
			TextPosition textPosition = scrollView.getCurrentReadPosition();
			long curId = getCurrentChapterId();
			String topParagraph = getPageText(textPosition);
			double readingPercent = 0;
			if (curId != 0) {
				readingPercent = scrollView.getCurReadPagePercent();
			}
			if (readingPercent > 1.0) {
				readingPercent = 1.0;
			}
			UserMark userMarkWrapper = new UserMark(book.getBookNetId(), book.getBookPath(), book.getBookName(),
							textPosition.getChapterIndex(), textPosition.getChapterOffset(), textPosition.getOffset(),
							font, System.currentTimeMillis(), CommonUtility.formatPercent(readingPercent), topParagraph);
			// The chapter index minus one is used. It is clamped at 0, so a chapter index of 0 or 1
			// both give the first chapter.
			int index = textPosition.getChapterIndex() - 1;
			if (index < 0) {
				index = 0;
			}
			String chapterName = book.getChapter(index).getChapterName();

			userMarkWrapper.setDescriptionStr(topParagraph)
							.setPercentStr(CommonUtility
											.formatPercent(readingPercent))
							.setAuthor(book.getAuthor())
							.setChapterName(chapterName)
							.setEncoding(book.getEncoding())
							.setBookId(book.getBookNetId());
			return userMarkWrapper;
		} catch (Exception e) {
			Log.printErrStackTrace("QTxtPageWrapper", e, null, null);
			Log.i("YT", "bulidBookmark Exception : "
					+ e.toString());
			return null;
		}
	}

	/**
	 * Matches contents whose range start to end offset, inclusive, covers chapterId. A match at
	 * index 0 returns 0 at once. Otherwise the top of the last later match is returned, or 0
	 * when nothing matches.
	 */
	public int getChapterOffset(long chapterId, ReaderTextPage textPage) {
		int offset = 0;
		int i = 0;
		int size = textPage.getLineCount();
		while (i < size) {
			ChapterContent chapterContent = (ChapterContent) textPage.getLine(i);
			if (chapterId <= chapterContent.getEndPosition().getOffset() && chapterId >= chapterContent.getStartPosition().getOffset()) {
				if (i == 0) {
					return 0;
				} else {
					// The cast drops the fraction, for example a top of 35.7 gives 35, and a later
					// match overwrites an earlier one.
					offset = (int) chapterContent.getResource().getTop();
				}
			}
			i++;
		}
		return offset;
	}

	public String getBookShortName(int font) {
		// Empty string when no book is set.
		if (book == null) {
			return "";
		}
		return book.getBookShortName();
	}

	/**
	 * Books with a positive net id store the chapter id as a chapter position at offset 0, cast to
	 * int. Other books use it as the offset.
	 */
	public void adjustPosition(ReadPageInfo readPageInfo, TextPosition textPosition) {
		if (book.getBookNetId() > 0) {
			textPosition.setChapterOffset((int) readPageInfo.getChapterId(), 0);
		} else {
			textPosition.setOffset(readPageInfo.getChapterId());
		}
	}

	public final String getPageText(TextPosition textPosition) {
		ReadPageInfo readPageInfo = scrollView.findPageOfPosition(textPosition);
		if (readPageInfo == null || readPageInfo.getPages() == null || readPageInfo.getPages().size() == 0) {
			return "";
		}
		ArrayList pages = readPageInfo.getPages();
		StringBuilder content = new StringBuilder();
		int HANDLED_LINE_COUNT = 2;
		int startLine = -1;
		for (int i = 0; i < pages.size(); i++) {
			if (ElementUtil.containsPosition((TextLine) pages.get(i), textPosition)) {
				startLine = i;
			}
			if (startLine >= 0 && i >= startLine && i < startLine + HANDLED_LINE_COUNT) {
				ChapterContent pageLine = (ChapterContent) pages.get(i);
				content.append(pageLine.getResource().getText());
			}
		}
		return content.toString();
	}

	/**
	 * 创建章节位置
	 */
	public PageLocation createLocation(long chapterId, boolean isNext) {
		// Always page 0; isNext does not change the result here.
		return new PageLocation(chapterId, 0);
	}

	public PageLocation createLocationFromMark(Mark mark) {
		// Page 0 of the mark's fetch chapter.
		return new PageLocation(mark.getFetchChapterId(), 0);
	}

	/**
	 * 获取新的文字位置
	 */
	public abstract TextPosition getPagePosition(ReadPageInfo pageInfo, ChapterRequest request);

	/**
	 * 是否有内容
	 */
	public boolean hasContent(PageLocation location) {
		// True only past the first page or at a positive offset; page 0 with offset 0 counts as no
		// content.
		if (location == null) {
			return false;
		}
		return location.getPageIndex() > 0 || location.getOffset() > 0;
	}

	/** A jump's target line lands below the header (headerless pages are left at their top before this is asked). */
	public boolean needsHeaderOffset(PageLocation location) {
		return location != null;
	}

	/**
	 * End is top plus height. For example, a top of 100 and a height of 20 give an end of 120.
	 */
	public float getLineEnd(TextLine line) {
		return line.getResource().getTop() + line.getResource().getHeight();
	}

	public float getLineStart(TextLine line) {
		return line.getResource().getTop();
	}

	public final boolean isReachedOffset(TextLine line, int offset) {
		// True when the line starts at or after offset, for example top 100 with offset 80.
		return getLineStart(line) >= offset;
	}

	public final boolean isLineAtOffset(TextLine line, int offset) {
		// True when offset lies within the line's span, ends included; for example, top 100 and
		// height 20 match 100 to 120.
		return getLineStart(line) <= offset && getLineEnd(line) >= offset;
	}

	public ChapterRequest createPageLine(ReadPageInfo pageInfo, int offset) {
		// Null when the page has no lines; otherwise offset is passed to getLine as a line index.
		if (pageInfo.getPageData().getLineCount() == 0) {
			return null;
		}
		ChapterRequest chapterRequest = new ChapterRequest();
		chapterRequest.chapterId = pageInfo.getChapterId();
		chapterRequest.line = pageInfo.getPageData().getLine(offset);
		chapterRequest.pageInfo = pageInfo;
		return chapterRequest;
	}

	public boolean handleTouchEvent(TouchEvent event, ReadPageInfo pageInfo, Vector<ReadPageInfo> pages) {
		// By default touches are not consumed.
		return false;
	}

	public abstract ReadPageInfo getChapter(long chapterId, boolean isMarkThem);

	public ReadPageInfo getChapterForMark(Mark mark) {
		// Uses the mark's current chapter id, unlike createLocationFromMark, which uses its fetch
		// chapter id, and passes false for isMarkThem.
		return getChapter(mark.getCurChapterId(), false);
	}

	public abstract void unloadChapter(ReadPageInfo pageInfo);

	public abstract void clearPages();

	public abstract void refreshPages();

	public abstract double getPercent(ReadPageInfo pageInfo, TextPosition position);

	public Handler getHandler() {
		// onChapterLoadStart treats a null result as no UI thread and drops its callback.
		return scrollView.getHandler();
	}

	public void reset() {
	}
}
