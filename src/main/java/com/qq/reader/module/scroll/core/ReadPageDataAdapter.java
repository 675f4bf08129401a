/*
 * Holds the pages of several chapter buffers in two forms: one flat display list, and a list per
 * buffer id. It also keeps the buffer ids ordered by the comparator. onNewBuffComing places an
 * incoming buffer at the tail, at the head, over its old pages, or between two held buffers,
 * updates all three structures and sends the matching insert, change or remove notification. trim2
 * drops buffers outside the window that BufferWindow reports, while removeLoadingPage and
 * appendEndPage work only at the end of the flat list. The three structures have to change
 * together, because flat positions are found by searching the flat list for a buffer's first page.
 */
package com.qq.reader.module.scroll.core;

import android.util.Log;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reader.page.ReadPageInfo;
import chapter.ChapterPage;

import jh.BufferWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import java.util.Vector;

/**
 * 阅读页的 adapter
 * 只负责管理一些 {@link ReadPageInfo} 和相关增删改查
 * 比较彻底的只做一些数据操作
 */
public class ReadPageDataAdapter extends ScrollAdapter<ReadPageInfo> {

	/**
	 * Buffer 数据源列表，用于展示
	 */
	public final List<ReadPageInfo> pageInfoList = new ArrayList<>();
	/**
	 * 以 bufferId 为键的 bufferSparseArray
	 */
	public final LongSparseArray<List<ReadPageInfo>> bufferSparseArray = new LongSparseArray<>();
	/**
	 * Buffer ids in comparator order; the first is the head and the last is the tail that
	 * isBeforeHead and isAfterTail compare against.
	 */
	public final ArrayList<Long> bufferIdList = new ArrayList<>();
	/**
	 * Orders buffer ids: compare(a, b) < 0 means a comes before b.
	 */
	public BufferComparator comparator;
	/**
	 * Asked for the first visible chapter id when a buffer in the middle gains pages.
	 */
	public final ResourceLoadProgressListener bookInfo;
	/**
	 * May be null; getBufferWindow then reports an empty window.
	 */
	public final BufferWindow bufferWindow;

	public ReadPageDataAdapter(BufferComparator comparator, ResourceLoadProgressListener bookInfo
			, BufferWindow bufferWindow) {
		this.comparator = comparator;
		this.bookInfo = bookInfo;
		this.bufferWindow = bufferWindow;
	}

	/**
	 * 清除所有数据，回到最开始的位置
	 */
	public void clearAll() {
		// Clears the three structures together and sends no notification.
		pageInfoList.clear();
		bufferIdList.clear();
		bufferSparseArray.clear();
	}

	/**
	 * Ids to keep; an empty list means no window, which trim2 treats as keep everything.
	 */
	public final List<Long> getBufferWindow() {
		return bufferWindow != null ? bufferWindow.getRetainedChapterIds() : new ArrayList<>();
	}

	@NonNull
	public List<ReadPageInfo> getPages() {
		return pageInfoList;
	}

	/**
	 * Looks up the chapter's list first, then the page index in it; an unknown chapter or an index
	 * at or past the list size gives null.
	 */
	public ReadPageInfo getPageInfo(PageLocation location) {
		if (location == null) {
			return null;
		}
		List<ReadPageInfo> readPageList = bufferSparseArray.get(location.getChapterId());
		if (readPageList != null && readPageList.size() > 0 && location.getPageIndex() < readPageList.size()) {
			return readPageList.get(location.getPageIndex());
		}
		return null;
	}

	/**
	 * Page count of the buffer, or 0 for an id that is not held.
	 */
	public int getPageCount(long bufferId) {
		if (bufferSparseArray.get(bufferId) != null) {
			return bufferSparseArray.get(bufferId).size();
		}
		return 0;
	}

