/*
 * Feeds a RecyclerView bookshelf by wrapping Mark objects into ShelfMark entries (single books or
 * category groups), keeping them sorted in shelfMarks and binding each entry to its row layout.
 * Data enters through setMarkList, setMarkArray or loadMarks and buildShelfMarks. Each of these
 * rebuilds shelfMarks, sorts it with the two static comparators, appends the recycle placeholder
 * and hands the list to setNewData. On a normal shelf outside select mode the last position is
 * that placeholder, drawn with a footer layout instead of a book. Select mode removes the
 * placeholder and the header, shows check boxes and reports selection changes through
 * SelectionListener. The methods that rebuild or edit shelfMarks lock on it, and binding a row
 * also sends exposure statistics.
 */
package com.qq.reader.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.account.AccountManager;
import app.account.LoginInfoBase;
import audio.player2.AudioPlayer;
import bookmark.BookmarkManager;
import app.config5.BookshelfSettings;
import app.config.AudioTimeSettings;
import app.xmly.AlbumExposureRecord;
import app.elrara.XmlyReporter;

import com.qq.reader.ServiceLocator;
import com.qq.reader.ServiceRouter;
import com.qq.reader.bookshelf.export.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.common.mark.MetroItem;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.BookStoreEnum;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.model.ShelfMark;
import com.qq.reader.utils.RecommendSettingStore;
import com.qq.reader.widget.ReaderCheckBox;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items are ShelfMark entries; shelfType, selectMode and resetScreen together decide which rows,
 * headers and footers appear, so most methods check them before acting.
 */
public class ShelfMarkV2Adapter extends BaseQuickAdapter<ShelfMark, BaseViewHolder> {
	/**
	 * Backing list of entries, also the monitor of every synchronized block here; being final, the
	 * lock object never changes.
	 */
	public final ArrayList<ShelfMark> shelfMarks;// 书架书籍集合
    /**
     * Entries picked in select mode, taken from the adapter's own items; updateSelectionState
     * compares its size with shelfMarks.
     */
    public volatile ArrayList<ShelfMark> selectedMarks; // 所需选中的书籍集合
    /**
     * Run when the header attaches and again whenever position 0 is bound outside select mode, so
     * it can run many times.
     */
    public Runnable pendingRunnable;
    /**
     * Category list read by isInMetroCategory and createGroupMark; while it is null, no mark is
     * grouped.
     */
    public ArrayList<MetroItem> metroItems;
    /**
     * Set true by onHeaderAttached and back to false when position 0 is bound outside select mode.
     */
    public boolean attached;
	/**
	 * When true, the logged-in user's id keys the per-book time values read in bindMarkHolder and
	 * loadMarks.
	 */
	public boolean useLoginUser= false;
    public boolean selectMode = false;// 是否是选择模式
    public boolean showAddBooks = true;
    public boolean resetScreen = false;
    public boolean filterMode = false;
    public SelectionListener selectionListener;
    public Context context;
    /**
     * selectionState is 0 for none, 1 for some and 2 when the selection size equals the shelfMarks
     * size, as computed in updateSelectionState; setSelectMode always sends 0.
     */
    public interface SelectionListener{
            void onSelectionCountChanged(int selectionState);
        }


	/**
	 * isNormalShelf is true only for 0; the footer row, the recycle placeholder and the import
	 * statistics depend on it.
	 */
	public int shelfType = 0; // 0 为普通书架
    /** 分组封面 iv_cover_book1 到 4 */
    public static final int[] COVER_IDS = {R.id.iv_cover_book1, R.id.iv_cover_book2, R.id.iv_cover_book3, R.id.iv_cover_book4};
	/**
	 * When true, each bound single book also calls showTipsView after its views are refreshed.
	 */
	public boolean showTips;


	/**
	 * Passes null to the base adapter, so no rows exist until one of the list builders calls
	 * setNewData.
	 */
	public ShelfMarkV2Adapter(Context context) {
        super(null);
		this.context = context;
		this.shelfMarks = new ArrayList<>();
		this.selectedMarks = new ArrayList<>();
	}
    /**
     * Row layout by entry kind and global layout type: with layout type 9011, single entries (type
     * 0) use the three-and-four-line layout and groups the five-line one; otherwise they use
     * single-line and group-line. getItem must return non-null here.
     */
    public int getMarkLayoutId(int position) {
        ShelfMark mark = getItem(position);
        if (BookshelfSettings.getBookshelfLayoutType() == 9011) {
            return (mark.shelfMarkType == 0) ?
                    R.layout.layout_bookshelf_item_three_and_four_line : R.layout.layout_bookshelf_item_five_line;
        } else {
            return (mark.shelfMarkType == 0) ?
                    R.layout.layout_bookshelf_item_single_line : R.layout.layout_bookshelf_item_group_line;
        }
    }
    
    /**
     * The view type is a layout resource id, which onCreateDefViewHolder inflates directly. On a
     * normal shelf outside select mode the last data position is the recycle placeholder, so it
     * gets the footer layout; with 6 data items, position 5 maps to getFooterLayoutId().
     */
    @Override
    public int getDefItemViewType(int position) {
        boolean isFootView = (getDataCount() - 1) == position;
        if (isNormalShelf()&&!selectMode&&isFootView) {
            return getFooterLayoutId();
        }
        return getMarkLayoutId(position);
    }

    /**
     * The channel check comes first; after it, layout type 9011 chooses the newer footer, and any
     * other layout type uses the default footer.
     */
    public int getFooterLayoutId() {
        if (ChannelChecker.isHongxiu() ) {
            return R.layout.layout_foot_book_view_hx;
        }
        int layoutType = BookshelfSettings.getBookshelfLayoutType();
        if (layoutType == 9011) {
            return R.layout.layout_foot_book_view_new;
        }else {
            return R.layout.layout_foot_book_view;
        }
    }
    
