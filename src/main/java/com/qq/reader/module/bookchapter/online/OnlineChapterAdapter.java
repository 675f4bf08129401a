/*
 * Shows a list of online chapters as ChapterAdapterItem rows, each marked as downloaded,
 * purchased, free and current or not. replaceAll fills the chapter list. setSelectedPositions and
 * setAllPurchased supply the purchase state, and toggleItem records the current chapter's
 * position. setReversed reverses the stored list in place, and getView then mirrors the recorded
 * position so the same chapter stays highlighted. setListening only takes effect once setBookType
 * has set type 1.
 */
package com.qq.reader.module.bookchapter.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.module.bookchapter.ChapterAdapterItem;

import app.mark.adapter.BaseSelectableAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class OnlineChapterAdapter extends BaseSelectableAdapter {
    public final Context context;
    /**
     * The reference is final. replaceAll and clearSelection change only its contents.
     */
    public final List<OnlineChapter> chapters = new ArrayList();
    public int bookType = 0;
    public boolean allPurchased = false;
    /**
     * -1 means no current chapter. The position counts in the unreversed order, and getView
     * mirrors it when reversed.
     */
    public int curChapterPos = -1;
    /**
     * Purchased chapter numbers, looked up 1-based by getView as position + 1. Null or empty means
     * none purchased unless allPurchased is set.
     */
    public ArrayList<Integer> purchasedChapterIndexes = null;
    public boolean nightMode = false;
    public boolean listening = false;

    public OnlineChapterAdapter(@NonNull Context context) {
        this.context = context;
    }

    public OnlineChapterAdapter(@NonNull Context context, boolean z) {
        this.context = context;
        this.nightMode = z;
    }

    @Override
    public void replaceAll(Collection<? extends Object> newData) {
        this.chapters.clear();
        this.chapters.addAll((List) newData);
    }

    @Override
    public void clearSelection() {
        this.chapters.clear();
    }

    @Override
    public int getCount() {
        List<OnlineChapter> list = this.chapters;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        List<OnlineChapter> list = this.chapters;
        // An out-of-range position yields null instead of throwing.
        if (list == null || position >= getCount() || position < 0) {
            return null;
        }
        return this.chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void toggleItem(int position) {
        // Only records the position; calling it twice with the same value changes nothing.
        this.curChapterPos = position;
    }

    @Override
    public long resolveId(long lastKey) {
        // lastKey is ignored. The key is always the stored current position, which is -1 until
        // toggleItem is called.
        return this.curChapterPos;
    }

    @Override
    public void setSelectedPositions(ArrayList<Integer> purchasedIndexes) {
        this.purchasedChapterIndexes = purchasedIndexes;
    }

    public void setAllPurchased(boolean isAllPurchased) {
        this.allPurchased = isAllPurchased;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterAdapterItem chapterAdapterItem;
        // getView expects position to be within getCount(), since the item's fields are read
        // without a null check.
        OnlineChapter item = (OnlineChapter) getItem(position);
        boolean z = false;
        // Night mode, views and book type are applied only when a row is inflated. Recycled rows
        // keep the values they were created with.
        if (convertView == null) {
            chapterAdapterItem = (ChapterAdapterItem) LayoutInflater.from(this.context).inflate(getLayoutId(), parent, false);
            chapterAdapterItem.setNightMode(this.nightMode);
            chapterAdapterItem.initViews();
            chapterAdapterItem.setBookType(this.bookType);
        } else {
            chapterAdapterItem = (ChapterAdapterItem) convertView;
        }
        chapterAdapterItem.setText(item.getChapterName());
        String chapterFilePath = OnlineTagUtils.getChapterFilePath("" + item.getBookId(), item.getChapterId());
        // A chapter counts as downloaded when its file exists on disk. A null path counts as not
        // downloaded.
        if (chapterFilePath != null) {
            chapterAdapterItem.setIsDownloaded(new File(chapterFilePath).exists(), this.downloadState);
        } else {
            chapterAdapterItem.setIsDownloaded(false, this.downloadState);
        }
        chapterAdapterItem.setListening(this.listening);
        // In reverse order the current chapter's position is mirrored
        chapterAdapterItem.setCurChapter(position == (this.reversed ? (getCount() - this.curChapterPos) - 1 : this.curChapterPos));
        if (this.allPurchased) {
            chapterAdapterItem.setPurchased(true);
        } else {
            chapterAdapterItem.setPurchased(isPurchased(position + 1));
        }
        // In the special channel, chapters not of type 11 are free and type 11 is free only when
        // unlocked. Elsewhere a non-type-11 chapter uses its own free flag, and type 11 needs both
        // the free flag and the unlock.
        if (ChannelChecker.isSpecialChannel()) {
            z = item.getChapterType() != 11 || item.isFreeBookUnLocked();
        } else if (item.getChapterType() != 11) {
            z = item.getBooleanIsFree();
        } else if (item.getBooleanIsFree() && item.isFreeBookUnLocked()) {
            z = true;
        }
        chapterAdapterItem.setIsFree(z);
        // The last row gets no divider.
        chapterAdapterItem.setDividerVisiable(position != getCount() - 1);
        chapterAdapterItem.setLockIcon(this.downloadState);
        return chapterAdapterItem;
    }

    @Override
    public void setReversed(boolean isReverseOrderLine) {
        super.setReversed(isReverseOrderLine);
        List<OnlineChapter> list = this.chapters;
        if (list != null) {
            Collections.reverse(list);
        }
    }

    /**
     * Linear scan of the purchased numbers. A null or empty list means nothing is purchased.
     */
    public final boolean isPurchased(int chapterId) {
        ArrayList<Integer> arrayList = this.purchasedChapterIndexes;
        if (arrayList == null || arrayList.size() == 0) {
            return false;
        }
        Iterator<Integer> it = this.purchasedChapterIndexes.iterator();
        while (it.hasNext()) {
            if (it.next().intValue() == chapterId) {
                return true;
            }
        }
        return false;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setListening(boolean listening) {
        // Ignored unless bookType is 1, so setBookType must be called first.
        if (this.bookType == 1) {
            this.listening = listening;
        }
    }
}
