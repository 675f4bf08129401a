/*
 * Feeds a list view with one AudioChapterAdapterItem row per chapter, tagging each row from public
 * flags and id lists that callers set beforehand. getView sorts each chapter into free, paid or
 * entry by its runtime type (OnlineChapter or LocalChapter), the edition check and the two id
 * lists. It asks the shared AudioPlayController which chapter is playing and checks on disk
 * whether the chapter's file exists. Setters only store values and never refresh the list.
 * isCurrentChapter mirrors the playing index only when reversed is set, so that flag has to match
 * whether reverseOrder has been applied.
 */
package com.qq.reader.audiobook.detailpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.qq.reader.audiobook.R;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.entity.audio.player.core.LocalChapter;
import com.ixlefen.readbase.model.Chapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.audio3.AudioPlayController;

public class AudioChapterAdapter extends BaseAdapter {
  /**
   * Backing list read by position in getView; it is final, so setData clears and refills it rather
   * than swapping in the caller's collection.
   */
  public final List<Chapter> chapters = new ArrayList();

  public Context context;

  public int curChapterIndex = -1;
  public boolean showCurrentChapter = false;
  /**
   * Positions counted from one, matched against position + 1 by isFreeChapter; null or empty means
   * no chapter is marked.
   */
  public ArrayList<Integer> freeChapterIds;
  public ArrayList<Integer> paidChapterIds;
  /**
   * When true, every row counts as a discount row in getView, whatever freeChapterIds holds.
   */
  public boolean freeTagVisible = false;
  /**
   * buyAllMode and freeMode each make every online chapter free, but only outside the free
   * edition.
   */
  public boolean buyAllMode = false;
  public boolean freeMode = false;
  public boolean reversed;
  public boolean listening;
  public boolean nightMode = false;
  public boolean showVipIcon = false;
  public boolean showProgress = false;
  public boolean vipOnly;

  public AudioChapterAdapter(@NonNull Context context) {
    this.context = context;
  }

  /**
   * The cast needs a List at runtime, but element types go unchecked because generics are erased.
   * No change notification is sent, so the caller has to refresh the view.
   */
  public void setData(Collection<?> data) {
    chapters.clear();
    chapters.addAll((List<? extends Chapter>) data);
  }

  @Override
  public int getCount() {
    return chapters == null ? 0 : chapters.size();
  }