    /**
     * viewType is the layout id from getDefItemViewType; with a null context the holder is built
     * around a null view.
     */
    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view = context != null ? LayoutInflater.from(context).inflate(viewType, parent, false) : null;
        return createBaseViewHolder(view);
    }

    
    /**
     * Default cover for rows without an image: true (any type but 1) gives the online-book
     * drawable, false gives the audio one.
     */
    public int getCoverDrawable(boolean isBook) {
        if (isBook) {
            return R.drawable.bookshelf_default_cover_online_2_horizontal;
        } else {
            return R.drawable.bookshelf_default_cover_audio_2_horizontal;
        }
    }
    /**
     * Returns null when no item exists at that position instead of failing.
     */
    public Mark getMarkAt(int position) {
        ShelfMark item = getItem(position);
        return item == null ? null : item.currentMark;
    }

    /**
     * While the empty view shows, the count is 1 for it, 2 if headers are allowed alongside and
     * one exists, plus one if a footer exists. Otherwise it is data plus header rows, with no
     * footer row; 5 entries and one header give 6.
     */
    @Override
    public int getItemCount() {
        int emptyCount = getEmptyViewCount();
        int count = 1;
        if (emptyCount == 1) {
            if (headerAndEmptyEnable && getHeaderLayoutCount() != 0) {
                count = 2;
            }
            if (getFooterLayoutCount() != 0) {
                count++;
            }
        } else {
            count = mData.size() + getHeaderLayoutCount();
        }
        return count;
    }
    
    /**
     * position is a data index. The placeholder row on a normal shelf outside select mode only
     * reports the import-entry statistic and is never bound as a book. Other rows bind as a single
     * book (type 0) or a group (type 1); any other type only gets the check box.
     */
    @Override
    public void convert(BaseViewHolder holder, int position) {
        if (isNormalShelf() && !selectMode && (position == getDataCount() - 1)) {
            if (isNormalShelf() && position == getDataCount() - 1) {
                new StatEventBuilder.Builder("Nshelf")
                        .setKey("Yentry")
                        .setEventId("importBooks")
                        .build()
                        .report();
            }
            return;
        }
        ShelfMark item = getItem(position);
        if(item==null) return;
        int type = item.shelfMarkType;
        if (type == 0) {
            bindMarkHolder(holder, position, item);
        } else if (type == 1) {
            bindGroupHolder(holder, position, item);
        }

        bindCheckBox(holder, item);

        // Binding the first row outside select mode clears attached and reruns pendingRunnable,
        // which therefore fires on every rebind of position 0.
        if (position == 0 && !selectMode) {
            attached = false;
            if (pendingRunnable != null) {
                pendingRunnable.run();
            }
        }
    }

    /**
     * Fills one book row through a ClickUtils helper: every setter runs first and refreshViews
     * applies them, then build state and tips are set and the exposure is reported. Nothing
     * happens when the entry has no mark.
     */
    public void bindMarkHolder(BaseViewHolder holder, int position, ShelfMark shelfMark) {
        Mark mark = shelfMark.currentMark;
        if (mark == null) return;
        LoginInfoBase loginUserdd=ServiceLocator.getService(LoginService.class).getLoginUser();
        String loginKey = null;
        // The login id is used only when useLoginUser is set and a user is logged in; otherwise
        // the elapsed-time step below is skipped.
        if(useLoginUser&&loginUserdd!=null)
        	loginKey = loginUserdd.getLoginUin();

        // The helper is cached in the item view's tag so a recycled holder reuses it; reset()
        // clears what the previous book set before new values go in.
        ClickUtils clickUtils = (ClickUtils) holder.itemView.getTag();
        if (clickUtils == null) {
            clickUtils = new ClickUtils(holder, context);
            holder.itemView.setTag(clickUtils);
        }
        clickUtils.reset();

        int type = mark.getType();
        clickUtils.setMode(type);

        clickUtils.setTitleText(mark.getBookShortName());
        boolean isTingPlaying = false;
        // An entry with unpublish 1 loses its positive sort index on the Mark itself, so isAd
        // below is false for it and later sorts no longer rank it by that index.
        if (mark.getUnpublish() == 1 && mark.getSortIndex() > 0) {
            mark.setSortIndex(0);
        }
        BookStoreEnum bookStoreEnum = BookStoreEnum.V3;
        int bookshelfLayoutType = BookshelfSettings.getBookshelfLayoutType();
        // Cover style 1 and the XXL cover options go with any layout type other than 9011; 9011
        // uses style 0 and the small cover options.
        clickUtils.setCoverStyle(bookshelfLayoutType != 9011 ? 1 : 0);

        bookStoreEnum = bookshelfLayoutType != 9011
        ?BookStoreEnum.Cover_XXLCover : BookStoreEnum.Cover_SCover;
        clickUtils.setChapterState(mark.getUnpublish());
        boolean isAd = mark.getSortIndex() > 0;
        String imageUrl = mark.getImageURI();
        // Cover source, last assignment winning: the channel check replaces everything with
        // getBookCover(); otherwise a type 4 mark with a book id above 100000000 builds a URL with
        // size argument 10; else the mark's image URI is used.
        if (mark.getType() == 4 && mark.getBookId()>100000000L) {
            imageUrl = CommonUtility.getBookCoverUrl(mark.getBookId(), 10);
        }
        if (ChannelChecker.isHongxiu()) {
            imageUrl = mark.getBookCover();
        }
        clickUtils.setCoverUrl(imageUrl);
        clickUtils.setFormatTag(mark.getBookName());
        clickUtils.setPlaceholderRes(getCoverDrawable(mark.getType() != 1));

        // An empty URL skips the image load; only the placeholder resource set above applies to
        // such a row.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader2.loadImage(context, imageUrl,
                    clickUtils.getCoverView(),
                    ImageLoader2.getCoverOptions(bookStoreEnum).placeholder(getCoverDrawable(mark.getType() != 1)));
        }
        clickUtils.setShortName(mark.getBookShortName(), mark.getType() == 1);
        clickUtils.setStateIconVisible(isAd);
        clickUtils.setSelectedOverlay(type == 4);
        // A book with recommendation enabled shows the buy state instead of the update badge;
        // otherwise the badge appears only for new content in an unfinished book.
        if ( RecommendSettingStore.isRecommendEnabled(mark.getBookId()) ) {
            clickUtils.showBuyState();
        } else {
            clickUtils.updateActionState(mark.hasNewContent() && !mark.isFinished());
        }
        clickUtils.setFinishState(mark.isFinished(), mark.getType() == 1);

        String chapterName = mark.getLastUpdateChapter();
        String last = mark.getLastReadChapterName();
        // Progress shows once the book was read, has a start point or is past chapter 1, but a
        // type 1 book with no percent and start point 0 is still marked unread. Books meeting none
        // of these show the unread state with the type-4 flag.
        if (mark.isRead() || mark.getStartPoint() > 0 || mark.getCurChapterId() > 1) {
            clickUtils.setReadProgress(mark.getCurChapterId(), last, mark.getTotalChapterCount(), mark.getPercentStr(), mark.getType() == 4);
            if (mark.getType() == 1 && TextUtils.isEmpty(mark.getPercentStr()) && mark.getStartPoint() == 0) {//类型1且没有进度时显示未读
                clickUtils.setUnreadState(false, mark.getTotalChapterCount());
            }
        } else {
            clickUtils.setUnreadState(mark.getType() == 4, mark.getTotalChapterCount());
        }
        clickUtils.setUpdateInfo(mark.isFinished(), mark.getTotalChapterCount(), mark.hasNewContent(), chapterName);
        // Playing is flagged only for type 4 marks, while the player reports playing, its state is
        // 0, 4 or 5, and its online book id equals this book id. Any exception from the player is
        // logged and leaves the flag false.
        if (mark.getType() == 4) {
            AudioPlayer player = ServiceRouter.getAudioBookPlayerService();
            if (player != null && player.isPlaying()) {
                try {
                    int state = player.getPlayState();
                    if (state == 0
                            || state == 5
                            || state == 4) {
                        PlayInfo playInfo = player.getPlayInfo();
                        if (playInfo != null && playInfo.getOnlineBookId() == mark.getBookId()) {
                            isTingPlaying = true;
                        }
                    }
                } catch (Exception ex) {
                    Log.printErrStackTrace("BookShelfAdapter", ex, null, null);
                    ex.printStackTrace();
                }
            }
        }
        clickUtils.setTingPlaying(isTingPlaying);
        // The stored time value is read twice with the same key; a value of 0 or less shows no
        // elapsed time.
        if (loginKey != null && BookshelfSettings.getValueForTime(context, loginKey, mark.getBookId()) > 0) {
            clickUtils.setElapsedTime(BookshelfSettings.getValueForTime(context, loginKey, mark.getBookId()));
        }
        // The limit-free line uses formatRemainTime, so an expired or unparsable end time gives
        // empty remainder text.
        if(mark.isLimitFree()){
            String limitFreeTitle = context.getResources().getString(R.string.new_limit_free_title);
            String endTime = formatRemainTime(mark.getLimitFreeEndTime());
            clickUtils.setLimitFreeInfo(limitFreeTitle,endTime);
        }

        if (AccountManager.Companion.isVipVisible()){
            StringBuilder vipText = new StringBuilder();
            // The later of server time and device time is used, so a device clock behind the
            // server cannot stretch the offer; the VIP line is set only while the end time is
            // still ahead of that value.
            long currentTime = Math.max(AudioTimeSettings.serverCurrentTime, System.currentTimeMillis());
            if(mark.getVipFreeEndTime() > currentTime){
                vipText.append("VIP限免：还剩")
                       .append(AudioTimeSettings.formatRemainingTime(mark.getVipFreeEndTime()));
                clickUtils.setVipInfo(vipText.toString());
            }
        }


        clickUtils.refreshViews();
        clickUtils.setBuildState(mark.getIsInitBuild(), mark.isRead());
        if (showTips)
            clickUtils.showTipsView();

        // Reported on every bind, so a row scrolled back into view is reported again.
        reportShelfExposure(position, mark);

    }



    /**
     * Fills a group row: name, child count, up to four child covers and a new-content flag; it
     * then hides unused cover slots and reports a BookGrouping statistic. With null children it
     * stops after the name, leaving the divider and covers from the previous binding.
     */
    public void bindGroupHolder(BaseViewHolder holder, int position, ShelfMark shelfMark) {
        TextView tv_shelf_category_name = (TextView) holder.getView(R.id.tv_shelf_category_name);
        TextView book_nums = (TextView) holder.getView(R.id.tv_book_nums);
        if(tv_shelf_category_name!=null)//自定义分组名
        	tv_shelf_category_name.setText(shelfMark.groupName);
        if(book_nums!=null && shelfMark.groupChild!=null)//内部书籍数
        	book_nums.setText(CommonUtility.getFormattedString(R.string.bookshelf_marks, Integer.valueOf(shelfMark.groupChild.size())));
        if(shelfMark.groupChild==null)return;
        View vDivider = holder.getView(R.id.v_s_category_d);
        // The divider shows only for the group whose sort index is exactly 1.
        if(shelfMark.getSortIndex() == 1){
            vDivider.setVisibility(View.VISIBLE);
        }else
            vDivider.setVisibility(View.GONE);
        
        
        // At most four covers, matching the size of COVER_IDS; later children only affect the
        // new-content flag.
        int count =4;
        boolean hasMarkHasNew = false;
        int lastIndex = 0;
        List<Mark> marks =  shelfMark.groupChild;
        for(int i = 0;i<marks.size();i++){
            Mark interior_mark = marks.get(i);
            // The flag turns on if any child has new content and is not finished.
            if(!hasMarkHasNew && interior_mark.hasNewContent() && !interior_mark.isFinished()){
                hasMarkHasNew = true;
            }
            if(i<count){
                ImageView iv_cover_book = (ImageView)holder.getView(COVER_IDS[i]);
                iv_cover_book.setVisibility(View.VISIBLE);
                // Type 1 children always use the audio default drawable. Others build a URL (size
                // 7, for type 4 ids above 100000000) or use the stored image path.
                if (interior_mark.getType() == 1) {
                    iv_cover_book.setImageResource(R.drawable.bookshelf_default_cover_audio_2_horizontal);
                } else {
                    String url = interior_mark.getType() == 4 && interior_mark.getBookId()>100000000L
                            ? CommonUtility.getBookCoverUrl(interior_mark.getBookId(), 7) : interior_mark.getImagePath();
                    ImageLoader2.loadImage(holder.itemView.getContext(), url, iv_cover_book);
                }
            }
            // After the loop lastIndex is size - 1, or 0 for an empty list.
            lastIndex = i;
        }
        holder.getView(R.id.v_shelf_category_hasnew_flag).setVisibility(hasMarkHasNew ? View.VISIBLE : View.GONE);
        hideEmptyCovers(holder, marks, "iv_cover_book%s", lastIndex);
        new StatEventBuilder.Builder(getStatPageId())
                .setEventId("BookGrouping")
                .setKey("entry")
                .setPosition(position)
                .build()
                .report();
    }
    /**
     * Hides the cover slots after the last child. With 2 children lastIndex is 1, so the slots at
     * index 2 and 3 are hidden; 4 or more children hide none. An empty list also arrives with
     * lastIndex 0, so start drops to 0 and all four slots hide.
     */
    public final void hideEmptyCovers(BaseViewHolder holder, List<Mark> marks, String imgIdFormat, int lastIndex) {
        if (lastIndex >= 3) return;
        int start = marks.size() > 0 ? lastIndex + 1 : 0;

        // 封面编号从 1 开始
        for (int i = start; i < 4; i++) {
            ((ImageView) holder.getView(COVER_IDS[i])).setVisibility(View.GONE);
        }
    }
    /**
     * In select mode the check box shows, checked when the entry is in selectedMarks, and the
     * shadow hides; outside select mode it is the reverse. Rows whose layout has no check box are
     * left alone.
     */
    public final void bindCheckBox(BaseViewHolder holder, ShelfMark shelfMark) {
        ReaderCheckBox checkBox = (ReaderCheckBox) holder.getView(R.id.checkbox);
        if (shelfMark != null && checkBox != null) {
            View shadow = holder.getView(R.id.view_shadow);
            if (selectMode) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(selectedMarks.contains(shelfMark));
            } else {
                checkBox.setVisibility(View.GONE);
            }
            if (shadow != null) {
                shadow.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            }
        }
    }
    
    /**
     * Unlike buildShelfMarks, this wraps every mark as a single entry. Like it, a normal shelf
     * outside select mode gets the recycle placeholder last.
     */
    public void setMarkList(List<Mark> marks) {
        // Clear, wrap, sort, then append the placeholder. The order matters: appendRecycleEntry
        // only adds at the end, and sorting after it could move the placeholder. Null or empty
        // input leaves the list empty, because appendRecycleEntry skips empty lists.
        shelfMarks.clear();
        if (marks != null) {
            for (Mark mark : marks) {
                ShelfMark shelfMark = wrapSingleMark(mark);
                shelfMarks.add(shelfMark);
            }
        }
        sortMarks();
        addRecycleEntryIfNeeded();
        setNewData(shelfMarks);

    }
    /**
     * Array form of setMarkList, with the same clear, wrap, sort and placeholder steps.
     */
    public void setMarkArray(Mark[] marks) {
        shelfMarks.clear();
        if (marks != null) {
            for (Mark mark : marks) {
                ShelfMark shelfMark = wrapSingleMark(mark);
                shelfMarks.add(shelfMark);
            }
        }
        sortMarks();
        addRecycleEntryIfNeeded();
        setNewData(shelfMarks);

    }

    /**
     * Entering select mode removes the placeholder; leaving restores it and also clears the
     * selection. The listener always receives state 0 here, and the whole list is redrawn.
     */
    public void setSelectMode(boolean mode) {
        selectMode = mode;
        if (!mode) selectedMarks.clear();
        refreshRecycleState();
        if (selectionListener != null) selectionListener.onSelectionCountChanged(0);
        notifyDataSetChanged();
    }

    /**
     * Headers disappear in reset-screen and select mode. Position offsets use this count, so
     * notifySelectChanged and the payload bind shift by it too.
     */
    @Override
    public int getHeaderLayoutCount() {
        if (!isResetScreen() && !selectMode) {
            return super.getHeaderLayoutCount();
        }
        return 0;
    }


    /**
     * Copies every entry of shelfMarks; in select mode the placeholder has already been removed,
     * so it is not selected then.
     */
    public void selectAll(boolean isSelected) {
        if (isSelected) {
            selectedMarks.clear();
            selectedMarks.addAll(shelfMarks);
        } else {
            selectedMarks.clear();
        }
        updateSelectionState();
        notifyDataSetChanged();
    }

    /**
     * position is a data index; only the check box is redrawn, through the SELECT payload, instead
     * of a full rebind.
     */
    public void toggleSelect(int position) {
        ShelfMark item = getItem(position);
        if(item == null) return;
        if (selectedMarks.contains(item)) {
            selectedMarks.remove(item);
        } else {
            selectedMarks.add(item);
        }
        updateSelectionState();
        notifySelectChanged(position);
    }

    /**
     * Does not redraw rows; the caller refreshes the check boxes.
     */
    public void clearSelection() {
        selectedMarks.clear();
        updateSelectionState();
    }

    /**
     * Flattens the selection to books: single entries give their mark, groups give all their
     * children, and entries with null data add nothing.
     */
    public List<Mark> getSelectedMarks() {
        List<Mark> result = new ArrayList<>();
        for (ShelfMark mark : selectedMarks) {
            if (mark.shelfMarkType == 0 && mark.currentMark != null) {
                result.add(mark.currentMark);
            } else if (mark.shelfMarkType == 1 && mark.groupChild != null) {
                result.addAll(mark.groupChild);
            }
        }
        return result;
    }

    /**
     * Returns the live selection list, not a copy, so changes by the caller alter the selection.
     */
    public List<ShelfMark> getSelectedShelfMarks() {
        return selectedMarks;
    }


    /**
     * Counts books: a single entry counts 1 and a group counts its children; one single entry plus
     * a group of 3 gives 4.
     */
    public int countSelectedBooks() {
        int count = 0;
        for (ShelfMark mark : selectedMarks) {
            if (mark.shelfMarkType == 0) {
                count += 1;
            } else if (mark.shelfMarkType == 1 && mark.groupChild != null) {
                count += mark.groupChild.size();
            }
        }
        return count;
    }

    /**
     * Walks shelfMarks backwards so removals do not skip entries, and drops entries with a null
     * mark or null children along the way. A matching single entry ends the walk after re-sorting.
     * In a group, the first matching child is removed, the group goes when emptied, and the walk
     * continues. No notify is sent.
     */
    public void removeMark(Mark mark) {
        if (mark == null) return;
        synchronized (shelfMarks) {
            if (shelfMarks != null && shelfMarks.size() > 0) {
                for (int i = shelfMarks.size() - 1; i >= 0; i--) {
                    ShelfMark shelfMark = shelfMarks.get(i);
                    if(shelfMark==null) continue;

                    if (shelfMark.shelfMarkType == 0) {
                        Mark currentMark = shelfMark.currentMark;
                        if (currentMark == null) {
                            shelfMarks.remove(shelfMark);
                            selectedMarks.remove(shelfMark);
                            continue;
                        }
                        String id = currentMark.getId();
                        if (currentMark != null && id.equals(mark.getId())) {
                            shelfMarks.remove(shelfMark);
                            selectedMarks.remove(shelfMark);
                            // 如果移除后只剩一个，直接清空
                            if (isNormalShelf() && !selectMode && shelfMarks.size() == 1) {
                                shelfMarks.clear();
                            }
                            sortMarks(); // 重新排序
                            return;
                        }
                    } else if (shelfMark.shelfMarkType == 1) {
                    	if(shelfMark.groupChild == null) {
                    		shelfMarks.remove(shelfMark);
                            selectedMarks.remove(shelfMark);
                    		continue;
                    	}
                        for (int j = shelfMark.groupChild.size() - 1; j >= 0; j--) {
                            Mark groupMark = shelfMark.groupChild.get(j);
                            String id = groupMark.getId();
                            if (id.equals(mark.getId())) {
                                shelfMark.groupChild.remove(groupMark);
                                break;
                            }
                        }
                        if (shelfMark.groupChild.size() == 0) {
                            shelfMarks.remove(shelfMark);
                            selectedMarks.remove(shelfMark);
                        }
                    }
                }
            }
        }
    }

    /**
     * Swaps in the target wherever its id matches. A single-entry match returns at once, while in
     * a group only the first matching child is replaced and the scan goes on to later entries.
     * target.getId() must be non-null, and no notify is sent.
     */
    public void updateMark(Mark target) {
        synchronized (shelfMarks) {
            if (shelfMarks == null || shelfMarks.size() == 0) {
                return;
            }
            for (int i = 0; i < shelfMarks.size(); i++) {
                ShelfMark shelfMark = shelfMarks.get(i);
                if (shelfMark == null) continue;
                if (shelfMark.shelfMarkType == 0) {
                    Mark currentMark = shelfMark.currentMark;
                    if (currentMark != null) {
                        String id = currentMark.getId();
                        if (target.getId().equals(id)) {
                            shelfMark.currentMark = target;
                            return;
                        }
                    }
                } else if (shelfMark.shelfMarkType == 1) {
                    if (shelfMark.groupChild == null) continue;

                    for (int j = 0; j < shelfMark.groupChild.size(); j++) {
                        Mark groupMark = shelfMark.groupChild.get(j);
                        String id = groupMark.getId();
                        if (target.getId().equals(id)) {
                            shelfMark.groupChild.set(j, target);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 3 entries with 3 selected give 2, with 1 selected give 1, with none give 0.
     */
    public final void updateSelectionState() {
        int state = 0;
        if (!selectedMarks.isEmpty()) state = 1;
        if (!selectedMarks.isEmpty() && selectedMarks.size() == shelfMarks.size()) state = 2;
        if (selectionListener != null) selectionListener.onSelectionCountChanged(state);
    }

    /**
     * Two passes: the index sort, then, only if a current book exists, a stable pass that moves
     * the current book's entry to the front.
     */
    public void sortMarks() {
        synchronized (shelfMarks) {
            ArrayList<ShelfMark> marks = shelfMarks;
            Collections.sort(marks, sortByIndexComparator);
            if (BookmarkManager.getInstance().getCurrentMark() != null) {
                Collections.sort(marks, sortByCurrentBookComparator);
            }
        }
    }

    
    /**
     * Only normal shelves carry the placeholder; select mode takes it off the end, and other modes
     * put it back.
     */
    public final void refreshRecycleState() {
        if (!isNormalShelf()) return;
        if (selectMode) {
            refreshRecycleEntry();
        } else {
            refreshRecycleEntryDefault();
        }
    }

    public final void refreshRecycleEntryDefault() {
        appendRecycleEntry(shelfMarks);
    }
    /**
     * Called after sorting so the placeholder ends up last.
     */
    public final void addRecycleEntryIfNeeded() {
        if (!isNormalShelf() || selectMode) return;
        appendRecycleEntry(shelfMarks);
    }
    public void setUseLoginUser(boolean flag) {
    	useLoginUser = flag;
    }
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Builds the same ClickUtils helper that bindMarkHolder caches in the item tag.
     */
    @NonNull
    public BookShelfListItem createListItem(BaseViewHolder holder, Context context) {
        return new ClickUtils(holder, context);
    }

    public boolean isNormalShelf() {
        return shelfType == 0;
    }

    /** The shelf of one group (CategoryGroupActivity) rather than the whole shelf. */
    public boolean isCategoryMode() {
        return shelfType == 1;
    }

    /** A normal shelf outside select mode ends with the import entry (the recycle placeholder). */
    public boolean hasImportEntry() {
        return isNormalShelf() && !selectMode && getDataCount() > 0;
    }

    /** Books on the shelf, each group counted by its children, the import entry not counted. */
    public int getBookCount() {
        int count = 0;
        for (ShelfMark mark : shelfMarks) {
            if (mark.shelfMarkType == 0 && mark.currentMark != null && mark.currentMark.getType() != -1) {
                count++;
            } else if (mark.shelfMarkType == 1 && mark.groupChild != null) {
                count += mark.groupChild.size();
            }
        }
        return count;
    }

    /**
     * Like getBookCount, but counts only marks whose isOnlineBook() is true, including the
     * children of groups.
     */
    public int getOnlineBookCount() {
        int count = 0;
        for (ShelfMark mark : shelfMarks) {
            if (mark.shelfMarkType == 0 && mark.currentMark != null && mark.currentMark.isOnlineBook()) {
                count++;
            } else if (mark.shelfMarkType == 1 && mark.groupChild != null) {
                for (Mark child : mark.groupChild) {
                    if (child.isOnlineBook()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /** Set while the shelf filter (finish, discount, update time, progress) narrows the books. */
    public void setBookFilter(boolean filterMode) {
        this.filterMode = filterMode;
    }

    public boolean isFilterMode() {
        return filterMode;
    }

    public int getShelfMarkCount() {
        return shelfMarks.size();
    }
    public void setShowAddBooks(boolean show) {
        showAddBooks = show;
    }

    public String getStatPageId() {
        return "Nshelf";
    }
    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Copies the mark's operate time to the entry, where it becomes the tie-break key of
     * sortByIndexComparator; mark must be non-null.
     */
    @NonNull
    public final ShelfMark wrapSingleMark(Mark mark) {
        ShelfMark shelfMark = new ShelfMark();
        shelfMark.shelfMarkType = 0;
        shelfMark.currentMark = mark;
        shelfMark.setOperationTime(mark.getOperateTime());
        return shelfMark;
    }


    public boolean isAttached() {
        return attached;
    }

    public boolean shouldShowAddBooks() {
        return showAddBooks;
    }
    /**
     * Orders entries by sort index, highest first, and by operation time, newest first, on ties.
     * Single entries read the index from their mark; groups and mark-less entries read it from the
     * ShelfMark. Indices 2 and 0 put the 2 first; two entries at index 0 with times 500 and 900
     * put the 900 first.
     */
    public static final Comparator<ShelfMark> sortByIndexComparator = new Comparator<ShelfMark>() {
        @Override
        public int compare(ShelfMark lhs, ShelfMark rhs) {
            long l_timestamp, r_timestamp;
            int leftSortIndex = rhs.getSortIndex();
            int rightSortIndex = lhs.getSortIndex();
            if(rhs.shelfMarkType == 0){
                if(rhs.currentMark!=null)
                    leftSortIndex = rhs.currentMark.getSortIndex();
            }
            if(lhs.shelfMarkType == 0){
                if(lhs.currentMark!=null)
                    rightSortIndex = lhs.currentMark.getSortIndex();
            }
            if (leftSortIndex == rightSortIndex) {
                l_timestamp = rhs.getOperationTime();
                r_timestamp = lhs.getOperationTime();
                return Long.compare(l_timestamp, r_timestamp);
            } else {
                return leftSortIndex > rightSortIndex ? 1 : -1;
            }
        }
    };

    /**
     * Runs after the index sort. The book ids are read from single entries; groups count as 0. The
     * entry of the current book comes before any other, and every other pair returns 0. Because
     * Collections.sort is stable, pairs that compare as 0 keep the order from the index sort.
     */
    public static final Comparator<ShelfMark> sortByCurrentBookComparator = new Comparator<ShelfMark>() {
        @Override
        public int compare(ShelfMark lhs, ShelfMark rhs) {
            MarkPosition mark = BookmarkManager.getInstance().getCurrentMark();
            if (mark == null) return 0;

            long bookId1 = mark.getBookId();
            long bookId2 = 0L;
            long bookId3 = 0L;

            if (rhs.shelfMarkType == 0 && rhs.currentMark != null) {
                bookId3 = rhs.currentMark.getBookId();
            }
            if (lhs.shelfMarkType == 0 && lhs.currentMark != null) {
                bookId2 = lhs.currentMark.getBookId();
            }
            if(bookId2 == bookId3) return 0;
            if(bookId2 == bookId1) return -1;
            if(bookId3 == bookId1) return 1;
            return  0;
        }
    };

    /**
     * Turns a yyyy-MM-dd HH:mm:ss end time, parsed in the default time zone, into remaining days,
     * hours and minutes. Empty input or a parse failure sets the end to now, which gives an empty
     * string, as a past end does. 1,747,920,000 ms left is 20 days (1,728,000,000), 5 hours
     * (18,000,000) and 32 minutes (1,920,000).
     */
    public String formatRemainTime(String endTime) {
        long endTimeMilMillis = System.currentTimeMillis();
        if (!TextUtils.isEmpty(endTime)) {
            try {
                endTimeMilMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime).getTime();
            } catch (Exception e) {
                Log.printErrStackTrace("DateTimeUtils", e, null, null);
                endTimeMilMillis = System.currentTimeMillis();
            }
        }
        StringBuilder sb = new StringBuilder();
        long remainMillis = endTimeMilMillis - System.currentTimeMillis();
        if (remainMillis > 0) {
            sb.append("还剩");  // 还剩20天5小时32分钟
            int day = (int) (remainMillis / 86400000L);
            if (day > 0) {
                sb.append(day);
                sb.append("天");
                remainMillis = remainMillis - (day * 86400000L);
            }
            int hour = (int) (remainMillis / 3600000L);
            if (hour > 0) {
                sb.append(hour);
                sb.append("小时");
                remainMillis = remainMillis - (hour * 3600000L);
            }
            int min = (int) (remainMillis / 60000L);
            // min is never negative here, so minutes are always written, even 0 when under a
            // minute remains; zero days or hours are left out.
            if (min >= 0) {
                sb.append(min);
                sb.append("分钟");
            }
        }
        return sb.toString();
    }

    /**
     * Normal shelves send arg4 "0" and group shelves (shelfType 1) send "1"; any other type sends
     * nothing. arg1 is 1 for layout type 9011 and 0 otherwise, and built-in carries
     * getIsInitBuild().
     */
    public final void reportShelfExposure(int position, Mark mark) {
        boolean isList = BookshelfSettings.getBookshelfLayoutType() == 9011;
        if (isNormalShelf()) {
            String pageId = getStatPageId();
            HashMap<String,String> extraMap = new HashMap<>();
            extraMap.put("built-in", String.valueOf(mark.getIsInitBuild()));
            StatEventBuilder.Builder builder = new StatEventBuilder.Builder(pageId)
                    .setEventId("shelfBook")
                    .setKey("bid")
                    .setKeyValue(mark.getId())
                    .setArg1(String.valueOf(isList?1:0))
                    .setArg2(BookshelfSettings.getBookshelfTypeChooseAction())
                    .setArg4("0")
                    .setExtraMap(extraMap)
                    .setPosition(position);
            // When the channel check passes and getIsXmly() is 1, an album exposure record with
            // the cpad id and current time also goes to XmlyReporter, and the same id is added as
            // album_id.
            if(ChannelChecker.isOppo() && 1 == mark.getIsXmly()){
                AlbumExposureRecord albumExposureRecord = new AlbumExposureRecord(mark.getCpadId(), System.currentTimeMillis(), 0D, 3);
                XmlyReporter.INSTANCE.reportExposure(albumExposureRecord);
                builder.addParam("album_id", mark.getCpadId());
            }
            builder.build().report();
        } else if (shelfType == 1) {
            HashMap<String,String> extraMap = new HashMap<>();
            extraMap.put("built-in", String.valueOf(mark.getIsInitBuild()));
            new StatEventBuilder.Builder(getStatPageId())
                    .setEventId("shelfBook")
                    .setKey("bid")
                    .setKeyValue(mark.getId())
                    .setArg1(String.valueOf(isList?1:0))
                    .setArg2(BookshelfSettings.getBookshelfTypeChooseAction())
                    .setPosition(position)
                    .setArg4("1")
                    .setExtraMap(extraMap)
                    .build()
                    .report();
        }

    }
    public boolean isResetScreen() {
        return resetScreen;
    }

    public void setResetScreen(boolean reset) {
        resetScreen = reset;
    }

    /**
     * Adds the header count to turn a data index into an adapter position.
     */
    public void notifySelectChanged(int position) {
        notifyItemChanged(position + getHeaderLayoutCount(), "SELECT");
    }

    /**
     * Payload binds map the adapter position back to a data index. SELECT rebinds only the check
     * box; any other payload only makes sure the row has a list item helper in its tag, without
     * refreshing views.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            if ("SELECT".equals((String) payload)) {
                ShelfMark item = getItem(position - getHeaderLayoutCount());
                bindCheckBox(holder, item);
            } else {
                ShelfMark mark = getItem(position - getHeaderLayoutCount());
                if (mark != null) {
                    BookShelfListItem listItem = (BookShelfListItem) holder.itemView.getTag();
                    if (listItem == null) {
                        listItem = createListItem(holder, context);
                        holder.itemView.setTag(listItem);
                    }
                }
            }
        }
    }
    public void setPendingRunnable(Runnable runnable) {
        this.pendingRunnable = runnable;
    }

    public void setMetroItems(ArrayList<MetroItem> categoryList) {
        this.metroItems = categoryList;
    }

    public void setShelfType(int type) {
        shelfType = type;
    }
    /**
     * The footer refresh targets the header layout view, and only when both flags are true.
     */
    public void onAttachChanged(boolean attached, boolean allowScroll) {
        if (attached && allowScroll) {
            refreshFooterView(getHeaderLayout());
        }
    }
    /**
     * The all, online and unknown category ids never form groups; any other id forms a group only
     * when it appears in metroItems.
     */
    public final boolean isInMetroCategory(int categoryId) {
        if (categoryId == Mark.CATEGORY_ALL_VALUE_ID ||
                categoryId == Mark.CATEGORY_ONLINE_VALUE_ID ||
                categoryId == Mark.CATEGORY_UNKNOWN_VALUE_ID) {
            return false;
        }
        if (metroItems == null) {
            return false;
        }
        for (MetroItem category : metroItems) {
            if (category.getId() == categoryId) return true;
        }
        return false;
    }
    /**
     * Starts a group for catId with the mark as its first child, taking name and sort index from
     * the matching metro item and registering the group in categoryMap. With no match the mark is
     * wrapped as a single entry and the map stays unchanged.
     */
    @NonNull
    public final ShelfMark createGroupMark(Mark mark, Map<Integer, ShelfMark> categoryMap, int catId) {
        ShelfMark groupMark = new ShelfMark();
        boolean inserted = false;
        if (metroItems != null) {
            for (MetroItem category : metroItems) {
                if (category == null) continue;
                if (catId != category.getId()) continue;
                inserted = true;
                groupMark.shelfMarkType = 1;
                groupMark.groupId = catId;
                groupMark.groupName = category.getName();
                groupMark.setSortIndex(category.getSortIndex());
                groupMark.setOperationTime(mark.getOperateTime());
                groupMark.groupChild = new ArrayList<>();
                groupMark.groupChild.add(mark);
                categoryMap.put(catId, groupMark);
            }
        }
        if (!inserted) {
            groupMark = wrapSingleMark(mark);
        }
        return groupMark;
    }
    /**
     * Reset-screen mode returns -1 here, as it does for the footer and empty types below.
     */
    @Override
    public int getHeaderItemType(View view) {
        if(isResetScreen()) return -1;
        return super.getHeaderItemType(view);
    }

    @Override
    public int getFooterItemType(View view, int footerCount) {
        if(isResetScreen()) return -1;
        return super.getFooterItemType(view, footerCount);
    }


    @Override
    public int getEmptyItemType(View v, int current, int headerCount) {
        if(isResetScreen()) return -1;
        return super.getEmptyItemType(v, current, headerCount);

    }

    /**
     * Shows the reset view in reset-screen mode and the add-books view otherwise. Statistics are
     * sent only while the view is attached to a window: ResetScreenButton in reset-screen mode,
     * otherwise AddBooks and importBooks.
     */
    public final void refreshFooterView(View headerView) {
        if (headerView == null) return;
        View vReset = headerView.findViewById(R.id.bookshelf_foot_reset_layout);
        View vAdd = headerView.findViewById(R.id.bookshelf_foot_add_books);
        boolean resetScreen = isResetScreen();
        int rs = resetScreen ? View.VISIBLE : View.GONE;
        int rn = !resetScreen ? View.VISIBLE : View.GONE;
        try {
            if (vReset != null) {
                vReset.setVisibility(rs);
            }
            if (vAdd != null) {
                vAdd.setVisibility(rn);
            }
        } catch (Exception ex) {
            Log.d(BaseQuickAdapter.TAG, ex.getMessage());
        }
        if (!headerView.isAttachedToWindow())
            return;
        if (!isResetScreen()) {
            new StatEventBuilder.Builder("Nshelf")
                    .setEventId("AddBooks").setKey("store").build().report();
            new StatEventBuilder.Builder("Nshelf")
                    .setEventId("importBooks").setKey("entry").build().report();
        } else {
            new StatEventBuilder.Builder("Nshelf")
                    .setEventId("ResetScreenButton").setKey("screen").build().report();
        }
    }
    
    
    /**
     * Marks the adapter attached and runs pendingRunnable at once, then refreshes the footer views
     * each time the header is attached to a window again.
     */
    @Override
    public void onHeaderAttached() {
        super.onHeaderAttached();
        final View headerView = getHeaderLayout();
        if (headerView == null) return;

        attached = true;
        if (pendingRunnable != null) {
            pendingRunnable.run();
        }

        headerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                refreshFooterView(headerView);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }


    /**
     * When adding books is allowed and there is no data, the empty view is tagged with the data
     * count (0 at that point); skipped when no footer exists.
     */
    @Override
    public void refreshEmptyView() {
        super.refreshEmptyView();
        if(getFooterLayoutCount()==0) return;
        if (shouldShowAddBooks() && getDataCount() == 0) {
            View emptyView = getEmptyView();
            emptyView.setTag(R.id.bookshelf_add_books, Integer.valueOf(getDataCount()));
        }
    }
    /**
     * Picks the footer divider for the layout: the new one for layout type 9011, the old one
     * otherwise. Skipped when there is no header or when list marketing text is set.
     */
    @Override
    public void refreshHeaderViews() {
        super.refreshHeaderViews();
        if(getHeaderLayoutCount() == 0) return;
        if (!TextUtils.isEmpty(BookshelfSettings.getBookshelfListMarketing())) {
            return ;
        }
        View headerView = getFooterLayout();
        if (headerView != null) {
            View bookshelf_foot_divider = headerView.findViewById(R.id.bookshelf_foot_divider);
            View bookshelf_foot_divider_new = headerView.findViewById(R.id.bookshelf_foot_divider_new);
            if(BookshelfSettings.getBookshelfLayoutType() == 9011){
                if (bookshelf_foot_divider_new != null)
                    bookshelf_foot_divider_new.setVisibility(View.VISIBLE);
                if (bookshelf_foot_divider != null)
                    bookshelf_foot_divider.setVisibility(View.GONE);
            }else{
                if (bookshelf_foot_divider != null)
                    bookshelf_foot_divider.setVisibility(View.VISIBLE);
                if (bookshelf_foot_divider_new != null)
                    bookshelf_foot_divider_new.setVisibility(View.GONE);
            }
        }
    }

    public void setShowTips(boolean value) {
        showTips = value;
    }
    /**
     * Empties the list under its lock without touching the selection or notifying the view.
     */
    public void clearMarks() {
        synchronized (shelfMarks) {
            if (shelfMarks != null && shelfMarks.size() > 0) {
                shelfMarks.clear();
            }
        }
    }

    /**
     * Removes the last entry only if it is a single entry whose mark has type -1, the placeholder
     * made by appendRecycleEntry.
     */
    public final void removeRecycleMark(List<ShelfMark> shelfMarks) {
        if (shelfMarks == null || shelfMarks.size() == 0) return;

        int size = shelfMarks.size() - 1;
        size = shelfMarks.size();
        ShelfMark mark = shelfMarks.get(size - 1);
        if (mark.shelfMarkType == 0
                && mark.currentMark != null
                && mark.currentMark.getType() == -1) {
            shelfMarks.remove(mark);
        }
    }

    public final void refreshRecycleEntry() {
        if (isNormalShelf() && shelfMarks != null) {
            removeRecycleMark(shelfMarks);
        }
    }

    /**
     * Appends a single entry holding a new Mark with type -1 and operate time -1, unless the last
     * entry already has such a mark, so calling it twice still adds one placeholder. An empty list
     * gets none.
     */
    public final void appendRecycleEntry(List<ShelfMark> shelfMarks) {
        if (shelfMarks == null || shelfMarks.size() == 0) return;
        int size = shelfMarks.size() - 1;
        ShelfMark last = shelfMarks.get(size);
        if (last != null && last.currentMark != null && last.currentMark.getType() == -1) {
            return;
        }
        ShelfMark recycle = new ShelfMark();
        Mark mark = new Mark();

        mark.setType(-1);
        mark.setOperateTime(-1L);
        recycle.currentMark = mark;
        recycle.shelfMarkType = 0;
        shelfMarks.add(recycle);
    }


	/**
	 * Looks up the login id only when useLoginUser is set; with no user logged in the key stays
	 * null and buildShelfMarks skips the time check.
	 */
	public List<Mark> loadMarks(Mark[] marks) {
		String loginKey = null;
		LoginInfoBase loginUserdd=null;
		if(useLoginUser&&(loginUserdd=ServiceLocator.getService(LoginService.class).getLoginUser())!=null)
			loginKey = loginUserdd.getLoginUin();
		return buildShelfMarks(marks, loginKey);
	}


	/**
	 * Rebuilds shelfMarks under its lock from marks in reverse order, grouping marks whose
	 * category is in metroItems and wrapping the rest. Returns the non-null marks in that reverse
	 * order, and calls setNewData even for empty input.
	 */
	@NonNull
	public final List<Mark> buildShelfMarks(Mark[] marks, String loginKey) {
		List<Mark> marksTemp = new ArrayList<>();
		synchronized (shelfMarks) {
            shelfMarks.clear();
            if (marks != null && marks.length > 0) {
                Map<Integer, ShelfMark> categoryMap = new HashMap<>();
                for (int i = marks.length -1 ; i >= 0; i--) {
                	Mark mark = marks[i];
                    if(mark == null) continue;
                    // A book with a positive stored time value gets operate time now, which moves
                    // it ahead of older entries with the same sort index; this changes the
                    // caller's Mark objects.
                    if (loginKey != null && BookshelfSettings.getValueForTime(this.context, loginKey, mark.getBookId()) > 0) {
                        marks[i].setOperateTime(System.currentTimeMillis());
                    }
                    marksTemp.add(marks[i]);
                    int catId = marks[i].getCategoryID();
                    if (!isInMetroCategory(catId)) {
                        // 未分组处理
                        ShelfMark wrapped = wrapSingleMark(marks[i]);
                        shelfMarks.add(wrapped);
                    } else {
                        // 分组处理
                        ShelfMark groupMark = categoryMap.get(catId);
                        if (groupMark != null) {
                            groupMark.groupChild.add(marks[i]);
                            // A group's operation time tracks its newest child, so the group sorts
                            // by its most recent book.
                            if (groupMark.getOperationTime() < marks[i].getOperateTime()) {
                                groupMark.setOperationTime(marks[i].getOperateTime());
                            }
                        } else {
                            ShelfMark mark1 = createGroupMark(marks[i], categoryMap, catId);
                            shelfMarks.add(mark1);
                        }
                    }
                }

                // Collections.sort is stable, so the time order wins and children with equal times
                // stay in name order.
                for (ShelfMark groupMark : categoryMap.values()) {
                    // 使用静态公共比较器
                    Collections.sort(groupMark.groupChild, BookShelfAdapter.sortByNameComparator);
                    Collections.sort(groupMark.groupChild, BookShelfAdapter.timeComparator);
                }
                categoryMap.clear();
                // Sorting comes before the placeholder is appended so the placeholder stays last.
                sortMarks();
                addRecycleEntryIfNeeded();
            }
            setNewData(shelfMarks);
            return marksTemp;
        }
	}



	/**
	 * Compares sizes only, so an empty shelf with an empty selection counts as all selected.
	 */
	public boolean isAllSelected() {
        return selectedMarks.size() == shelfMarks.size();
    }

    
    /**
     * Static entry point to refreshFooterView for code that holds an adapter instance.
     */
    public static void refreshFooterFor(ShelfMarkV2Adapter adapter, View headerView) {
        adapter.refreshFooterView(headerView);
    }
}
