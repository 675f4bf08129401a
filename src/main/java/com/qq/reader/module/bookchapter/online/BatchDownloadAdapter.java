/*
 * Backs an expandable list of chapter groups for batch buying or downloading a book, and keeps the
 * running totals the purchase screen reads. bindData copies each source group's chapters into
 * ChapterGroup and ChapterItem wrappers, decides preselection and collects the buyable chapters.
 * Row binding then follows the channel, using either the checkbox purchase layout or the unlock
 * layout. Taps on a chapter or group checkbox go through onChildClicked or toggleGroup, which flip
 * selection, adjust selectedChapters and the price, count and size totals, resync group checkboxes
 * and call notifyDataSetChanged, which also reports to the AudioDownloadListener. buyMode switches
 * most methods between the priced path and the mode 1 path, where only unlocked chapters enter the
 * selection.
 */
package com.qq.reader.module.bookchapter.online;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookhandle.R;
import com.qq.reader.bookhandle.download.audio.AudioBookDownloadManager;
import com.qq.reader.bookhandle.download.audio.AudioDownloadListener;
import com.qq.reader.bookhandle.download.audio.AudioDownloadTask;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.widget.ReaderCheckBox;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import batchbuy.AdvListener;
import discount.BatchBuyDiscountInfo;
import chaptercache.BatchBuyCache;
import chaptercache.ChapterBatchCache;
import com.qq.reader.common.download.DownloadTask;

/**
 * 在线书籍批量购买/下载适配器
 */
public class BatchDownloadAdapter extends BaseExpandableListAdapter {
    /**
     * Copied from the batch info in bindData and -2 until then. Mode 1 is the video-unlock path,
     * where only video-unlocked or type-unlocked chapters enter the selection; mode 0 preselects
     * every chapter on bind.
     */
    public int buyMode;
    public List<Object> chapterExtras;
    /**
     * When true, bindData marks each chapter checkable instead of preselecting it.
     */
    public boolean autoSelect;
    public int payMode;
    public final List<ChapterGroup> groups;
    /**
     * Model chapters currently chosen; each toggle adds or removes the wrapped model object, and
     * getSelectedChapters and getSelectedCount read from here.
     */
    public final Set<chaptermodel.ChapterItem> selectedChapters;
    /**
     * On the priced path this is the sum of getSize() over selected unpaid chapters; on the mode 1
     * path it is a plain chapter count, since updateBatchSelection adds or subtracts one.
     */
    public long totalSize;
    public final Context context;
    public WeakReference<Activity> activityRef;
    /**
     * Multiplier for discount math: each priced chapter adds price * unitPrice / 100 to
     * totalDiscountPrice, and a displayed tier price is percent * unitPrice / 1000.
     */
    public int unitPrice;
    public String discountMsg;
    public BatchBuyDiscountInfo batchBuyInfo;
    /**
     * Number of selected, unpaid chapters priced above zero; compared against each discount tier
     * threshold.
     */
    public int payChapterCount;
    public int totalPrice;
    /**
     * Running sum of per-chapter discount bases; getDiscountedPrice scales it by the percent of
     * the reached tier.
     */
    public int totalDiscountPrice;
    /**
     * Fixed at 2, so every displayMode == 2 branch below runs.
     */
    public final int displayMode = 2;
    /**
     * Reused buffer that getSelectedChapters refills from selectedChapters on each call.
     */
    public final List<chaptermodel.ChapterItem> selectedList;
    /**
     * Set by setAllChaptersSelected when a mode 1 select-all picks only unlocked chapters;
     * isAllSelected returns it in mode 1.
     */
    public boolean onlyUnlockedSelected;
    public GroupToggleListener listener;
    public final AudioDownloadListener downloadListener;
    /**
     * Chapter id to the model copy made in bindData; cleared and rebuilt on each bind.
     */
    public final SparseArray<chaptermodel.ChapterItem> chapterById = new SparseArray<>();

    /**
     * Copies that were neither checkable nor paid at bind time; the count picks the best reachable
     * discount tier and is saved to BatchBuyCache.
     */
    public final ArrayList<chaptermodel.ChapterItem> buyableChapters = new ArrayList();

    /**
     * The context is held strongly; a weak Activity reference is kept as well, but only when the
     * context is an Activity.
     */
    public BatchDownloadAdapter(Context context, AudioDownloadListener incomingAudioDownloadListener) {
        this.buyMode = -2;
        this.context = context;
        if (context instanceof Activity) {
            this.activityRef = new WeakReference<>((Activity) context);
        }
        this.groups = new ArrayList<>();
        this.selectedChapters = new HashSet();
        this.selectedList = new ArrayList();
        this.downloadListener = incomingAudioDownloadListener;
    }

