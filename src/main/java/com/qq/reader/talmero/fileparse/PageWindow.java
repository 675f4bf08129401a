/*
 * Keeps a reader's laid-out pages as one logical sequence split across two lists, pagesFront
 * followed by pagesBack, with a visible window running from firstIndex to currentIndex inclusive.
 * initPages fills pagesFront first. replacePages then grows the sequence at the head and
 * appendPages grows it at the tail; each recycles a list the window has left and shifts the
 * indices so they keep pointing at the same pages. turnPage, moveNext and forEachPage copy window
 * pages into a ReaderTextPage, and notifyBoundary tells the book input which layout the window
 * sits in. layoutCharacters splits a text line into per-character elements with byte offsets,
 * which getTextBetween uses to cut out text between two positions.
 */
package com.qq.reader.talmero.fileparse;

import com.qq.reader.core.utils.EncodingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import paging.ChapterContent;
import textpage.ReaderTextPage;
import element.TextWordElement;
import element.ParagraphElement;
import element.TextElementArea;
import page.BookResource;
import position.TextPosition;
import reader.online.AbstractBookInput;
import reader.pagination.PageLayout;

public class PageWindow {

	/**
	 * A logical index below pagesFront's size maps into pagesFront; any other index maps into
	 * pagesBack at the index minus that size (see getPage).
	 */
	public List<ChapterContent> pagesFront = Collections
			.synchronizedList(new ArrayList<ChapterContent>());
	public List<ChapterContent> pagesBack = Collections
			.synchronizedList(new ArrayList<ChapterContent>());

	/**
	 * Both are logical indices across the two lists, and forEachPage shows every page from
	 * firstIndex to currentIndex inclusive.
	 */
	public int firstIndex;
	public int currentIndex;


	/**
	 * replacePages stores the layout it places in pagesFront in currentInfo and moves the old
	 * value to previousInfo; appendPages stores its layout in previousInfo.
	 */
	public PageLayout currentInfo;
	public PageLayout previousInfo;

	/**
	 * 加载完成的标示
	 */
	public boolean loaded = false;
	/**
	 * Shared by every instance; layoutCharacters measures each character's byte length in this
	 * charset, so changing it alters every offset computed afterwards.
	 */
	public static String charset = "utf-8";

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Acts only on text-line resources that have source text, and rebuilds the element areas from
	 * scratch with one area per character.
	 */
	public static void layoutCharacters(ChapterContent chan) {
		if (!chan.getResource().isTextLine()) {
			return;
		}
		if(chan.getSource() == null)
			return;
		List<TextElementArea> eles = chan.getElementAreas();
		eles.clear();
		TextElementArea curEle = null;
		String text = chan.getSource().text;

		boolean isFirst = false;
		// 第一个标点字符之前的元素
		TextElementArea markedEle = null;
		long off = 0L;
		// charPositions holds two entries per character, hence the step of 2; character i/2 is
		// read from the source text at lengths[0] (truncated to int) plus i/2.
		float[] lengths = chan.getResource().getTextOffsets();
		TextPosition[] temPositions = new TextPosition[chan.getResource().getCharPositions().length / 2];
		for (int i = 0; i < chan.getResource().getCharPositions().length; i += 2) {
			ParagraphElement ele;
			String c = null;
			c = text.substring((int) lengths[0] + i / 2,
					(int) lengths[0] + i / 2 + 1);
			if(c.equals(" ")){
				ele = ParagraphElement.SPACE;
			}else{
				TextWordElement charEle = new TextWordElement(c.toCharArray(), 0, 1,0);
				ele = charEle;
				// Only the first punctuation character is handled: if the resource ends a
				// paragraph, the element before it gets the paragraph mark and is remembered in
				// markedEle.
				if (!isFirst && charEle.isPunctuation()) {
					if (curEle != null && chan.getResource().endsParagraph()) {
						curEle.setParagraphMark(true);
					}
					markedEle = curEle;
					isFirst = true;
				}
			}

			// 第一个字符取行的起始偏移，之后的字符写回累加得到的偏移
			if (i != 0)
				chan.getResource().getOffsets()[i / 2] = off;
			else
				off = chan.getResource().getOffsets()[0];
			TextPosition pos = new TextPosition();
			// With chapterIndex above 0 the position is chapter-relative plus the resource's base
			// offset; otherwise the offset is used as is.
			if (chan.chapterIndex > 0) {
				pos.setChapterOffset(chan.chapterIndex, off);
				pos.setBaseOffset(chan.getResource().getBaseOffset());
			} else {
				pos.setOffset(off);
			}
			curEle = new TextElementArea(pos, 0, false, false, null, ele,
					0.0F, 0.0F, 0.0F, 0.0F, off);
			eles.add(curEle);
			temPositions[i / 2] = pos;
			// Offsets advance by byte length: with utf-8 and offsets[0] = 100, two CJK characters
			// get offsets 100 and 103, and off ends at 106.
			off += (long) EncodingUtils.getBytes(c, charset).length;
		}
		chan.setPositions(temPositions);
		// The last character always gets the line end here, and also takes the paragraph mark when
		// no punctuation claimed it.
		if (chan.getResource().endsParagraph()) {
			eles.get(eles.size() - 1)
					.setLineEnd(true);
			if (markedEle == null) {
				eles.get(eles.size() - 1).setParagraphMark(true);
			}
		}
	}

