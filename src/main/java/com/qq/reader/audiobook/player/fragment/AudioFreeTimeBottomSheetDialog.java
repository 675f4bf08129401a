/*
 * Builds a bottom-sheet dialog that shows staged free-listening rewards, taken from
 * FreeTimeRewardManager's config, as a horizontal row of stage items and passes claim taps to an
 * outside listener. initViews wires the views, then loadRewardConfig hands the config to
 * StageAdapter. updateLayout then picks a compact layout for three or fewer adapter items, or a
 * scrollable one with a progress area, an extra-stage number, an indicator line and a scroll hint.
 * The dialog and the adapter share one config object, so a special stage appended to its stage
 * list in the compact branch is rendered as the adapter's last item. Scroll events, plus a call
 * posted after each layout, keep the hint and indicator in step with whether the row can still
 * scroll right. claimNextReward decides which stage number and minutes to report, and refresh
 * repeats the load-then-layout sequence.
 */
package com.qq.reader.audiobook.player.fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.bean.AudioFreeTimeRewardConfigItem;
import com.qq.reader.audiobook.bean.AudioFreeTimeRewardStageItem;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.view.ReaderBottomSheetDialog;
import com.qq.reader.widget.ReaderButton;

import app.audio3.FreeTimeRewardManager;

import java.util.HashMap;
import java.util.List;

/**
 * 免费畅听领奖弹窗
 * 功能：展示免费畅听进度、阶段奖励配置以及领取交互。
 */
public class AudioFreeTimeBottomSheetDialog extends ReaderBottomSheetDialog {

    public TextView closeButton;
    public TextView hintText;
    public TextView statusText;
    public ReaderButton rewardButton;
    public LinearLayoutManager layoutManager;
    public StageAdapter stageAdapter;

    /**
     * Config last read from FreeTimeRewardManager, or null when the manager returned none; in that
     * case the adapter keeps whatever config it was last given.
     */
    public AudioFreeTimeRewardConfigItem configItem;
    /**
     * audioType and bookId are read only by the close-button statistics event and stay null until
     * their setters run.
     */
    public String audioType;
    public String bookId;

    public View progressContainer;
    public RecyclerView stageRecyclerView;
    public TextView titleText;
    public View dividerView;
    public TextView nextStageText;
    public View indicatorView;
    public View scrollHintView;

    /**
     * 领取回调，供外部处理阶段奖励。
     */
    public interface OnRewardClaimListener {
        /**
         * 领取某个阶段奖励。
         *
         * @param stage 阶段标识
         * @param minutes 奖励时长（分钟）
         */
        void onRewardClaimed(int stage, int minutes);
    }

    /**
     * Receives the stage number and minutes chosen by claimNextReward; while it is null, claims
     * are dropped without any effect.
     */
    public OnRewardClaimListener rewardListener;

    /**
     * 阶段选中回调，驱动领取按钮文案更新。
     */
    public interface OnStageSelectedListener {
        /**
         * 选中阶段时触发。
         *
         * @param minutes 阶段对应的奖励时长
         */
        void onStageSelected(int minutes);
    }

    public AudioFreeTimeBottomSheetDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        // Runs once from the constructor and looks up every child before loadRewardConfig and
        // updateLayout, because both read these fields.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.l, null);
        closeButton = view.findViewById(R.id.G2);
        closeButton.setOnClickListener(
                v -> {
                    // Dismisses first, then reports a statistics event with action type "2",
                    // tagged with the book id and audio type the setters last stored.
                    AudioFreeTimeBottomSheetDialog.this.dismiss();
                    HashMap<String, String> extraInfo = new HashMap<>();
                    extraInfo.put("audio_type", audioType);
                    new StatEvent2.StatEventBuilder("audiobook_player")
                            .setDataType("pop")
                            .setColumn("halfscreen")
                            .setDataId(bookId)
                            .setActionType("2")
                            .setExtraInfo(extraInfo)
                            .build()
                            .report();
                });

