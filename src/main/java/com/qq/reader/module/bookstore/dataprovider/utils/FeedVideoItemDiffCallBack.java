/*
 * Supplies DiffUtil with the rules for comparing two lists of bookstore data items, so changed
 * rows can be found instead of treating the whole list as new. setLists must be called before any
 * diff runs, because the size and comparison methods read both fields directly and a null list
 * throws. DiffUtil pairs rows with areItemsTheSame and then asks areContentsTheSame about each
 * pair. A pair must share a class, and its contents are judged element by element on the
 * DataItemBean each item holds.
 */
package com.qq.reader.module.bookstore.dataprovider.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FeedVideoBigPictureCard;
import com.tencent.mars.xlog.Log;

import app.bookstore.base.BaseDataItem;

import java.util.List;

public class FeedVideoItemDiffCallBack extends DiffUtil.Callback {
    /**
     * Both lists are kept by reference, so changing either one while a diff runs changes its
     * result.
     */
    public List<BaseDataItem> oldList;
    public List<BaseDataItem> newList;

    public void setLists(List<BaseDataItem> oldList, List<BaseDataItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    /**
     * 原来的List和新的List的集合size
     *
     * @return
     */
    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    /**
     * 判断是否是同一个Item
     *
     * @param oldItemPosition 旧数据List中的位置
     * @param newItemPosition 新数据List中的位置
     * @return true:是同一个Item false:不是同一个Item
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // 比较2个Item是否相同，如果不相同的话，取NewDataList中的Item进行刷新显示
        BaseDataItem oldDatabase = oldItemPosition < oldList.size() ? oldList.get(oldItemPosition) : null;
        // An old position past the end gives null and so false, but newItemPosition is read
        // without a bounds check.
        BaseDataItem newDatabase = newList.get(newItemPosition);
        // 相同的话就取oldDatabase中的Item
        if (oldDatabase == null || newDatabase == null || oldDatabase.getClass() != newDatabase.getClass()) {
            return false;
        }

        // For video big-picture cards, a change in full-span layout alone still counts as the same
        // item; otherwise the card ids must match.
        if (oldDatabase instanceof FeedVideoBigPictureCard && newDatabase instanceof FeedVideoBigPictureCard) {
            FeedVideoBigPictureCard oldCard = (FeedVideoBigPictureCard) oldDatabase;
            FeedVideoBigPictureCard newCard = (FeedVideoBigPictureCard) newDatabase;
            if (oldCard.isFullSpan() != newCard.isFullSpan()) {
                return true;
            }

            return oldCard.getCardId() == newCard.getCardId();
        }

        // Any other pair of the same class is treated as the same item, leaving areContentsTheSame
        // to decide whether it is rebound.
        return true;
    }

    /**
     * 当前Item的内容是否相同
     *
     * @param oldItemPosition 旧数据List中的位置
     * @param newItemPosition 新数据List中的位置
     * @return true:内容相同 false:内容不相同
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        try {
            BaseDataItem oldDatabase = oldItemPosition < oldList.size() ? oldList.get(oldItemPosition) : null;
            BaseDataItem newDatabase = newList.get(newItemPosition);
            // getData is cast to DataItemBean below, so data of another type throws
            // ClassCastException, which the outer catch turns into false.
            if (oldDatabase == null || newDatabase == null || oldDatabase.getData() == null || newDatabase.getData() == null) {
                return false;
            }
            //如果元素个数都不一样，肯定不一样
            if (((DataItemBean) oldDatabase.getData()).getElements() == null
                    || ((DataItemBean) newDatabase.getData()).getElements() == null
                    || ((DataItemBean) oldDatabase.getData()).getElements().size() != ((DataItemBean) newDatabase.getData()).getElements().size()) {
                return false;
            }
            int diff = 0;
            try {
                for (int i = 0; i < ((DataItemBean) oldDatabase.getData()).getElements().size(); i++) {
                    DataItemElement oldElement = ((DataItemBean) oldDatabase.getData()).getElements().get(i);
                    DataItemElement newElement = ((DataItemBean) newDatabase.getData()).getElements().get(i);
                    // Each text field counts as equal when both sides are null; for example, old
                    // title "A" against a null new title, or a null old title against "B", both
                    // mark the element as different. qurl is compared without a null check, so a
                    // null old qurl throws and the inner catch returns false.
                    if (((oldElement.getVideoTitle() != null || newElement.getVideoTitle() != null)
                            && (oldElement.getVideoTitle() == null
                            || !oldElement.getVideoTitle().equals(newElement.getVideoTitle())))
                            || ((oldElement.getTitle() != null || newElement.getTitle() != null)
                            && (oldElement.getTitle() == null
                            || !oldElement.getTitle().equals(newElement.getTitle())))
                            || ((oldElement.getCoverUrl() != null || newElement.getCoverUrl() != null)
                            && (oldElement.getCoverUrl() == null
                            || !oldElement.getCoverUrl().equals(newElement.getCoverUrl())))
                            || ((oldElement.getPlayUrl() != null || newElement.getPlayUrl() != null)
                            && (oldElement.getPlayUrl() == null
                            || !oldElement.getPlayUrl().equals(newElement.getPlayUrl())))
                            || oldElement.getTotalCount() != newElement.getTotalCount()
                            || !oldElement.getQurl().equals(newElement.getQurl())) {
                        // diff counts differing elements; with three elements where only the
                        // second title changed, diff ends at 1 and the result is false.
                        ++diff;
                    }
                }

            } catch (Exception ex) {
                //元素个数一样，但是里面可能有NPE
                //适应性的捕获一下
                Log.d("FeedVideo", " diff err " + ex.getMessage());
                return false;
            }

            return diff == 0;

        } catch (Exception ex) {
            //可能发生NPE等场景，捕获一下
            return false;
        }
    }
}