    /**
     * Priced-path toggle for one chapter: flips the wrapper, mirrors it in selectedChapters, and
     * for unpaid chapters moves the totals. Example with unitPrice 50 and price 30: selecting adds
     * 1 to payChapterCount, 30 to totalPrice and 50 * 30 / 100 = 15 to totalDiscountPrice;
     * deselecting subtracts the same. Paid chapters change only the set; free unpaid chapters
     * change only totalSize.
     */
    public final void updateSelectionTotals(ChapterItem chapterItem) {
        if (chapterItem != null) {
            chapterItem.toggleSelected();
            boolean selected = chapterItem.isSelected();
            if (selected) {
                this.selectedChapters.add(chapterItem.getChapter());
            } else {
                this.selectedChapters.remove(chapterItem.getChapter());
            }
            if (!chapterItem.isPaid()) {
                float priceInCapacityUnit = chapterItem.getPrice();
                if (priceInCapacityUnit > 0.0f) {
                    this.payChapterCount = selected ? this.payChapterCount + 1 : this.payChapterCount - 1;
                    // The float price is truncated before it is added, so a price of 12.9 counts
                    // as 12.
                    this.totalPrice = selected ? this.totalPrice + ((int) priceInCapacityUnit) : this.totalPrice - ((int) priceInCapacityUnit);
                    // Keeps the price from going negative when more is subtracted than was added.
                    if (this.totalPrice < 0) {
                        this.totalPrice = 0;
                    }
                    int discountThreshold = (int) ((((float) this.unitPrice) * priceInCapacityUnit) / 100.0f);
                    this.totalDiscountPrice = selected ? this.totalDiscountPrice + discountThreshold : this.totalDiscountPrice - discountThreshold;
                }
                long chapterSize = chapterItem.getSize();
                this.totalSize = selected ? this.totalSize + chapterSize : this.totalSize - chapterSize;
                if (this.totalSize < 0) {
                    this.totalSize = 0;
                }
            }
        }
    }

    /**
     * Mode 1 toggle: flips the wrapper. On select, the model chapter joins selectedChapters and
     * totalSize rises by one only if it is type-unlocked or video-unlocked; otherwise it stays out
     * of the set. On deselect it is removed and totalSize drops by one. Prices are not touched on
     * this path.
     */
    public final void updateBatchSelection(ChapterItem chapterItem) {
        if (chapterItem != null) {
            chapterItem.toggleSelected();
            if (chapterItem.isSelected()) {
                if (chapterItem.isUnlockedByType() || chapterItem.isVideoUnlocked()) {
                    this.selectedChapters.add(chapterItem.getChapter());
                    this.totalSize++;
                    return;
                }
                return;
            }
            this.selectedChapters.remove(chapterItem.getChapter());
            this.totalSize--;
        }
    }

    /**
     * Group checkbox tap. Outside mode 1 the group simply flips. In mode 1 it flips only if at
     * least one chapter is neither owned nor still locked. updateGroupTotals then pushes the group
     * state down to its chapters, with the single-select toast enabled, before the list refreshes.
     */
    public void toggleGroup(int groupId) {
        ChapterGroup group = this.groups.get(groupId);
        if (groupId >= 0) {
            if (this.buyMode != 1) {
                group.toggleSelected();
            } else {
                // 统计已购买或尚未解锁的章节数
                int lockedOrOwnedCount = 0;
                for (int j = 0; j < this.groups.get(groupId).getChapterCount(); j++) {
                    ChapterItem groupChapter = this.groups.get(groupId).getChapter(j);
                    if (groupChapter.isOwned() || !groupChapter.isVideoUnlocked()) {
                        lockedOrOwnedCount += 1;
                    }
                }
                // Example: a group of 5 with 2 owned and 3 locked chapters counts 5, which equals
                // its size, so nothing flips.
                if (lockedOrOwnedCount != group.getChapterCount()) {
                    group.toggleSelected();
                }
            }
            updateGroupTotals(groupId, true);
            notifyDataSetChanged();
        }
    }

    /**
     * Outside mode 1, true when each group is either checked or fully owned; the first group
     * failing both returns false. In mode 1 the result is onlyUnlockedSelected whenever at least
     * one group exists. With no groups it returns true.
     */
    public final boolean isAllSelected() {
        boolean flag = true;

        for (int i = 0; i < this.groups.size(); i++) {
            ChapterGroup group = this.groups.get(i);

            if (buyMode == 1) {
                flag = onlyUnlockedSelected;
            } else {
                if (group.isSelected()) {
                    continue;
                }

                if (!isGroupFullyPurchased(group)) {
                    return false;
                }
            }
        }
        return flag;
    }