	/**
	 * Scans every buffer in key order and returns the first one whose list contains the page (by
	 * equals), with its index; the offset stays 0. If no buffer holds the page, an error is logged
	 * and null is returned.
	 */
	@Nullable
	public PageLocation findLocation(ReadPageInfo pageInfo) {
		if (bufferSparseArray != null && bufferSparseArray.size() > 0) {
			for (int i = 0; i < bufferSparseArray.size(); i++) {
				long keyAt = bufferSparseArray.keyAt(i);
				List<ReadPageInfo> readPageList = bufferSparseArray.get(keyAt);
				if (readPageList != null) {
					int indexOf = readPageList.indexOf(pageInfo);
					if (indexOf >= 0) {
						return new PageLocation(keyAt, indexOf);
					}
				}
			}
		}
		Log.e("ReadPageDataAdapter", "ReadPageInfo not found in list!!!ReadPageInfo:" + pageInfo);
		return null;
	}

	/**
	 * 是不是头部章节数据
	 */
	public boolean isHead(ReadPageInfo readPageInfo) {
		// 仅内容页
		if (readPageInfo.getPageType() != 3) {
			return false;
		}
		if (pageInfoList.size() == 0) {
			return false;
		}
		// Compared by identity, so only the very object at position 0 counts as the head.
		return pageInfoList.get(0) == readPageInfo;
	}

	/**
	 * True when bufferId sorts before the current head id; with no buffers held, any id counts.
	 * For example, with ids 5 to 9 held, compare(3, 5) < 0 gives true.
	 */
	public final boolean isBeforeHead(long bufferId) {
		if (bufferIdList.size() > 0) {
			long head = bufferIdList.get(0);
			return comparator.compare(bufferId, head) < 0;
		} else {
			return true;
		}
	}

	public boolean isTail(ReadPageInfo readPageInfo) {
		// 仅内容页
		if (readPageInfo.getPageType() != 3) {
			return false;
		}
		if (pageInfoList.size() == 0) {
			return false;
		}
		// Compared by identity with the last item of the flat list.
		return pageInfoList.get(pageInfoList.size() - 1) == readPageInfo;
	}

	/**
	 * True when the current tail sorts before bufferId, or when no buffer is held. An id equal to
	 * the tail gives false, so a reloaded tail buffer goes to the replace path.
	 */
	public final boolean isAfterTail(long bufferId) {
		if (bufferIdList.size() > 0) {
			long tail = bufferIdList.get(bufferIdList.size() - 1);
			return comparator.compare(tail, bufferId) < 0;
		} else {
			return true;
		}
	}

