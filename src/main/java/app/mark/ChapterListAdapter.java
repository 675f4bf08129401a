/*
 * Backs a chapter list view with a list of marks and tracks which chapter is current. It can
 * reverse its order and maps a reading position to the chapter that contains it. Rows are inflated
 * once and reused, and getView highlights the current chapter, taking the reversed order into
 * account.
 */
package app.mark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookchapter.ChapterAdapterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import app.mark.adapter.BaseSelectableAdapter;

public class ChapterListAdapter extends BaseSelectableAdapter {
    public boolean nightMode;
    public final ArrayList<Mark> marks;
    public ArrayList<Integer> freeChapterIndexes;
    /**
     * Index into marks in their stored order. toggleItem and resolveId set it.
     */
    public long curChapterIndex;

    public ChapterListAdapter() {
        nightMode = false;
        marks = new ArrayList<Mark>();
        freeChapterIndexes = new ArrayList<Integer>();
        curChapterIndex = 0L;
    }

    @Override
    public int getCount() {
        if (this.marks == null) return 0;
        // Reads lock on the marks list. replaceAll, clearSelection and resolveId touch it without
        // that lock.
        synchronized (marks) {
            return marks.size();
        }
    }

    @Override
    public Object getItem(int index) {
        // Out-of-range indexes, including any index into an empty list, return null instead of
        // throwing.
        if (index >= getCount() || index < 0) {
            return null;
        }
        synchronized (marks) {
            return marks.get(index);
        }
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ChapterAdapterItem chapterTv;
        if (view == null) {
            chapterTv = (ChapterAdapterItem) LayoutInflater.from(BaseApplication.Companion.getInstance().getApplicationContext()).inflate(getItemLayoutId(),
                    parent, false);
            chapterTv.setNightMode(nightMode);
            chapterTv.initViews();
        } else {
            chapterTv = (ChapterAdapterItem) view;
        }
        Mark mark = (Mark) getItem(index);
        chapterTv.setText(mark.getDescriptionStr());

        boolean isChapterDownloaded;
        // The downloaded state is always passed as true here, and the free flag is set to true
        // below.
        isChapterDownloaded = true;
        chapterTv.setIsDownloaded(isChapterDownloaded, downloadState);

        // In reversed mode the highlighted row is mirrored. With 10 chapters and current index 2,
        // row 7 is highlighted.
        long displayCurChapterIdx = reversed ? (getCount() - curChapterIndex - 1) : curChapterIndex;
        chapterTv.setCurChapter(displayCurChapterIdx == index);

        mark.getPercentStr();
        chapterTv.setIsFree(true);

        // Only the last row hides its divider.
        if (index == getCount() - 1) {
            chapterTv.setDividerVisiable(false);
        } else {
            chapterTv.setDividerVisiable(true);
        }
        return chapterTv;
    }

    @Override
    public void setSelectedPositions(ArrayList<Integer> dradeLioIndexes)
    {
        this.freeChapterIndexes = dradeLioIndexes;
    }

    @Override
    public void replaceAll(Collection<? extends Object> chapterList)
    {
        // Appends to the marks already held rather than replacing them. Elements must be Mark
        // objects, or the cast fails when rows are read.
        if (chapterList != null) {
            this.marks.addAll((Collection<? extends Mark>) chapterList);
        }
    }

    @Override
    public void clearSelection() {
        // Empties the chapter list itself.
        marks.clear();
    }

    @Override
    public void toggleItem(int curChaptIndex)
    {
        this.curChapterIndex = curChaptIndex;
    }

    /**
     * Finds the chapter that contains the given position, stores it as the current
     * chapter and returns its index.
     */
    @Override
    public long resolveId(long pageIndex)
    {
        if (marks == null || marks.isEmpty()) return 0L;
        int startList = -1;
        boolean pageInIndex = false;
        for (int i = 0; i < marks.size(); i++) {
            Mark mark = marks.get(i);
            long chapterPoint = mark.getStartPoint();
            if (chapterPoint >= pageIndex) {
                if (chapterPoint == pageIndex) {
                    curChapterIndex = i;
                } else {
                    curChapterIndex = Math.max(i - 1, 0);
                }
                pageInIndex = true;
                break;
            }
            // Records the first index from 2 to size-2 whose start point is negative. If no start
            // reaches the position, the chapter before it becomes current: points 0, 100, 200, -1,
            // -1, 400 with position 500 give index 2.
            if ((i > 1) && (i < marks.size() - 1) && (startList < 0) &&
                    (chapterPoint < 0L)) {
                startList = i;
            }
        }
        if ((!pageInIndex) && (startList > 0)) {
            curChapterIndex = (startList - 1);
            pageInIndex = true;
        }
        if (!pageInIndex) curChapterIndex = Math.max(marks.size() - 1, 0);
        return curChapterIndex;
    }

    @Override
    public void setReversed(boolean isReverse)
    {
        super.setReversed(isReverse);
        // Reverses the list in place on every call, whatever isReverse is, so the stored order
        // depends on how many calls have been made.
        if (marks != null)
            Collections.reverse(marks);
    }

    public ChapterListAdapter(boolean nightMode) {
        this();
        this.nightMode = nightMode;
    }
    public int getItemLayoutId() {
        // The row layout comes from the base adapter, and getView inflates it as a
        // ChapterAdapterItem.
        return getLayoutId();
    }
}