    /**
     * 是否所有分卷都全都购买过了
     */
    public final boolean areAllGroupsFullyPurchased() {
        // An empty group list returns true, since no group fails.
        for (int i = 0; i < this.groups.size(); i++) {
            ChapterGroup group = this.groups.get(i);
            if (!isGroupFullyPurchased(group)) {
                return false;
            }
        }
        return true;

    }

    /**
     * 是否单个章节组都全都购买过了
     */
    public final boolean isGroupFullyPurchased(ChapterGroup group) {
        // Ownership is read from the model chapter; an empty group counts as fully purchased.
        int num = group.getChapterCount();
        for (int i = 0; i < num; i++) {
            ChapterItem chapter = group.getChapter(i);
            if (!chapter.isOwned()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recomputes a group checkbox from its chapters: it is checked only if every chapter is
     * selected or owned, so owned chapters never hold it unchecked. An empty group becomes
     * checked.
     */
    public final void updateGroupSelection(int groupId) {
        ChapterGroup group = this.groups.get(groupId);
        int num = group.getChapterCount();
        boolean allSelected = true;

        for (int i = 0; i < num; i++) {
            ChapterItem chapter = group.getChapter(i);
            allSelected &= (chapter.isSelected() || chapter.isOwned());
        }

        group.setSelected(allSelected);
    }

    /**
     * Builds the discount hint shown with the selection. It returns null when there is no discount
     * info, and the supplied discountMsg when there are no tiers or no case below applies.
     */
    public String getBatchBuyDiscountMsg() {
        String retMsg = discountMsg;
        Log.d("BatDownloadAdapter", "getBatchBuyDiscountMsg payChapterCount " + payChapterCount);

        if (batchBuyInfo == null) {
            Log.d("BatDownloadAdapter", "mBatchBuyDiscountInfo is null");
            return null;
        }

        if (batchBuyInfo.items != null) {
            // currentOption is the last tier the selection reaches; nextOption is the first
            // unreached tier whose percent is not 100; bestOption is the last non-100 tier the
            // buyable count can reach.
            int currentOption = -1, nextOption = -1, bestOption = -1;
            // 下标为档位在列表中的位置，每个档位后递增
            int optionIndex = 0;
            int discount = 100;
            for (BatchBuyDiscountInfo.DiscountItem item : batchBuyInfo.items) {

                // A later reached tier overwrites an earlier one, so with ascending thresholds the
                // highest reached tier sets the discount.
                if (payChapterCount >= item.threshold) {
                    discount = item.percent;
                    currentOption = optionIndex;
                } else {
                    if (nextOption < 0 && item.percent != 100) {
                        nextOption = optionIndex;
                    }
                }

                if (buyableChapters.size() >= item.threshold && item.percent != 100) {
                    bestOption = optionIndex;
                }
                optionIndex++;
            }

            // 置折扣
            if (discount > 100 || discount <= 0)
                discount = 100;

            // Percents outside 1..100 already fell back to 100. The shown price is percent *
            // unitPrice / 1000 with at most one decimal: 90 percent of unitPrice 10 gives 0.9.
            DecimalFormat defaultPriceFormat = new DecimalFormat("0.#");
            String discountPrice = defaultPriceFormat.format(1.0 * discount * unitPrice / 1000);

            Log.d("BatDownloadAdapter", "currentOption " + currentOption + " bestOption " + bestOption + " nextOption " + nextOption);

            // Worked case: tiers (10, 90) and (20, 80), 12 chosen, 30 buyable. Tier 0 is reached,
            // so current is 0 and discount 90; tier 1 is not, so next is 1; 30 buyable reach both,
            // so best is 1. Current differs from best and 0 < 1, so the next-tier message says 20
            // - 12 = 8 more chapters.
            if (discount < 100) {
                // The selection already sits at the deepest tier the buyable chapters allow, so
                // only the current price is shown.
                if (currentOption == bestOption) {
                    retMsg = CommonUtility.getFormattedString(R.string.batch_buy_current_discount, discountPrice);
                } else if (currentOption >= 0 && currentOption < nextOption) {
                    int diff = batchBuyInfo.items.get(nextOption).threshold - payChapterCount;
                    String nextDiscountPrice = defaultPriceFormat.format(1.0 * batchBuyInfo.items.get(nextOption).percent * unitPrice / 1000);
                    retMsg = CommonUtility.getFormattedString(R.string.batch_buy_next_discount, discountPrice, diff, nextDiscountPrice);
                }
            } else {
                // No tier is reached. With nothing chosen, the best reachable tier is advertised;
                // otherwise, if the buyable chapters can reach the next tier, the message says how
                // many more are needed.
                if (payChapterCount <= 0 && bestOption >= 0) {
                    // 没有已选择章节，显示最低折扣信息
                    int discountPercent = batchBuyInfo.items.get(bestOption).percent;
                    if (discountPercent < 100) {
                        String bestDiscountPrice = defaultPriceFormat.format(1.0 * discountPercent * unitPrice / 1000);
                        retMsg = CommonUtility.getFormattedString(R.string.batch_buy_best_discount, bestDiscountPrice);
                    }
                } else if (currentOption < 0 && nextOption >= 0) {
                    if (buyableChapters.size() >= batchBuyInfo.items.get(nextOption).threshold) {
                        int diff = batchBuyInfo.items.get(nextOption).threshold - payChapterCount;
                        String nextDiscountPrice = defaultPriceFormat.format(1.0 * batchBuyInfo.items.get(nextOption).percent * unitPrice / 1000);
                        retMsg = CommonUtility.getFormattedString(R.string.batch_buy_reach_discount, diff, nextDiscountPrice);
                    }
                }
            }
        }

        Log.d("BatDownloadAdapter", "mBatchBuyDiscountInfo retMsg:" + retMsg);
        return retMsg;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        // Both binders fill the same child layout; if none of the channel checks match, the view
        // is returned without binding.
        final ChapterItem chapter = this.groups.get(groupPosition).getChapter(childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.batch_download_child_item, null);
        }

        if (ChannelChecker.isPurchaseChannel()) {
            bindCheckableChild(groupPosition, childPosition, isLastChild, convertView, parent, chapter);
        } else if (ChannelChecker.isUnlockChannel() || ChannelChecker.isAdUnlockChannel() || ChannelChecker.isVideoUnlockChannel()) {
            bindUnlockChild(groupPosition, childPosition, isLastChild, convertView, parent, chapter);
        }
        return convertView;
    }

    /**
     * Purchase-channel row: owned chapters show the paid tag in place of the checkbox, and others
     * show a checkbox with the wrapper's selected and enabled flags. The price label reads paid,
     * free or the truncated integer price.
     */
    public final void bindCheckableChild(final int groupPosition, final int childPosition,
                                         boolean isLastChild, View convertView, ViewGroup parent, final ChapterItem chapter) {
        TextView chapterName = convertView.findViewById(R.id.chapter_name);
        chapterName.setText(chapter.getName());

        CheckBox selectableCheckbox = convertView.findViewById(R.id.chapter_checkbox);
        TextView chapterPaidTextView = convertView.findViewById(R.id.chapter_paid_tag);
        View retryContainer = convertView.findViewById(R.id.retry_container);
        ImageView errorIndicator = convertView.findViewById(R.id.error_indicator);
        TextView retryButton = convertView.findViewById(R.id.retry_button);
        // A tap on the retry area takes the same path as a chapter tap, though the container is
        // hidden just below in this display mode.
        retryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClicked(groupPosition, childPosition);
            }
        });