	/**
	 * 换页
	 *
	 * @return 换页之后首个页面的索引
	 */
	public synchronized int replacePages(PageLayout info) {
		int pageCount = info.getLineCount();

		// The window is still in pagesFront, so the old pagesBack is dropped and its list is
		// cleared and refilled as the new front; currentIndex moves up by the new front size, and
		// firstIndex is set to the first page of the old front.
		if (currentIndex < pagesFront.size()) {
			// 交换数据
			List<ChapterContent> temp = pagesBack;
			pagesBack = pagesFront;
			pagesFront = temp;
			temp.clear();
			for (int i = 0; i < pageCount; i++) {
				ChapterContent c = createPage(info, i);
				pagesFront.add(c);
			}
			firstIndex = pagesFront.size();
			currentIndex += pagesFront.size();
		} else {
			// The window is in pagesBack, so new pages go to the head of pagesFront in reverse
			// loop order, which keeps layout order, and both indices shift by the number added.
			int orgSize = pagesFront.size();
			for (int i = pageCount - 1; i >= 0; i--) {
				ChapterContent c = createPage(info, i);
				pagesFront.add(0, c);
			}
			int offset = pagesFront.size() - orgSize;
			firstIndex += offset;
			currentIndex += offset;
		}
		previousInfo = currentInfo;
		currentInfo = info;
		return firstIndex;
	}

	/**
	 * 插入页面
	 */
	public synchronized boolean insertPages(int index,
			List<BookResource> contents, PageLayout readerInfo) {
		// index is logical: at or past the front size it goes into pagesBack (clamped to its end),
		// otherwise into pagesFront; firstIndex and currentIndex are not shifted, and the result
		// is always true.
		List<ChapterContent> pages = new ArrayList<ChapterContent>();
		for (BookResource c : contents) {
			pages.add(new ChapterContent(readerInfo, c, readerInfo.startPos));
		}
		int size = pagesFront.size();
		if (index >= size) {
			int tempIndex = index - size;
			tempIndex = Math.min(tempIndex, pagesBack.size());
			pagesBack.addAll(tempIndex, pages);
		} else {
			pagesFront.addAll(index, pages);
		}
		return true;
	}

	/**
	 * 追加页面数组
	 *
	 * @return 返回追加之后，当前页的索引
	 */
	public synchronized int appendPages(PageLayout info) {
		// When firstIndex has passed pagesFront, no front page is visible: both indices drop by
		// its size, the lists swap, and the old front is cleared to become the new back before
		// pages are appended.
		if (firstIndex >= pagesFront.size()) {
			List<ChapterContent> temp;
			currentIndex -= pagesFront.size();
			firstIndex -= pagesFront.size();

			// 交换数据
			temp = pagesFront;
			pagesFront = pagesBack;
			pagesBack = temp;

			temp.clear();
		}
		int pageCount = info.getLineCount();
		for (int i = 0; i < pageCount; i++) {
			ChapterContent c = createPage(info, i);
			pagesBack.add(c);
		}
		// The layouts rotate the same way whether or not the lists were swapped above.
		currentInfo = previousInfo;
		previousInfo = info;
		return currentIndex;
	}