	/**
	 * Merges the pages of one buffer. An empty list is ignored; otherwise the list is copied into
	 * a new ArrayList, so later edits to the caller's list don't reach the adapter. The cases are
	 * tried in this order: empty adapter, after the tail, before the head, already held (replace),
	 * and new buffer in the middle.
	 */
	public void onNewBuffComing(final long bufferId, @NonNull List<? extends ReadPageInfo> newPageInfoList) {
		//如果list为空,就不处理了
		if (newPageInfoList.isEmpty()) {
			return;
		}
		Log.e("ReadPageDataAdapter", " onNewBuffComing " + bufferId);
		List<ReadPageInfo> readPageInfoList = new ArrayList<ReadPageInfo>(newPageInfoList);

		Log.i("ReadPageDataAdapter", "onNewBuffComing,buffId:" + bufferId + ",size:" + readPageInfoList.size());

		// Runs for every non-empty incoming buffer, before any structure changes.
		notifyStableIdChanged(bufferId);

		if (pageInfoList.isEmpty()) {
			Log.i("ReadPageDataAdapter", "源数据为空，DataSetChanged，buffId：" + bufferId);
			//最开始，列表为空，直接加入
			pageInfoList.addAll(readPageInfoList);
			bufferIdList.add(bufferId);
			bufferSparseArray.put(bufferId, readPageInfoList);

			// The list was empty, so a full data-set change is sent instead of a range insert.
			notifyChanged();
			return;
		} else {
			//插入
			if (isAfterTail(bufferId)) {    //在尾部插入章节
				Log.i("ReadPageDataAdapter", "插到尾部，buffId：" + bufferId);
				bufferIdList.add(bufferId);
				// The insert starts at the old size; for example, 12 pages held plus 5 new ones
				// give notifyItemRangeInserted(12, 5).
				int tmpIndex = pageInfoList.size();
				pageInfoList.addAll(readPageInfoList);
				bufferSparseArray.put(bufferId, readPageInfoList);

				notifyItemRangeInserted(tmpIndex, readPageInfoList.size());
			} else if (isBeforeHead(bufferId)) { //在头部插入章节
				Log.i("ReadPageDataAdapter", "插到头部，buffId：" + bufferId);
				bufferIdList.add(0, bufferId);
				pageInfoList.addAll(0, readPageInfoList);
				bufferSparseArray.put(bufferId, readPageInfoList);

				notifyItemRangeInserted(0, readPageInfoList.size());
			} else {
				// Reached only when head <= bufferId <= tail by the comparator, either for a
				// buffer that is already held or for a new one between two held buffers.
				List<ReadPageInfo> oldReadPageInfoList = bufferSparseArray.get(bufferId);
				if (bufferIdList.contains(bufferId) && oldReadPageInfoList != null && oldReadPageInfoList.size() > 0) {
					//有旧数据
					int tmpOldSize = oldReadPageInfoList.size();
					int tmpNewSize = readPageInfoList.size();
					// Flat position of the old buffer's first page, found by equals; the change
					// and insert notifications below start from it.
					int startIndex = pageInfoList.indexOf(oldReadPageInfoList.get(0));
					Log.i("ReadPageDataAdapter", "插到中间，替换旧数据，buffId：" + bufferId + ",mPageInfoList.size():" + pageInfoList.size() + ",startIndex:" + startIndex + ",oldCount:" + tmpOldSize + ",newCount:" + tmpNewSize);
					if (startIndex < 0) {
						Log.e("ReadPageDataAdapter", "onNewBuffComing,startIndex < 0!!!" + ",buffId:" + bufferId + ",oldList.get(0):" + oldReadPageInfoList.get(0) + ",mPageInfoList:" + pageInfoList);
					}
					// Equal counts: each old page is swapped in place for the new page at the same
					// index, then one change range covers them all. For example, 4 old and 4 new
					// pages at startIndex 20 change positions 20 to 23.
					if (tmpOldSize == tmpNewSize) {
						//旧新数据一样多，先把旧数据替换成新数据，然后再刷新 notifyItemRangeChanged
						for (int i = 0; i < tmpOldSize; i++) {
							ReadPageInfo oldReadPageInfo = oldReadPageInfoList.get(i);
							ReadPageInfo newReadPageInfo = readPageInfoList.get(i);
							int tmpScrollIndex = pageInfoList.indexOf(oldReadPageInfo);
							if (tmpScrollIndex >= 0) {
								pageInfoList.set(tmpScrollIndex, newReadPageInfo);
							}
						}
						bufferSparseArray.put(bufferId, readPageInfoList);

						notifyItemRangeChangedWithPayload(startIndex, tmpOldSize, "payload");
					} else if (tmpOldSize < tmpNewSize) {
						//新数据比旧数据多，先把旧数据替换成新数据，再插入新增的页面
						List<ReadPageInfo> newChangedList = new ArrayList<>();
						newChangedList.addAll(readPageInfoList);
						List<ReadPageInfo> oldChangedList = new ArrayList<>();
						List<ReadPageInfo> newItemList = new ArrayList<>();
						// -10001 is treated as no visible chapter. When the buffer sorts before
						// the first visible chapter, the old pages are matched to the last new
						// pages and the extra pages go in front of them. Otherwise they are
						// matched to the first new pages and the extras go after them.
						long screenTopChapterId = bookInfo.getFirstVisibleChapterId();
						if (screenTopChapterId != -10001L
								&& comparator.compare(bufferId, screenTopChapterId) < 0) {//顶部buffId比屏幕第一个可见的页面小
							Log.i("ReadPageDataAdapter", "onNewBuffComing screenFirstChapterId:" + screenTopChapterId + ",buffId:" + bufferId);
							bookInfo.getFirstChapterId();
							for (int i = 0; i < tmpOldSize; i++) {
								ReadPageInfo oldReadPageInfo = oldReadPageInfoList.get(i);
								// Old page i maps to new page (new - old + i); for example, 3 old
								// and 5 new pages map to new indexes 2, 3 and 4, so new pages 0
								// and 1 are the extras.
								ReadPageInfo newReadPageInfo = newChangedList.get((tmpNewSize - tmpOldSize + i));
								oldChangedList.add(oldReadPageInfo);
								newItemList.add(newReadPageInfo);
								int tmpScrollIndex = pageInfoList.indexOf(oldReadPageInfo);
								if (tmpScrollIndex >= 0) {
									pageInfoList.set(tmpScrollIndex, newReadPageInfo);
								}
							}
							// Holds only the matched pages while the change is sent; it is
							// replaced by the full new list after the insert.
							bufferSparseArray.put(bufferId, newItemList);
							notifyItemRangeChangedWithPayload(startIndex, tmpOldSize, "payload");

							//再将新vector的新增page加入到数据列表中
							for (ReadPageInfo removeInfo : newItemList) {
								newChangedList.remove(removeInfo);
							}
							// The extras go in at startIndex and push the matched pages back; for
							// example, startIndex 20 with 2 extras puts them at 20 and 21.
							pageInfoList.addAll(startIndex, newChangedList);
							bufferSparseArray.put(bufferId, readPageInfoList);
							notifyItemRangeInserted(startIndex, tmpNewSize - tmpOldSize);
						} else {
							// Old page i maps to new page i, so the extras are the tail of the new
							// list.
							for (int i = 0; i < tmpOldSize; i++) {
								ReadPageInfo oldReadPageInfo = oldReadPageInfoList.get(i);
								ReadPageInfo newReadPageInfo = newChangedList.get(i);
								oldChangedList.add(oldReadPageInfo);
								newItemList.add(newReadPageInfo);
								int tmpScrollIndex = pageInfoList.indexOf(oldReadPageInfo);
								if (tmpScrollIndex >= 0) {
									pageInfoList.set(tmpScrollIndex, newReadPageInfo);
								}
							}
							bufferSparseArray.put(bufferId, newItemList);
							notifyItemRangeChangedWithPayload(startIndex, tmpOldSize, "payload");

							//再将新vector的新增page加入到数据列表中
							for (ReadPageInfo removeInfo : newItemList) {
								newChangedList.remove(removeInfo);
							}
							// The extras go right after the buffer's old span; for example,
							// startIndex 20 with 3 old pages puts 2 extras at 23 and 24.
							pageInfoList.addAll(startIndex + tmpOldSize, newChangedList);
							bufferSparseArray.put(bufferId, readPageInfoList);
							notifyItemRangeInserted((startIndex + tmpOldSize), tmpNewSize - tmpOldSize);
						}
					} else {
						//旧的比新的多，先将老数据和新数据一一替换，然后再删除多出的旧数据
						List<ReadPageInfo> newItem = new ArrayList<>();
						List<ReadPageInfo> oldChangedList = new ArrayList<>();
						// The first tmpNewSize old pages are swapped for the new pages; the old
						// pages left over are the ones to drop.
						for (int i = 0; i < tmpNewSize; i++) {
							ReadPageInfo oldReadPageInfo = oldReadPageInfoList.get(i);
							ReadPageInfo newReadPageInfo = readPageInfoList.get(i);
							oldChangedList.add(oldReadPageInfo);
							newItem.add(newReadPageInfo);
							int tmpScrollIndex = pageInfoList.indexOf(oldReadPageInfo);
							if (tmpScrollIndex >= 0) {
								pageInfoList.set(tmpScrollIndex, newReadPageInfo);
							}
						}

						List<ReadPageInfo> removeList = new ArrayList<>();
						// This is the stored buffer list itself, edited in place: the matched old
						// pages are taken out, the rest are copied into removeList, and the new
						// pages are put in front.
						oldReadPageInfoList.removeAll(oldChangedList);
						removeList.addAll(oldReadPageInfoList);
						oldReadPageInfoList.addAll(0, newItem);
						bufferSparseArray.put(bufferId, oldReadPageInfoList);
						notifyItemRangeChangedWithPayload(startIndex, tmpNewSize, "payload");

						// Drops the leftover old pages from the flat list by equals, then the
						// buffer keeps only the new pages. For example, 5 old and 3 new pages at
						// startIndex 20 remove positions 23 and 24.
						pageInfoList.removeAll(removeList);
						bufferSparseArray.put(bufferId, newItem);
						notifyItemRangeRemoved((startIndex + tmpNewSize), tmpOldSize - tmpNewSize);
					}
				} else {
					//没有旧数据，插入到中间
					Log.i("ReadPageDataAdapter", "插到中间，没有旧数据，buffId：" + bufferId + ",buffIdList.contains():" + bufferIdList.contains(bufferId) + ",buffIdSparseArray.size():" + bufferSparseArray.size());
					// New buffer between two held ones: the ids are walked in order, and the page
					// counts of ids that sort before bufferId are summed to get the flat start
					// position and the slot in the id list.
					int startIndex = 0;
					int index = 0;
					//找出插入位置
					for (int i = 0; i < bufferIdList.size(); i++) {
						long tmpId = bufferIdList.get(i);
						// Stops at the first id that does not sort before bufferId, and index
						// keeps the last id that does. For example, ids 2, 5, 9 with 4, 6, 3 pages
						// and bufferId 7 give index 1 and startIndex 10, so 7 takes slot 2 and its
						// pages start at 10.
						if (comparator.compare(tmpId, bufferId) >= 0) {
							break;
						}
						index = i;
						startIndex += bufferSparseArray.get(tmpId).size();
					}
					bufferIdList.add(index + 1, bufferId);
					pageInfoList.addAll(startIndex, readPageInfoList);
					bufferSparseArray.put(bufferId, readPageInfoList);
					notifyItemRangeInserted(startIndex, readPageInfoList.size());
				}
			}
		}

		// Diagnostics only: logs each buffer's size, and dumps the sparse array when an id has no
		// pages.
		for (long tmpId : bufferIdList) {
			List<ReadPageInfo> readPageList = bufferSparseArray.get(tmpId);
			if (readPageList != null && readPageList.size() > 0) {
				Log.i("ReadPageDataAdapter", "tempBuffId:" + tmpId + ",size:" + readPageList.size());
			} else {
				int size = bufferSparseArray.size();
				Log.e("ReadPageDataAdapter", "tempBuffId:" + tmpId + ",ReadPageInfoList is empty ! buffIdSparseArray.size():" + size);
				for (int j = 0; j < size; j++) {
					Log.e("ReadPageDataAdapter", "j:" + j + ",ReadPageInfoList :" + bufferSparseArray.get(bufferSparseArray.keyAt(j)));
				}
			}

		}
		Log.i("ReadPageDataAdapter", "all data size:" + pageInfoList.size());
	}