  @Override
  public Chapter getItem(int position) {
    // Out-of-range positions give null instead of throwing.
    return (chapters == null || position >= getCount() || position < 0) ? null :
        chapters.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Linear scan comparing each unboxed id with the argument. For example, ids [1, 3] with row
   * position 1 (argument 2) gives false.
   */
  public final boolean isFreeChapter(int chapterIndexFromOne) {
    if (freeChapterIds == null || freeChapterIds.isEmpty()) {
      return false;
    }
    for (Integer freeChapterId : freeChapterIds) {
      int freeId = freeChapterId.intValue();
      if (freeId == chapterIndexFromOne) {
        return true;
      }
    }

    return false;
  }

  /**
   * Same scan as isFreeChapter over paidChapterIds; getView uses it to keep listed paid chapters
   * from showing as entry rows.
   */
  public final boolean isPaidChapter(int chapterIndexFromOne) {
    if (paidChapterIds == null || paidChapterIds.isEmpty()) {
      return false;
    }
    for (Integer paidChapterId : paidChapterIds) {
      int paidId = paidChapterId.intValue();
      if (paidId == chapterIndexFromOne) {
        return true;
      }
    }

    return false;
  }

  public final boolean isCurrentChapter(int position) {
    if (!showCurrentChapter) {
      return false;
    }
    // The controller's index counts from one, so subtracting 1 gives a row position.
    int index = AudioPlayController.getInstance().getChapterIndex() - 1;
    if (reversed) {
      // Mirrors the index for a reversed list: with 10 rows and controller index 3, index is 2 and
      // the row is 10 - 2 - 1 = 7, where chapter 3 sits after reversal.
      int chapterId = getCount() - index - 1;
      return chapterId == position;
    } else {
      return index == position && AudioPlayController.getInstance().getChapterIndex() != -1;
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Chapter chapter = getItem(position);
    boolean isPaidChapter = false, isFreeChapter = false;
    // Any Chapter type other than the two handled keeps an empty bookId and chapterId 0, and these
    // still go to the file lookup.
    String bookId = "";
    int chapterId = 0;

    if (chapter instanceof OnlineChapter) {
      OnlineChapter onlineChapter = (OnlineChapter) chapter;
      // isPaidChapter stays false in this branch, so whether a row is an entry depends only on the
      // free and discount checks.
      if (ChannelChecker.isFreeEdition()) {
        // only locked chapters of type 11 are not free here
        isFreeChapter = !(onlineChapter.getChapterType() == 11 && !onlineChapter.isFreeBookUnLocked());
      } else {
        // Type 11 marks a chapter as paid; in this branch it can be free only through buyAllMode
        // or freeMode.
        isPaidChapter = (onlineChapter.getChapterType() == 11);
        isFreeChapter = buyAllMode || freeMode || (!isPaidChapter && onlineChapter.getBooleanIsFree());
      }
      bookId = ((OnlineChapter) chapter).getBookId() + "";
      chapterId = ((OnlineChapter) chapter).getChapterId();
    } else if (chapter instanceof LocalChapter) {
      isFreeChapter = true;
      bookId = ((LocalChapter) chapter).getBookIdOrPath();
      chapterId = ((LocalChapter) chapter).getChapterId();
    }
    AudioChapterAdapterItem item;
    // Night mode and bindViews run only on inflation, so a recycled row keeps the night mode it
    // was created with.
    if (convertView == null) {
      item = (AudioChapterAdapterItem) LayoutInflater.from(context)
          .inflate(R.layout.audio_chapter_item, parent, false);
      item.setNightMode(nightMode);
      item.bindViews();
    } else {
      item = (AudioChapterAdapterItem) convertView;
    }
    // Resets a recycled row so no indicator from its previous chapter survives.
    item.hideAllViews();

    item.setText(chapter.getChapterName());

    item.setListening(listening);

    boolean isCurChapterFlag = isCurrentChapter(position);
    item.setCurChapter(isCurChapterFlag);

    boolean isDiscountChapter = freeTagVisible || isFreeChapter(position + 1);
    // A row is an entry if it is paid but not in paidChapterIds, or if it is neither free,
    // discounted nor paid. For example, a type-11 chapter at position 4 with paidChapterIds [5] is
    // not an entry.
    boolean isChapterEntry = (isPaidChapter && !isPaidChapter(position + 1)) || (!isFreeChapter
        && !isDiscountChapter && !isPaidChapter);
    boolean isVipOnly = isFreeChapter && showVipIcon;

    // The progress indicator appears only on discount rows, and only while showProgress is set.
    item.updateStatusViews(isDiscountChapter && showProgress, isChapterEntry, isVipOnly);
    String contentFilePath = OnlineTagUtils.getChapterFilePath(bookId, chapterId);
    // A null path and a missing file both mark the row as not downloaded. The file check runs on
    // every bind.
    if (contentFilePath != null) {
      File file = new File(contentFilePath);
      if (file.exists()) {
        item.setIsDownloaded(true);
      } else {
        item.setIsDownloaded(false);
      }
    } else {
      item.setIsDownloaded(false);
    }
    return item;
  }

  /**
   * Reverses the list in place and invalidates the view, but leaves reversed untouched.
   */
  public void reverseOrder() {
    Collections.reverse(chapters);
    notifyDataSetInvalidated();
  }

  public void setCurChapterIndex(int curIndex) {
    curChapterIndex = curIndex;
  }

  public void setFreeTagVisible(boolean visible) {
    freeTagVisible = visible;
  }

  public void setBuyAllMode(boolean buyAllMode) {
    this.buyAllMode = buyAllMode;
  }

  public void setListening(boolean listening) {
    this.listening = listening;
  }

  public void setFreeChapterIds(ArrayList<Integer> freeChapterIds) {
    this.freeChapterIds = freeChapterIds;
  }

  public void setShowCurrentChapter(boolean showCurrentChapter) {
    this.showCurrentChapter = showCurrentChapter;
  }

  public void setPaidChapterIds(ArrayList<Integer> paidChapterIds) {
    this.paidChapterIds = paidChapterIds;
  }

  public void setReversed(boolean reversed) {
    this.reversed = reversed;
  }

  public void setVipOnly(boolean vipOnly) {
    this.vipOnly = vipOnly;
  }

  public void setFreeMode(boolean freeMode) {
    this.freeMode = freeMode;
  }
}