	/**
	 * 移动到下一页
	 */
	public boolean moveNext(ReaderTextPage page) {
		// Only currentIndex advances, so the window grows by one page instead of sliding.
		if (currentIndex + 1 >= getPageCount()) {
			return false;
		}

		page.append(getPage(++currentIndex));
		return true;

	}

	/**
	 * 将首页到当前页之间的页面加入页面对象
	 */
	public void forEachPage(ReaderTextPage page) {
		page.clear();
		// Indices that fall outside both lists give null and are skipped.
		for (int i = firstIndex; i <= currentIndex; i++) {
			ChapterContent chan = getPage(i);
			if (chan != null) {
				page.append(chan);
			}
		}
	}

	public synchronized ChapterContent getPage(int index) {
		ChapterContent result = null;
		// A negative index or one past both lists returns null.
		if (index >= pagesFront.size()) {
			int i = index - pagesFront.size();
			if (i < pagesBack.size()) {
				result = pagesBack.get(i);
			}
		} else {
			if (index >= 0 && index < pagesFront.size()) {
				result = pagesFront.get(index);
			}
		}
		return result;
	}

	public final synchronized List<ChapterContent> getAllPages() {
		// A new list, so later swaps or clears of pagesFront and pagesBack do not disturb a caller
		// iterating over it.
		List<ChapterContent> pages = Collections
				.synchronizedList(new ArrayList<ChapterContent>());
		pages.addAll(pagesFront);
		pages.addAll(pagesBack);

		return pages;
	}

	public TextPosition getStartPosition() {
		TextPosition pos = new TextPosition();
		// An empty window gives an empty TextPosition; otherwise the first character offset of the
		// first visible page is used.
		ChapterContent chan = getPage(firstIndex);
		if (chan == null)
			return pos;
		pos.setParagraphIndex(chan.getResource().getParagraphIndex());
		if (chan.chapterIndex > 0)
			pos.setChapterOffset(chan.chapterIndex, chan.getResource().getOffsets()[0]);
		else
			pos.setOffset(chan.getResource().getOffsets()[0]);
		return pos;
	}

	/**
	 * 获取当前页的末尾位置
	 */
	public TextPosition getEndPosition() {
		TextPosition pos = new TextPosition();
		ChapterContent chan = getPage(currentIndex);
		if (chan == null)
			return pos;
		// Uses the last character offset of the page at currentIndex.
		long[] posNums = chan.getResource().getOffsets();
		if (chan.chapterIndex > 0)
			pos.setChapterOffset(chan.chapterIndex, posNums[posNums.length - 1]);
		else
			pos.setOffset(posNums[posNums.length - 1]);
		return pos;
	}