        hintText = view.findViewById(R.id.Q2);
        statusText = view.findViewById(R.id.f3);
        statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.h));
        rewardButton = view.findViewById(R.id.O);
        rewardButton.setOnClickListener(this::onRewardClick);
        progressContainer = view.findViewById(R.id.U);
        titleText = view.findViewById(R.id.S2);
        dividerView = view.findViewById(R.id.u1);
        nextStageText = view.findViewById(R.id.U2);
        indicatorView = view.findViewById(R.id.y3);
        scrollHintView = view.findViewById(R.id.A3);
        stageRecyclerView = view.findViewById(R.id.f2);
        // Horizontal and not reversed, so adapter position 0 is the leftmost stage.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        stageAdapter = new StageAdapter();
        // Each time the adapter binds the stage it treats as selected, the button text becomes the
        // formatted string resource with that stage's minutes; a 10-minute stage passes "10" as
        // the format argument.
        stageAdapter.setSelectionListener(
                minutes -> {
                    String text =
                            getContext()
                                    .getString(
                                            R.string.n,
                                            String.valueOf(minutes));
                    rewardButton.setText(text);
                });
        stageRecyclerView.setLayoutManager(layoutManager);
        stageRecyclerView.setAdapter(stageAdapter);
        // Re-checks on every scroll so the hint disappears once the row reaches its right end.
        stageRecyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        updateScrollHint();
                    }
                });
        setContentView(view);
        setPanelBackground(getContext().getResources().getDrawable(R.drawable.c));
        // Order matters: updateLayout branches on the adapter's item count, which reflects the
        // config only after loadRewardConfig has handed the config over.
        loadRewardConfig();
        updateLayout();
    }

    /**
     * 根据阶段数量更新UI布局与按钮状态。
     */
    public final void updateLayout() {
        if (configItem != null) {
            // The count is read before any special stage is appended in this branch. The compact
            // branch hides the progress container, and updateScrollHint checks that container to
            // keep the hint hidden.
            if (stageAdapter.getItemCount() <= 3) {
                // 阶段较少时的紧凑布局(<=3个阶段)
                progressContainer.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                indicatorView.setVisibility(View.GONE);
                scrollHintView.setVisibility(View.GONE);

                // 获取特殊阶段项
                List<AudioFreeTimeRewardStageItem> specialItems = configItem.getSpecialStages();

                // Only the first special stage is used. Its status decides the button: status 1
                // disables it at half alpha with a fixed text, and any other status enables it at
                // full alpha with another fixed text.
                if (specialItems != null && specialItems.size() > 0) {
                    AudioFreeTimeRewardStageItem specialItem = specialItems.get(0);
                    if (specialItem != null) {
                        // 把特殊阶段追加到阶段列表末尾
                        configItem.getStages().add(specialItem);
                        int status = specialItem.getStatus();
                        if (status == 1) {
                            rewardButton.setEnabled(false);
                            rewardButton.setAlpha(0.5f);
                            rewardButton.setText("今日免广畅听");
                        } else {
                            rewardButton.setEnabled(true);
                            rewardButton.setAlpha(1.0f);
                            rewardButton.setText("看视频今日畅听");
                        }
                    }
                }

                // 调整RecyclerView的约束
                ConstraintLayout.LayoutParams rvParams =
                        (ConstraintLayout.LayoutParams) stageRecyclerView.getLayoutParams();
                // In compact mode the row is constrained to the parent's edges with no right
                // margin. The adapter sizes items from the screen width minus the value dpToPx
                // returns for 48, so this keeps the two in line.
                rvParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                rvParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                rvParams.rightMargin = 0;
                stageRecyclerView.setLayoutParams(rvParams);
            } else {
                // 普通阶段布局(>3个阶段)
                progressContainer.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                indicatorView.setVisibility(View.VISIBLE);
                scrollHintView.setVisibility(View.VISIBLE);
                // 获取特殊阶段项，展示在列表之后
                List<AudioFreeTimeRewardStageItem> specialItems = configItem.getSpecialStages();

                if (specialItems != null && specialItems.size() > 0) {
                    AudioFreeTimeRewardStageItem specialItem = specialItems.get(0);
                    if (specialItem != null) {
                        // This branch does not append the special stage, so its displayed number
                        // is one past the regular stage count; five stages show "6".
                        int currentStageIndex = configItem.getStages().size();
                        nextStageText.setText(String.valueOf(currentStageIndex + 1));

                        int status = specialItem.getStatus();
                        int rewardMinutes = specialItem.getRewardMinutes();
                        // Status 1 gives the progress container, divider and indicator drawables d
                        // and N and color i, the same ones the adapter uses for status-1 stages,
                        // and disables the button. Any other status uses b, M and color d and
                        // enables it.
                        if (status == 1) {
                            progressContainer.setBackgroundResource(R.drawable.d);
                            dividerView.setBackgroundResource(R.drawable.N);
                            indicatorView.setBackgroundColor(
                                    ContextCompat.getColor(getContext(), R.color.i));
                            rewardButton.setEnabled(false);
                            rewardButton.setAlpha(0.5f);
                            rewardButton.setText("今日免广畅听");
                        } else {
                            progressContainer.setBackgroundResource(R.drawable.b);
                            dividerView.setBackgroundResource(R.drawable.M);
                            indicatorView.setBackgroundColor(
                                    ContextCompat.getColor(getContext(), R.color.d));
                            rewardButton.setEnabled(true);
                            rewardButton.setAlpha(1.0f);
                            rewardButton.setText("看视频今日畅听");
                        }
                    }
                }
            }
        } else {
            // Without a config only the hint is hidden; the other views keep the visibility they
            // already had.
            scrollHintView.setVisibility(View.GONE);
        }
        // Posted so the check runs after the RecyclerView has laid out its items, when
        // canScrollHorizontally reflects them.
        stageRecyclerView.post(this::updateScrollHint);
    }

    /**
     * 加载免费畅听阶段配置并刷新列表。
     */
    public final void loadRewardConfig() {
        AudioFreeTimeRewardConfigItem item =
                FreeTimeRewardManager.getInstance().getConfig();
        this.configItem = item;
        if (item != null) {
            stageAdapter.setConfig(item);
            stageAdapter.setSelectedPosition(-1);
            stageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新布局与阶段数据，用于配置变更后的UI更新。
     */
    public void refresh() {
        loadRewardConfig();
        updateLayout();
    }

    /**
     * 根据可横向滚动状态更新提示与指示线位置。
     */
    public final void updateScrollHint() {
        // Returns without doing anything when called before initViews has set these fields.
        if (scrollHintView == null || stageRecyclerView == null || stageAdapter == null) {
            return;
        }
        int itemCount = stageAdapter.getItemCount();
        // The hint appears only in the scrollable layout. When the progress container is not
        // visible, the hint stays hidden even if the item count is above three, and the indicator
        // is anchored to the hint view's id.
        if (itemCount <= 3 || progressContainer.getVisibility() != View.VISIBLE) {
            scrollHintView.setVisibility(View.GONE);
            setIndicatorAnchor(R.id.A3);
            return;
        }
        // Direction 1 asks whether content remains to the right. At the right end the hint hides
        // and the indicator is anchored after the RecyclerView itself instead of after the hint.
        boolean canScroll = stageRecyclerView.canScrollHorizontally(1);
        scrollHintView.setVisibility(canScroll ? View.VISIBLE : View.GONE);
        setIndicatorAnchor(canScroll ? R.id.A3 : R.id.f2);
    }

    /**
     * 动态设置指示线的锚点视图。
     *
     * @param anchorId 需要对齐的目标视图ID
     */
    public final void setIndicatorAnchor(int anchorId) {
        if (indicatorView == null) {
            return;
        }
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) indicatorView.getLayoutParams();
        // Returning early when the anchor is unchanged stops repeated scroll callbacks from each
        // pushing new layout params.
        if (params.startToEnd == anchorId) {
            return;
        }
        params.startToEnd = anchorId;
        // startToStart is cleared so it cannot compete with the new startToEnd constraint.
        params.startToStart = ConstraintLayout.LayoutParams.UNSET;
        indicatorView.setLayoutParams(params);
    }

    /**
     * 根据当前阶段状态处理领取点击。
     *
     * @param view 点击按钮
     */
    private void onRewardClick(View view) {
        claimNextReward();
    }

    /**
     * 找出下一个待领取的阶段并回调给外部。
     */
    public final void claimNextReward() {
        // Three rules apply. With three or fewer adapter items, the first status-0 item in adapter
        // order is chosen. With more, the first special stage is chosen if the last adapter item
        // has status 1. Otherwise the first status-0 regular stage is chosen.
        int itemCount = stageAdapter.getItemCount();
        if (itemCount <= 3) {
            AudioFreeTimeRewardStageItem targetStage = null;
            // Adapter order includes any special stage appended by updateLayout, so it can be
            // picked here; if no item has status 0, nothing is reported.
            for (int i = 0; i < stageAdapter.getItemCount(); i++) {
                AudioFreeTimeRewardStageItem stage = stageAdapter.getStageAt(i);
                if (stage == null) {
                    continue;
                }
                if (stage.getStatus() == 0) {
                    targetStage = stage;
                    break;
                }
            }
            if (targetStage == null) {
                return;
            }
            int stageStage = targetStage.getStageNo();
            int minutes = targetStage.getRewardMinutes();
            if (rewardListener != null) {
                rewardListener.onRewardClaimed(stageStage, minutes);
            }
            return;
        }
        AudioFreeTimeRewardStageItem lastStage = stageAdapter.getLastStage();
        // Example: with five regular stages whose last one has status 1, the first special stage's
        // number and minutes are reported, whatever that stage's own status is.
        if (lastStage != null && lastStage.getStatus() == 1) {
            if (configItem == null) {
                return;
            }
            List<AudioFreeTimeRewardStageItem> specialItems = configItem.getSpecialStages();
            if (specialItems == null || specialItems.size() <= 0) {
                return;
            }
            AudioFreeTimeRewardStageItem specialItem = specialItems.get(0);
            if (specialItem == null) {
                return;
            }
            int stage = specialItem.getStageNo();
            int minutes = specialItem.getRewardMinutes();
            if (rewardListener != null) {
                rewardListener.onRewardClaimed(stage, minutes);
            }
            return;
        }
        if (configItem == null) {
            return;
        }
        List<AudioFreeTimeRewardStageItem> stageList = configItem.getStages();
        if (stageList == null || stageList.size() <= 0) {
            return;
        }
        // stage starts at 0 and doubles as the not-found marker, so a status-0 item with stage
        // number 0 or below is handled as if none were found.
        int stage = 0;
        int minutes = 0;
        for (int i = 0; i < stageList.size(); i++) {
            AudioFreeTimeRewardStageItem stageItem = stageList.get(i);
            if (stageItem == null) {
                continue;
            }
            if (stageItem.getStatus() == 0) {
                stage = stageItem.getStageNo();
                minutes = stageItem.getRewardMinutes();
                break;
            }
        }
        if (stage <= 0) {
            return;
        }
        if (rewardListener != null) {
            rewardListener.onRewardClaimed(stage, minutes);
        }
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * 设置奖励领取回调。
     *
     * @param listener 领取结果回调
     */
    public void setRewardListener(OnRewardClaimListener listener) {
        this.rewardListener = listener;
    }

    @Override
    public void dismiss() {
        // 调用父类方法关闭Dialog
        super.dismiss();
    }

    public void setStatusText(String status) {
        this.statusText.setText(status);
    }

    /**
     * Reads stages directly from the config it is given, so changes to that list show up in its
     * count and bindings. selectedPosition stays -1 until the first eligible bind claims it.
     */
    public class StageAdapter extends RecyclerView.Adapter<StageViewHolder> {
        public AudioFreeTimeRewardConfigItem config;
        public int selectedPosition = -1;
        public OnStageSelectedListener selectionListener;

        /**
         * Returns null with no config or an empty list, which claimNextReward handles as the last
         * stage not having status 1.
         */
        public AudioFreeTimeRewardStageItem getLastStage() {
            if (config != null
                    && config.getStages() != null
                    && config.getStages().size() > 0) {
                return config.getStages().get(config.getStages().size() - 1);
            }
            return null;
        }

        /**
         * Returns null for a position at or past the end of the list.
         */
        public AudioFreeTimeRewardStageItem getStageAt(int position) {
            if (config != null
                    && config.getStages() != null
                    && config.getStages().size() > position) {
                return config.getStages().get(position);
            }
            return null;
        }

        @NonNull
        @Override
        public StageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(getContext())
                            .inflate(R.layout.m, parent, false);
            return new StageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StageViewHolder holder, int position) {
            // Takes the holder's current binding position and skips binding when it is -1,
            // RecyclerView's value for a holder no longer bound to this adapter.
            int adapterPos = holder.getBindingAdapterPosition();
            if (adapterPos == -1) {
                return;
            }
            if (config == null || config.getStages() == null) {
                return;
            }
            if (config.getStages().size() > adapterPos) {
                ViewGroup.LayoutParams lpContainer = holder.itemView.getLayoutParams();
                int totalSize = getItemCount();
                // Compact mode divides the width evenly. If getScreenWidth returns 1080 and
                // dpToPx(48) returns 144, each of three items is (1080 - 144) / 3 = 312 wide. The
                // first item hides its left bar and pins its circle to the start, the last hides
                // its right bar and pins its circle to the end, and middle items center it.
                if (totalSize <= 3) {
                    int width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 48);
                    int itemWidth = width / totalSize;
                    if (adapterPos == 0) {
                        StageViewHolder.getLeftBar(holder).setVisibility(View.GONE);
                        StageViewHolder.getRightBar(holder).setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) StageViewHolder.getCircleView(holder).getLayoutParams();
                        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                        layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                        StageViewHolder.getCircleView(holder).setLayoutParams(layoutParams);
                    } else if (adapterPos == totalSize - 1) {
                        StageViewHolder.getLeftBar(holder).setVisibility(View.VISIBLE);
                        StageViewHolder.getRightBar(holder).setVisibility(View.GONE);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) StageViewHolder.getCircleView(holder).getLayoutParams();
                        layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                        StageViewHolder.getCircleView(holder).setLayoutParams(layoutParams);
                    } else {
                        StageViewHolder.getLeftBar(holder).setVisibility(View.VISIBLE);
                        StageViewHolder.getRightBar(holder).setVisibility(View.VISIBLE);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) StageViewHolder.getCircleView(holder).getLayoutParams();
                        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                        StageViewHolder.getCircleView(holder).setLayoutParams(layoutParams);
                    }
                    lpContainer.width = itemWidth;
                    holder.itemView.setLayoutParams(lpContainer);
                } else {
                    // Scrollable mode gives every item the same width, the value dpToPx returns
                    // for 60, and hides only the first item's left bar.
                    lpContainer.width = DisplayUtils.dpToPx(getContext(), 60);
                    holder.itemView.setLayoutParams(lpContainer);
                    if (adapterPos == 0) {
                        StageViewHolder.getLeftBar(holder).setVisibility(View.GONE);
                        StageViewHolder.getRightBar(holder).setVisibility(View.VISIBLE);
                    } else {
                        StageViewHolder.getLeftBar(holder).setVisibility(View.VISIBLE);
                        StageViewHolder.getRightBar(holder).setVisibility(View.VISIBLE);
                    }
                }
                AudioFreeTimeRewardStageItem item = config.getStages().get(adapterPos);
                if (item != null) {
                    int minutesValue = item.getRewardMinutes();
                    // A reward of -1 shows a fixed label at 12sp and hides the unit text; any
                    // other value shows as "+N" at 14sp, so 30 displays "+30".
                    if (minutesValue == -1) {
                        StageViewHolder.getMinutesText(holder).setText("全天畅听");
                        StageViewHolder.getMinutesText(holder).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        StageViewHolder.getUnitText(holder).setVisibility(View.GONE);
                    } else {
                        StageViewHolder.getMinutesText(holder).setText("+" + minutesValue);
                        StageViewHolder.getMinutesText(holder).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        StageViewHolder.getUnitText(holder).setVisibility(View.VISIBLE);
                    }
                    // The displayed index is 1-based: position 0 shows "1".
                    StageViewHolder.getIndexText(holder).setText(String.valueOf(adapterPos + 1));
                    StageViewHolder.getMinutesText(holder).setTextColor(ContextCompat.getColor(getContext(), R.color.h));
                    StageViewHolder.getUnitText(holder).setTextColor(ContextCompat.getColor(getContext(), R.color.h));
                    // Status-1 stages get circle drawable d, color e text and color i on both
                    // bars, whatever the selection.
                    if (item.getStatus() == 1) {
                        StageViewHolder.getCircleView(holder).setBackgroundResource(R.drawable.d);
                        StageViewHolder.getMinutesText(holder).setTextColor(ContextCompat.getColor(getContext(), R.color.e));
                        StageViewHolder.getUnitText(holder).setTextColor(ContextCompat.getColor(getContext(), R.color.e));
                        StageViewHolder.getTrackView(holder).setBackgroundResource(R.drawable.N);
                        StageViewHolder.getLeftBar(holder).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.i));
                        StageViewHolder.getRightBar(holder).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.i));
                    } else if (selectedPosition == -1 || selectedPosition == adapterPos) {
                        selectedPosition = adapterPos;
                        StageViewHolder.getCircleView(holder).setBackgroundResource(R.drawable.b);
                        StageViewHolder.getMinutesText(holder).setTextColor(ContextCompat.getColor(getContext(), R.color.c));
                        StageViewHolder.getUnitText(holder).setTextColor(ContextCompat.getColor(getContext(), R.color.c));
                        if (selectionListener != null) {
                            selectionListener.onStageSelected(minutesValue);
                        }
                        StageViewHolder.getTrackView(holder).setBackgroundResource(R.drawable.N);
                        StageViewHolder.getLeftBar(holder).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.i));
                        StageViewHolder.getRightBar(holder).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.d));
                    } else {
                        StageViewHolder.getCircleView(holder).setBackgroundResource(R.drawable.e);
                        StageViewHolder.getMinutesText(holder).setTextColor(ContextCompat.getColor(getContext(), R.color.e));
                        StageViewHolder.getUnitText(holder).setTextColor(ContextCompat.getColor(getContext(), R.color.e));
                        StageViewHolder.getTrackView(holder).setBackgroundResource(R.drawable.M);
                        StageViewHolder.getLeftBar(holder).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.d));
                        StageViewHolder.getRightBar(holder).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.d));
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 without a config; otherwise it is the live size of the stage list,
            // including any appended special stage.
            return config == null ? 0 : config.getStages().size();
        }

        public void setSelectionListener(OnStageSelectedListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public void setConfig(AudioFreeTimeRewardConfigItem config) {
            this.config = config;
        }
    }

    /**
     * Looks up each child once per item view; the static getters return these fields to the
     * adapter.
     */
    public static class StageViewHolder extends RecyclerView.ViewHolder {
        public TextView minutesText;
        public TextView unitText;

        public TextView indexText;

        public View trackView;

        public View leftBar;
        public View rightBar;

        public View circleView;

        public StageViewHolder(@NonNull View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.V);
            minutesText = itemView.findViewById(R.id.R2);
            unitText = itemView.findViewById(R.id.V2);
            trackView = itemView.findViewById(R.id.t1);
            indexText = itemView.findViewById(R.id.T2);
            leftBar = itemView.findViewById(R.id.x3);
            rightBar = itemView.findViewById(R.id.z3);
        }

        public static View getTrackView(StageViewHolder holder) {
            return holder.trackView;
        }

        public static View getLeftBar(StageViewHolder holder) {
            return holder.leftBar;
        }

        public static View getRightBar(StageViewHolder holder) {
            return holder.rightBar;
        }

        public static View getCircleView(StageViewHolder holder) {
            return holder.circleView;
        }

        public static TextView getMinutesText(StageViewHolder holder) {
            return holder.minutesText;
        }

        public static TextView getUnitText(StageViewHolder holder) {
            return holder.unitText;
        }

        public static TextView getIndexText(StageViewHolder holder) {
            return holder.indexText;
        }
    }
}