	/**
	 * 剔除loading 项
	 */
	public void removeLoadingPage() {
		if (pageInfoList.isEmpty()) {
			return;
		}
		// Only the last item is checked. A loading page (type 1) there is removed and reported at
		// its old position, which equals the new size.
		ReadPageInfo lastReadPageInfo = pageInfoList.get(pageInfoList.size() - 1);
		if (lastReadPageInfo == null) {
			return;
		}
		// 1 为 loading 页
		boolean isLoadingPage = lastReadPageInfo.getPageType() == 1;
		if (isLoadingPage) {
			Log.i("ReadPageDataAdapter", "onNewBuffComing, 移除loading页");
			//移除loading
			pageInfoList.remove(pageInfoList.size() - 1);
			notifyItemRangeRemoved(pageInfoList.size(), 1);
		}
	}


	/**
	 * Removes every buffer whose id is missing from the retained window: its pages leave the flat
	 * list, its key leaves the sparse array, and its id is dropped through the iterator. An empty
	 * window removes nothing. The removal range starts at the flat position of the buffer's first
	 * page, and no notification is sent when that page is not found.
	 */
	public void trim2() {
		List<Long> buffIdWindow = getBufferWindow();
		Log.d("ReadPageDataAdapter", "trim(),buffIdWindow:" + buffIdWindow);

		if (buffIdWindow != null && buffIdWindow.size() > 0) {
			Iterator<Long> iterator = bufferIdList.iterator();
			while (iterator.hasNext()) {
				long tempBuffId = iterator.next();
				if (!buffIdWindow.contains(tempBuffId)) {
					//不在窗口范围内，移除
					Log.i("ReadPageDataAdapter", "trim(),移除id:" + tempBuffId);
					List<ReadPageInfo> readPageList = bufferSparseArray.get(tempBuffId);
					if (readPageList != null) {
						int startIndex = -1;
						int count = readPageList.size();
						if (count > 0) {
							ReadPageInfo readPageInfo = readPageList.get(0);
							startIndex = pageInfoList.indexOf(readPageInfo);
						}
						// Pages are removed by equals across the whole flat list.
						pageInfoList.removeAll(readPageList);
						bufferSparseArray.remove(tempBuffId);
						iterator.remove();
						if (startIndex >= 0) {
							notifyItemRangeRemoved(startIndex, count);
						}
					} else {
						// An id without a page list is still dropped from the id list; the rest of
						// this branch only logs state.
						iterator.remove();
						Log.e("ReadPageDataAdapter", "id:" + tempBuffId + ",ReadPageInfoList is empty ! buffIdList.size():" + bufferIdList.size());
						for (Long buff : bufferIdList) {
							Log.e("ReadPageDataAdapter", "buffId :" + buff);
						}
						int size = bufferSparseArray.size();
						Log.e("ReadPageDataAdapter", "id:" + tempBuffId + ",ReadPageInfoList is empty ! buffIdSparseArray.size():" + size);
						for (int j = 0; j < size; j++) {
							Log.e("ReadPageDataAdapter", "j:" + j + ",ReadPageInfoList :" + bufferSparseArray.get(bufferSparseArray.keyAt(j)));
						}

						Log.i("ReadPageDataAdapter", "trim(),all data size:" + pageInfoList.size());
					}
				}
			}
		}
	}