	/**
	 * 获取开始位置和结束位置中间的文本信息
	 *
	 * @param startPosition
	 * @param endPosition
	 * @return
	 */
	public String getTextBetween(TextPosition startPosition,
			TextPosition endPosition) {
		// Pages without positions (not passed through layoutCharacters) are skipped, and each
		// page's text is indexed in step with its positions.
		List<ChapterContent> pages = getAllPages();
		boolean isStart = false;
		boolean isEnd = false;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pages.size(); i++) {
			ChapterContent chp = pages.get(i);
			if (chp.getPositions() == null)
				continue;
			TextPosition chpStartPosition = chp.getStartPosition();
			TextPosition chpEndPostion = chp.getEndPosition();

			if (!isStart) {
				// On the page containing startPosition, the characters from the first to the last
				// one inside [startPosition, endPosition] are appended; the end counts as reached
				// here only if that last character equals endPosition exactly.
				if (startPosition.compareTo(chpStartPosition) >= 0
						&& startPosition.compareTo(chpEndPostion) <= 0) {
					int startIndex = -1;
					int endIndex = -1;
					for (int j = 0; j < chp.getPositions().length; j++) {
						TextPosition temPosition = chp.getPositions()[j];
						if (temPosition.compareTo(startPosition) >= 0
								&& temPosition.compareTo(endPosition) <= 0) {
							if (startIndex == -1) {
								startIndex = j;
								endIndex = startIndex;
							} else {
								endIndex = j;
							}
						}
					}
					if (endIndex != -1) {
						sb.append(chp.getText().substring(startIndex, endIndex + 1));
						if (chp.getPositions()[endIndex]
								.compareTo(endPosition) == 0) {
							isEnd = true;
						}
					} else if (startIndex != -1) {
						sb.append(chp.getText().substring(startIndex));
					}
					isStart = true;
				}
			} else if (isStart && !isEnd) {
				if (endPosition.compareTo(chpStartPosition) >= 0
						&& endPosition.compareTo(chpEndPostion) <= 0) {
					int endIndex = -1;

					for (int j = 0; j < chp.getPositions().length; j++) {
						TextPosition temPosition = chp.getPositions()[j];
						if (temPosition.compareTo(startPosition) >= 0
								&& temPosition.compareTo(endPosition) <= 0) {
							endIndex = j;
						} else {
							if (endIndex != -1)
								break;
						}
					}
					sb.append(chp.getText().substring(0, endIndex + 1));
					isEnd = true;
				} else {
					sb.append(chp.getText());
				}
				if (endPosition.compareTo(chpEndPostion) == 0) {
					isEnd = true;
				}
			}

			if (isStart && isEnd) {
				return sb.toString();
			}
		}
		// If the end is never reached, the gathered text is dropped and an empty string is
		// returned.
		return "";
	}

	public synchronized void initPages(PageLayout readerInfo) {
		// Both lists and indices are reset first, so a null layout leaves the window empty and
		// loaded unchanged.
		clearPages();

		if (readerInfo == null)
			return;

		int pageCount = readerInfo.getLineCount();
		int baseIndex = pageCount / 2;

		for (int i = 0; i < pageCount; i++) {
			ChapterContent page = null;
			// A page that fails to build is logged and left out, so every later page sits one
			// index lower.
			try {
				page = createPage(readerInfo, i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (page != null) {
				pagesFront.add(page);
			}
		}
		previousInfo = readerInfo;
		currentInfo = readerInfo;
		loaded = true;
	}

	/**
	 * 翻页
	 *
	 * @param nextDirection
	 *            是否向后翻页
	 * @param page
	 */
	public boolean turnPage(boolean nextDirection, ReaderTextPage page) {


		// Forward moves both ends up by one, dropping the first page and appending the next, so
		// the window keeps its size; backward mirrors this and stops at firstIndex 0.
		if (nextDirection) {
			if (currentIndex + 1 >= getPageCount()) {
				return false;
			}
			firstIndex++;
			page.removeFirst();

			page.append(getPage(++currentIndex));
		} else {
			if (firstIndex <= 0) {
				return false;
			}
			currentIndex--;
			firstIndex--;

			page.removeLast();
			page.prepend(getPage(firstIndex));
		}

		return true;
	}

	public synchronized void clearPages() {
		pagesFront.clear();
		pagesBack.clear();
		currentIndex = firstIndex = 0;
	}

	/**
	 * 根据当前页所在的页数组通知输入源
	 *
	 * @param prev
	 * @param input
	 * @return
	 */
	public synchronized boolean notifyBoundary(boolean prev,
			AbstractBookInput input) {
		// With prev true, input is notified when the current page lies in pagesBack and gets
		// previousInfo; with prev false, it is notified when the first visible page lies in
		// pagesFront and gets currentInfo.
		boolean hasNotify = false;

		if (prev) {
			if (currentIndex >= pagesFront.size()) {
				input.onReachBoundary(prev, previousInfo);
				hasNotify = true;
			}
		} else if (firstIndex < pagesFront.size()) {
			input.onReachBoundary(prev, currentInfo);
			hasNotify = true;
		}
		return hasNotify;
	}

	public synchronized int getPageCount() {
		return pagesFront.size() + pagesBack.size();
	}

	public static ChapterContent createPage(PageLayout readerInfo,
			int index) {
		// index must be below the layout's line count; each line is cast to BookResource and
		// becomes one page starting at readerInfo.startPos.
		ChapterContent page = new ChapterContent(readerInfo, (BookResource) readerInfo
				.getLines().get(index), readerInfo.startPos);

		return page;
	}

	public static void setCharset(String _c) {
		// A null argument leaves the current charset in place.
		if (_c != null)
			charset = new String(_c);
	}
}