        if (this.displayMode == 2) {
            boolean isPaid = chapter.isOwned();
            retryContainer.setVisibility(View.GONE);
            if (isPaid) {
                selectableCheckbox.setVisibility(View.INVISIBLE);
                chapterPaidTextView.setVisibility(View.VISIBLE);
            } else {
                selectableCheckbox.setVisibility(View.VISIBLE);
                selectableCheckbox.setChecked(chapter.isSelected());
                selectableCheckbox.setEnabled(chapter.isEnabled());
                chapterPaidTextView.setVisibility(View.INVISIBLE);
            }
        }

        TextView priceTextView = convertView.findViewById(R.id.chapter_price);
        if (chapter.isPaid()) {
            priceTextView.setText(CommonUtility.getString(R.string.chapter_paid));
        } else {
            int price = (int) chapter.getPrice();
            if (price == 0) {
                priceTextView.setText(CommonUtility.getString(R.string.chapter_free));
            } else {
                priceTextView.setText(CommonUtility.getFormattedString(R.string.chapter_price, price));
            }
        }
    }

    /**
     * Unlock-channel row. In mode 1 the chapter's enabled flag is rewritten from its video-unlock
     * state during binding, and locked chapters are deselected. This must run before the checkbox
     * reads those flags below.
     */
    public final void bindUnlockChild(final int groupPosition, final int childPosition,
                                      boolean isLastChild, View convertView, ViewGroup parent, final ChapterItem chapter) {
        TextView chapterName = convertView.findViewById(R.id.chapter_name);
        chapterName.setText(chapter.getName());

        TextView chapterPrice = convertView.findViewById(R.id.chapter_price);
        ReaderCheckBox selectableCheckbox = convertView.findViewById(R.id.chapter_checkbox);
        TextView chapterPaidTextView = convertView.findViewById(R.id.chapter_paid_tag);

        TextView showAdText = convertView.findViewById(R.id.show_ad_text);
        ImageView lock = convertView.findViewById(R.id.chapter_lock);
        if (this.buyMode == 1) {
            if (chapter.isVideoUnlocked()) {
                chapter.setEnabled(true);
            } else {
                chapter.setEnabled(false);
                chapter.setSelected(false);
            }
        }
        if (this.displayMode == 2) {
            boolean isPaid = chapter.isOwned();
            if (isPaid) {
                selectableCheckbox.setVisibility(View.INVISIBLE);
                chapterPaidTextView.setVisibility(View.VISIBLE);
            } else {
                selectableCheckbox.setVisibility(View.VISIBLE);
                selectableCheckbox.setChecked(chapter.isSelected());
                selectableCheckbox.setEnabled(chapter.isEnabled());
                chapterPaidTextView.setVisibility(View.INVISIBLE);
            }
        }

        // In mode 1 the label reports unlock state instead of a price; otherwise it shows paid,
        // free or the integer price.
        boolean isPaid = chapter.isPaid();
        if (this.buyMode == 1) {
            if (chapter.isVideoUnlocked()) {
                chapterPrice.setText("已解锁");
            } else {
                chapterPrice.setText("待看视频解锁");
            }
        } else if (isPaid) {
            chapterPrice.setText("已付费");
        } else {
            int price = (int) chapter.getPrice();
            if (price == 0) {
                chapterPrice.setText("免费");
            } else {
                chapterPrice.setText(CommonUtility.getFormattedString(R.string.chapter_price, price));
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A position past the end is clamped to the last group.
        int size = this.groups.size();
        int finalIndex = groupPosition;
        if (groupPosition >= size) {
            finalIndex = size - 1;
        }
        return this.groups.get(finalIndex).getChapterCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Same clamp as getChildrenCount.
        int size = this.groups.size();
        if (groupPosition >= size) {
            groupPosition = size - 1;
        }
        return this.groups.get(groupPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        // Group row: a title tap forwards the expand toggle to the listener, and a checkbox tap
        // either resumes downloads or toggles the group.
        final ChapterGroup group = (ChapterGroup) getGroup(groupPosition);

        TextView groupName;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.batch_download_group_item, null);
        }

        groupName = convertView.findViewById(R.id.group_name);
        groupName.setText(group.getTitle());
        TextView tag_payed = convertView.findViewById(R.id.group_paid_tag);
        ReaderCheckBox checkBox = convertView.findViewById(R.id.group_checkbox);
        ImageView imageView = convertView.findViewById(R.id.group_downloaded_icon);
        imageView.setVisibility(View.GONE);
        groupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupToggled(groupPosition, !isExpanded);
                }
            }
        });

        // In mode 1, binding writes state into the group itself: if all chapters are owned or
        // still locked, the group is unchecked and disabled.
        if (this.buyMode == 1) {
            // 统计已购买或尚未解锁的章节数
            int lockedOrOwnedCount = 0;
            for (int j = 0; j < this.groups.get(groupPosition).getChapterCount(); j++) {
                ChapterItem groupChapter = this.groups.get(groupPosition).getChapter(j);
                if (groupChapter.isOwned() || !groupChapter.isVideoUnlocked()) {
                    lockedOrOwnedCount += 1;
                }
            }
            if (lockedOrOwnedCount == this.groups.get(groupPosition).getChapterCount()) {
                group.setSelected(false);
                group.setSelectable(false);
            } else {
                group.setSelectable(true);
            }
        }

        if (isExpanded) {
            groupName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.group_expanded_icon), null, null, null);
        } else {
            groupName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.group_collapsed_icon), null, null, null);
        }
        // allPayed stays true only if every chapter has a download task in the InstallCompleted
        // state; an empty group keeps it true.
        boolean allPayed = true;

        // 每个章节都有已完成（InstallCompleted）的下载任务时显示图标
        for (int i = 0; i < group.getChapterCount(); i++) {
            DownloadTask task = findDownloadedTask(group.getChapter(i));
            if (task == null || task.getState() != com.qq.reader.common.download.TaskStateEnum.InstallCompleted) {
                allPayed = false;
            }
        }

        // A full download swaps the checkbox for the icon, but the purchase check below runs later
        // and sets the checkbox visibility again, so ownership decides its final state.
        if (allPayed) {
            imageView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        }
        if (isGroupFullyPurchased(group)) {
            tag_payed.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(group.isSelected());
            checkBox.setEnabled(group.isSelectable());
            tag_payed.setVisibility(View.INVISIBLE);
        }
        // Captured at bind time, so a tap acts on the download state as of the last refresh.
        final boolean finalAllPayed = allPayed;
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalAllPayed) {
                    // When every chapter is downloaded, the tap resumes all audio downloads
                    // instead of changing selection.
                    AudioBookDownloadManager.getInstance().resumeAll();
                } else {
                    BatchDownloadAdapter.this.toggleGroup(groupPosition);

                }
            }
        });

        return convertView;
    }

    /**
     * Linear scan of the manager's task list for a task with the same chapter id and name; it
     * returns the first match in any state, or null. Every task is cast to AudioDownloadTask. It
     * is called per chapter from group binding and updateGroupTotals, so cost grows with tasks
     * times chapters.
     */
    public final DownloadTask findDownloadedTask(ChapterItem chapter) {
        Vector<DownloadTask> tasks = AudioBookDownloadManager.getInstance().getDownloadTasks();
        for (int i = 0; i < tasks.size(); i++) {
            AudioDownloadTask task = (AudioDownloadTask) tasks.get(i);
            if (task.chapterId == chapter.getChapterId() && task.getName().equals(chapter.getName())) {
                return task;
            }
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (this.downloadListener != null) {
            this.downloadListener.onDataChanged();
            this.downloadListener.onSelectionChanged(isAllSelected(), areAllGroupsFullyPurchased());
        }
    }

    /**
     * 绑定数据
     */
    public void bindData(ChapterBatchBuyInfo info) {
        // Rebuilds groups, the id map and the buyable list from the batch info, then copies the
        // pricing fields and zeroes the totals. If the info has no groups, the old groups stay,
        // but the totals are still reset.
        this.buyMode = info.getBuyMode();
        List<Integer> cacheChapterIds = ChapterBatchCache.getInstance(context).getChapterIds(info.getBookId());
        List<AdvListener> srcGroups = info.getGroups();

        if (srcGroups != null) {
            groups.clear();
            chapterById.clear();
            buyableChapters.clear();

            for (int i = 0; i < srcGroups.size(); i++) {
                AdvListener src = srcGroups.get(i);
                ChapterGroup group = null;
                String title = src.getTitle();
                if (title != null) {
                    group = new ChapterGroup(title);
                } else {
                    // Untitled groups are named from their zero-based index.
                    group = new ChapterGroup("第" + i + "段");
                }

                for (int j = 0; j < src.getChapterCount(); j++) {
                    chaptermodel.ChapterItem original = src.getChapter(j);
                    // Each chapter is copied, so flags set here live on the copy, not on the
                    // source.
                    final chaptermodel.ChapterItem chapter = new chaptermodel.ChapterItem(original);

                    // A chapter whose id is in the per-book cache, or any chapter when autoSelect
                    // is set, is marked checkable instead. Otherwise mode 1 preselects every
                    // chapter except type 11, mode 0 preselects all, and other modes leave the
                    // copy as it is.
                    if (cacheChapterIds.contains(chapter.getChapterId())) {
                        chapter.setCheckable(true);
                    } else if (autoSelect) {
                        chapter.setCheckable(true);
                    } else {
                        if (this.buyMode == 1) {
                            chapter.setSelected(!(chapter.getType() == 11));
                        } else if (this.buyMode == 0) {
                            // 自动选中
                            chapter.setSelected(true);
                        }
                    }

                    // Only chapters left uncheckable and unpaid count as buyable.
                    if (!chapter.isCheckable() && !chapter.isPaid()) {
                        buyableChapters.add(chapter);
                    }

                    ChapterItem newChapterItem = new ChapterItem(chapter);
                    chapterById.put(chapter.getChapterId(), chapter);
                    group.addChapter(newChapterItem);
                }
                groups.add(group);
            }
        }

        // 缓存可购买章节数
        try {
            // A failure to cache the buyable count is printed and ignored, so binding still
            // completes.
            BatchBuyCache.save(info.getBookId(), buyableChapters.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.chapterExtras = info.getChapterExtras();
        this.payMode = info.getPayMode();
        this.unitPrice = info.getUnitPrice();
        this.discountMsg = info.getDiscountMsg();
        this.batchBuyInfo = info.getBatchBuyInfo();
        Log.d("BatDownloadAdapter", "init batbuy");
        Log.d("BatDownloadAdapter", "init batbuy mDiscountMsg:" + this.discountMsg);
        Log.d("BatDownloadAdapter", "init batbuy mBatchBuyDiscountInfo:" + (this.batchBuyInfo == null ? "null" : "not null"));

        this.totalPrice = 0;
        this.totalSize = 0;
        this.totalDiscountPrice = 0;
        this.payChapterCount = 0;
    }

    /**
     * Returns the shared selectedList refilled from the set; a later call overwrites it, and the
     * order follows the HashSet.
     */
    public List<chaptermodel.ChapterItem> getSelectedChapters() {
        selectedList.clear();
        selectedList.addAll(selectedChapters);
        return selectedList;
    }

    public int getTotalPrice() {
        return this.totalPrice;
    }

    /**
     * Applies the percent of the last reached tier to totalDiscountPrice with integer math.
     * Example: a base of 250 with a reached 80 percent tier gives 250 * 80 / 100 = 200. With no
     * tiers, or none reached, the base comes back unchanged.
     */
    public int getDiscountedPrice() {
        int discount = 100;
        if (batchBuyInfo != null && batchBuyInfo.items != null) {
            for (int i = 0, len = batchBuyInfo.items.size(); i < len; ++i) {
                BatchBuyDiscountInfo.DiscountItem item = batchBuyInfo.items.get(i);
                if (payChapterCount >= item.threshold) {
                    discount = item.percent;
                }
            }

            // 置折扣
            if (discount > 100 || discount <= 0)
                discount = 100;
        }

        int discountPrice = totalDiscountPrice * discount / 100;
        Log.d("getDisCountPrice", "getDisCountPrice " + discountPrice);
        return discountPrice;
    }

    /**
     * Owned chapters are collected first and removed afterwards, because removing while iterating
     * the HashSet would throw ConcurrentModificationException.
     */
    public void removeBoughtChapters() {
        List<chaptermodel.ChapterItem> filteredChapters = new LinkedList();
        for (chaptermodel.ChapterItem chapter : this.selectedChapters) {
            if (chapter.isOwned()) {
                filteredChapters.add(chapter);
            }
        }
        this.selectedChapters.removeAll(filteredChapters);
    }

    /**
     * Same collect-then-remove pattern, matching by boxed chapter id. In mode 1 after an
     * unlocked-only select-all, every selection is then cleared.
     */
    public void removeChaptersById(ArrayList<Integer> chapterIds) {
        if (this.selectedChapters != null) {
            ArrayList<chaptermodel.ChapterItem> removeChapters = new ArrayList();
            for (chaptermodel.ChapterItem chapter : this.selectedChapters) {
                if (chapterIds.contains(Integer.valueOf(chapter.getChapterId()))) {
                    removeChapters.add(chapter);
                }
            }
            selectedChapters.removeAll(removeChapters);

            if (onlyUnlockedSelected && this.buyMode == 1) {
                setAllChaptersSelected(false);
            }
        }
    }

    /**
     * Refreshes pricing and discount data without rebuilding groups or touching the running
     * totals.
     */
    public void updateBatchInfo(ChapterBatchBuyInfo info) {
        this.chapterExtras = info.getChapterExtras();
        this.payMode = info.getPayMode();
        this.unitPrice = info.getUnitPrice();
        this.discountMsg = info.getDiscountMsg();
        this.batchBuyInfo = info.getBatchBuyInfo();
    }

    /**
     * 扣减指定章节的已选价格统计，并将其从可购买章节中移除
     */
    public void removeSelectedChapters(List<Integer> chapterIds) {
        // For each id, the first selected chapter with that id is dropped from buyableChapters
        // and, when priced, has its price taken off the count and price totals. Ids not in the
        // selection are skipped.
        List<chaptermodel.ChapterItem> selectedItems = getSelectedChapters();
        for (int i = 0; i < chapterIds.size(); i++) {
            int currentChapterId = chapterIds.get(i);
            for (chaptermodel.ChapterItem chapter : selectedItems) {
                if (currentChapterId == chapter.getChapterId()) {
                    if (chapter.getPrice() > 0) {
                        this.payChapterCount -= 1;
                        this.totalPrice -= (int) chapter.getPrice();
                        this.totalDiscountPrice -= (int) ((chapter.getPrice() * this.unitPrice) / 100.0f);
                    }
                    buyableChapters.remove(chapter);
                    break;
                }
            }
        }
        // Totals are clamped at zero after all deductions; payChapterCount is left as computed.
        if (this.totalPrice < 0) {
            this.totalPrice = 0;
        }
        if (this.totalDiscountPrice < 0) {
            this.totalDiscountPrice = 0;
        }
        if (this.totalSize < 0) {
            this.totalSize = 0;
        }
    }

    /**
     * Sets each group's selectable flag from the argument and copies it to its chapters' enabled
     * flags; selection itself is unchanged.
     */
    public void setAllGroupsSelected(boolean isSelected) {
        for (int i = 0; i < this.groups.size(); i++) {
            this.groups.get(i).setSelectable(isSelected);
            setGroupChaptersSelected(i);
        }
    }

    /**
     * Select-all or clear-all. In mode 1 a group is checked only when selecting and only if it has
     * at least one unowned, video-unlocked chapter. Each group then pushes its state to its
     * chapters with the per-group toast suppressed, and a single toast follows a mode 1
     * select-all.
     */
    public void setAllChaptersSelected(boolean isSelected) {
        for (int i = 0; i < this.groups.size(); i++) {
            if (this.buyMode == 1) {
                int groupUnlockedSelectedAmount = 0;
                for (int j = 0; j < this.groups.get(i).getChapterCount(); j++) {
                    ChapterItem chapter = this.groups.get(i).getChapter(j);
                    if (!chapter.isVideoUnlocked() || chapter.isOwned()) {
                        groupUnlockedSelectedAmount += 1;
                    }
                }
                this.groups.get(i).setSelected((groupUnlockedSelectedAmount == this.groups.get(i).getChapterCount() || !isSelected) ? false : true);
            } else {
                this.groups.get(i).setSelected(isSelected);
            }
            updateGroupTotals(i, false);
        }
        if (this.buyMode != 1 || !isSelected) {
            this.onlyUnlockedSelected = false;
        } else {
            this.onlyUnlockedSelected = true;
            ToastUtil.show("仅勾选了已解锁章节");
        }
    }

    /**
     * Brings each chapter of a group in line with the group checkbox, skipping owned chapters and
     * those with any download task. Toggling goes through the mode-specific method so the totals
     * stay in step. isSingleSelect enables the toast when a checked mode 1 group has chapters that
     * are neither video-unlocked nor type-unlocked.
     */
    public final void updateGroupTotals(int groupId, boolean isSingleSelect) {
        int groupChaptersNum = this.groups.get(groupId).getChapterCount();
        boolean isChecked = this.groups.get(groupId).isSelected();
        int groupUnlockedAmount = 0;
        for (int childId = 0; childId < groupChaptersNum; childId++) {
            ChapterItem currentChapter = this.groups.get(groupId).getChapter(childId);
            if (this.buyMode == 1) {
                if (currentChapter.isVideoUnlocked() || currentChapter.isUnlockedByType()) {
                    groupUnlockedAmount++;
                }
                if (currentChapter.isSelected() != isChecked && !currentChapter.isOwned() && findDownloadedTask(currentChapter) == null) {
                    updateBatchSelection(currentChapter);
                }
            } else if (currentChapter.isSelected() != isChecked && !currentChapter.isOwned() && findDownloadedTask(currentChapter) == null) {
                updateSelectionTotals(currentChapter);
            }
        }
        if (this.buyMode == 1 && groupUnlockedAmount < groupChaptersNum && isChecked && isSingleSelect) {
            ToastUtil.show("仅勾选了已解锁章节");
        }
    }

    /**
     * Enables or disables every chapter of the group according to its selectable flag.
     */
    public final void setGroupChaptersSelected(int groupId) {
        int groupNum = this.groups.get(groupId).getChapterCount();
        boolean checkableStatus = this.groups.get(groupId).isSelectable();
        for (int childId = 0; childId < groupNum; childId++) {
            this.groups.get(groupId).getChapter(childId).setEnabled(checkableStatus);
        }
    }

    /**
     * Chapter tap. Owned chapters are ignored, and disabled ones are too except in mode 1, where a
     * locked chapter gets a toast asking for a video unlock. An accepted tap toggles selection and
     * totals, recomputes the group checkbox, then refreshes.
     */
    public void onChildClicked(int groupPosition,int childPosition) {
        ChapterItem chapter = this.groups.get(groupPosition).getChapter(childPosition);

        if (!chapter.isOwned() && (chapter.isEnabled() || this.buyMode == 1)) {
            if (chapter.isVideoUnlocked() || this.buyMode != 1) {
                if (displayMode == 2) {
                    if (buyMode == 1) {
                        this.updateBatchSelection(chapter);
                    } else {
                        this.updateSelectionTotals(chapter);
                    }
                    updateGroupSelection(groupPosition);
                }

                notifyDataSetChanged();

            } else {
                ToastUtil.show("请先看视频解锁后再下载");
            }
        }
    }

    /**
     * Static accessor through which other classes read the group toggle listener.
     */
    public static GroupToggleListener getListener(BatchDownloadAdapter bda) {
        return bda.listener;
    }

    public int getSelectedCount() {
        return this.selectedChapters.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).getChapter(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are list positions.
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public String getDiscountMessage() {
        return this.discountMsg;
    }

    public SparseArray<chaptermodel.ChapterItem> getChapterById() {
        return chapterById;
    }

    public void setListener(GroupToggleListener listener) {
        this.listener = listener;
    }
}