	/**
	 * A finished book's next chapter came back empty: one end-of-book page (type 4) goes after the
	 * last page, in the last page's chapter buffer. An empty adapter, or one already ending with
	 * that page, gets nothing.
	 */
	public void appendEndPage() {
		if (pageInfoList.isEmpty()) {
			return;
		}
		ReadPageInfo last = pageInfoList.get(pageInfoList.size() - 1);
		if (last.getPageType() == 4) {
			return;
		}
		// The end page has an empty ChapterPage and takes the book and chapter id of the last
		// page.
		ReadPageInfo<ChapterPage> endPage = new ReadPageInfo<>(new ChapterPage(), last.getBook());
		endPage.setPageType(4);
		endPage.setChapterId(last.getChapterId());
		pageInfoList.add(endPage);
		// The flat list gets the page in any case; the buffer list of that chapter gets it only if
		// such a buffer is held.
		List<ReadPageInfo> buffer = bufferSparseArray.get(last.getChapterId());
		if (buffer != null) {
			buffer.add(endPage);
		}
		notifyItemRangeInserted(pageInfoList.size() - 1, 1);
	}

	@Override
	public ReadPageInfo getItem(int position) {
		// A position outside the flat list throws IndexOutOfBoundsException.
		return pageInfoList.get(position);
	}

	public List<ReadPageInfo> getBufferPages(long bufferId) {
		// The stored list itself, or null for an id that is not held.
		return bufferSparseArray.get(bufferId);
	}

	public ArrayList<Long> getBufferIds() {
		// The live id list held by the adapter.
		return bufferIdList;
	}
}
