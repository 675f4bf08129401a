/*
 * Names a page by its chapter id and its page index within that chapter, and carries a mutable
 * offset alongside them. Equality and hashing use only the chapter id and the page index, so two
 * locations that differ only in offset are equal and collide as map keys.
 */
package com.qq.reader.module.scroll.core;

import android.util.Log;

import java.util.Objects;

/**
 * 地址位置封装类
 *
 */
public class PageLocation {

	public final long chapterId;
	/**
	 * 当前页的位置
	 */
	public int pageIndex;
	/**
	 * 偏移量
	 */
	public int offset;

	/**
	 * The offset starts at 0 and changes only through setOffset or the public field.
	 */
	public PageLocation(long chapterId, int pageIndex) {
		Log.d("LocalTxt", "PageLocation" + chapterId);
		this.chapterId = chapterId;
		this.pageIndex = pageIndex;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PageLocation address = (PageLocation) o;
		return chapterId == address.chapterId &&
				pageIndex == address.pageIndex;
	}

	@Override
	public int hashCode() {
		return Objects.hash(chapterId, pageIndex);
	}

	public long getChapterId() {
		return chapterId;
	}

	public int getOffset() {
		return offset;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	@Override
	public String toString() {
		return "PageLocation{" +
				"id=" + chapterId +
				", pageIndex=" + pageIndex +
				", offset=" + offset +
				'}';
	}
}
