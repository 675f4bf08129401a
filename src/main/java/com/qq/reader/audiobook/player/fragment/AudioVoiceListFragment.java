/*
 * Shows a voice picker with two lists: a top list of recommended audio items and a two-column grid
 * of TTS voices, each backed by its own VoiceListAdapter. A VoiceViewModel scoped to the host
 * activity feeds both lists through LiveData observers registered in onCreateView. The same
 * ViewModel holds the expanded/collapsed flag, which decides whether the top list shows every item
 * or only the first three. Top-list clicks are handled here and passed to AudioBookPlayActivity,
 * while grid clicks go to VoiceItemClickHandler, which may download a voice before switching to
 * it. Playback status comes from a listener registered with AudioPlayReceiver between onCreate and
 * onDestroy.
 */
package com.qq.reader.audiobook.player.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audiobook.playback.PlayContentManager;

import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.audiobook.player.EmptyPlayerListener;
import com.qq.reader.audiobook.player.adapter.VoiceListAdapter;
import com.qq.reader.audiobook.player.model.VoiceViewModel;
import com.qq.reader.audiobook.player.presenter.VoicePresenter;
import com.qq.reader.audiobook.player.receiver.AudioPlayReceiver;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.widget.ChapterRecyclerView;

import app.audio3.AudioPlayController;

import app.audiobook2.ClickGuard;

import app.audio.model.AudioItem;
import app.audio.model.ItemBase;

import java.util.ArrayList;
import java.util.List;

import reader.callback2.ReaderCallback;
import com.qq.reader.core.utils.Releasable;

/**
 * 音色列表面板 Fragment。
 *
 * <p>同时展示推荐音频列表和 TTS 音色列表：
 * <ul>
 *   <li>顶部区域：推荐音频节目，可展开/收起</li>
 *   <li>底部区域：TTS 音色列表</li>
 * </ul>
 */
public class AudioVoiceListFragment extends BaseFragment implements ReaderCallback {
    static final String TAG = "AudioVoiceListFragment";

    public View rootView;

    // 顶部：推荐音频列表
    public View topPanel;
    public ChapterRecyclerView topList;
    public VoiceListAdapter topAdapter;
    public List<ItemBase> allVoices = new ArrayList<>();
    public List<ItemBase> topVoices = new ArrayList<>();

    // 控制展开/收起面板的按钮
    public View toggleButton;
    public ImageView panelIcon;
    public TextView panelTitle;

    // 底部：TTS 音色列表
    public View gridPanel;
    public ChapterRecyclerView gridList;
    public VoiceListAdapter gridAdapter;

    public VoiceViewModel viewModel;
    public VoicePresenter presenter;

    // 当前选中的音色
    public ItemBase currentVoice;

    /**
     * Status 0 is treated as playing and any other status as not playing. Only the top adapter is
     * updated here, so the grid adapter keeps the flag that initGridList read from the controller.
     */
    public final EmptyPlayerListener statusListener = new EmptyPlayerListener(){
        @Override
        public void onStatusChanged(int status) {

            // The null check covers status changes that arrive after onCreate but before
            // onCreateView has built the top adapter.
            boolean isPlaying = status == 0;
            if (topAdapter != null) {
                topAdapter.setPlaying(isPlaying);
            }
        }
    };

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The ViewModel is scoped to the activity, so every caller in the same activity gets the
        // same instance. Both it and the presenter must exist before onCreateView, because the
        // observers, refreshPanel and updateGridVisibility all read them.
        viewModel = new ViewModelProvider(requireActivity())
                .get(VoiceViewModel.class);
        presenter = new VoicePresenter(this,viewModel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioPlayReceiver.addCallback(statusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audio_voice_list,null);
        initView(rootView);
        // Order matters: the observers and refreshPanel write to views and adapters that initView
        // creates. refreshPanel then paints the header and top list from the current expanded flag
        // before any LiveData value is delivered.
        observeViewModel();
        refreshPanel();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioPlayReceiver.removeCallback(statusListener);
        // Each Releasable added through addPresenterToList is released here when the fragment is
        // destroyed.
        for (Releasable registered : presenters) {
            registered.release();
        }
    }

    /** Presenters registered here are released with the fragment. */
    public final List<Releasable> presenters = new ArrayList<>();

    public void addPresenterToList(Releasable presenter) {
        presenters.add(presenter);
    }

    /**
     * updateGridVisibility, which initGridList calls, reads the presenter, so onAttach must
     * already have run.
     */
    public final void initView(View rootView) {
        initTopList(rootView);
        initGridList(rootView);
        initPanelHeader(rootView);
    }

    /**
     * 初始化顶部推荐节目列表。
     */
    public final void initTopList(View rootView) {
        topPanel = rootView.findViewById(R.id.top_voice_panel);
        topList = rootView.findViewById(R.id.top_voice_list);
        topAdapter = new VoiceListAdapter(getContext());
        topAdapter.setOnItemClickListener(topItemListener);
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(getContext());
        topLayoutManager.setOrientation(RecyclerView.VERTICAL);
        topList.setHeightMatchParent(false);
        topList.setLayoutManager(topLayoutManager);
        topList.setAdapter(topAdapter);

        // Seeds the playing flag from the controller so the list is correct before the first
        // status callback arrives.
        boolean bookPlaying = AudioPlayController.getInstance().isPlaying();
        topAdapter.setPlaying(bookPlaying);
    }

    /**
     * 监听 ViewModel 数据并更新 UI。
     */
    public final void observeViewModel() {
        // The observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and deliver the latest value again to a newly created view.
        viewModel.recommendColumns.observe(getViewLifecycleOwner(),
                this::setupAudioPanel);
        viewModel.relatedBooks.observe(getViewLifecycleOwner(),
                this::setGridVoices);
        // The emitted value is not used. Any change only re-evaluates grid visibility through the
        // presenter.
        viewModel.relatedBookId.observe(getViewLifecycleOwner(), bookName -> {
            onVoiceNameChanged(bookName);
        });
    }

    private void onVoiceNameChanged(String bookName) {
        updateGridVisibility();
    }

    /**
     * 初始化面板头部（标题 + 展开/收起图标）。
     */
    public final void initPanelHeader(View rootView) {
        toggleButton = rootView.findViewById(R.id.voice_panel_toggle);
        panelTitle = rootView.findViewById(R.id.voice_panel_title);
        panelIcon = rootView.findViewById(R.id.voice_panel_icon);
        toggleButton.setOnClickListener(this::onToggleClick);
    }

    public final VoiceListAdapter.ItemClickListener topItemListener = (position, obj) -> {
        onVoiceClicked(position, obj);
    };

    public final VoiceListAdapter.ItemClickListener gridItemListener = new VoiceItemClickHandler(this);

    /**
     * 初始化 grid 列表：使用 2 列的 GridLayoutManager。
     */
    public final void initGridList(View rootView) {
        gridPanel = rootView.findViewById(R.id.tts_voice_panel);
        gridList = rootView.findViewById(R.id.tts_voice_list);
        // With no item animator, frequent cell updates such as download progress are applied
        // without change animations.
        gridList.setItemAnimator(null);
        gridAdapter = new VoiceListAdapter(getContext());
        gridAdapter.setOnItemClickListener(gridItemListener);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridList.setLayoutManager(gridLayoutManager);
        gridList.setAdapter(gridAdapter);

        boolean bookPlaying = AudioPlayController.getInstance().isPlaying();
        gridAdapter.setPlaying(bookPlaying);

        updateGridVisibility();
    }

    /**
     * grid 是否显示由 presenter 决定。
     */
    public final void updateGridVisibility(){
        // The panel and the list are shown or hidden together. The decision comes from the
        // presenter's isPlaying, not from AudioPlayController.
        boolean showgrid = presenter.isPlaying();
        gridPanel.setVisibility(showgrid ? View.VISIBLE : View.GONE);
        gridList.setVisibility(showgrid ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理展开/收起按钮的点击事件。
     *
     * @param v 被点击的视图
     */
    private void onToggleClick(View v) {
        // 切换展开/收起状态
        viewModel.toggleExpanded();
        // 根据新状态刷新面板
        refreshPanel();
    }

    /**
     * 刷新面板标题、图标和顶部列表。
     */
    public final void refreshPanel() {
        // Runs from onCreateView and after each toggle click. It needs the views from initView and
        // dereferences them without null checks.
        panelTitle.setText(getPanelTitle());
        panelIcon.setImageResource(getPanelIcon());
        topAdapter.setData(getDisplayVoices(),getVoiceMark());
    }

    public final String getPanelTitle() {
        Context context = getContext();
        // Returns an empty title when the fragment is not attached to a context.
        if (context == null) return "";
        return viewModel.isExpanded() ?
                context.getResources().getString(R.string.voice_panel_title_expanded) :
                context.getResources().getString(R.string.voice_panel_title_collapsed);
    }

    public final int getPanelIcon() {
        return viewModel.isExpanded() ?
                R.drawable.voice_panel_icon_expanded :
                R.drawable.voice_panel_icon_collapsed;
    }

    public final List<ItemBase> getDisplayVoices() {
        // Returns the cached lists themselves, not copies. topVoices stays empty until
        // setupAudioPanel receives a non-empty list.
        return viewModel.isExpanded() ? allVoices : topVoices;
    }

    /**
     * 填充推荐音色列表（顶部区域），并按当前展开/收起状态决定显示策略：
     * <ul>
     *   <li>若传入的音色总数 ≤ 3：顶部显示全部音色；</li>
     *   <li>若 > 3：收起时只显示前 3 个；切换按钮可见，允许用户展开查看全部。</li>
     * </ul>
     *
     * @param voiceList 推荐音色列表，可为 null（将被忽略）
     */
    public final void setupAudioPanel(List<ItemBase> voiceList) {
        Log.i(TAG, "setupAudioPanel voiceList=" + (voiceList!=null?voiceList.size():"null"));
        if (voiceList == null) {
            return;
        }

        // In a special channel the whole top area is hidden and allVoices and topVoices keep their
        // previous contents.
        if (ChannelChecker.isSpecialChannel()) {
            topPanel.setVisibility(View.GONE);
            topList.setVisibility(View.GONE);
            toggleButton.setVisibility(View.GONE);
            return;
        }

        // The caller's list is stored as it is, and before the empty check, so an empty list also
        // empties what the expanded state shows.
        allVoices = voiceList;

        if (voiceList.isEmpty()) {
            topPanel.setVisibility(View.GONE);
            topList.setVisibility(View.GONE);
            toggleButton.setVisibility(View.GONE);
            return;
        } else {
            topPanel.setVisibility(View.VISIBLE);
            topList.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.VISIBLE);
        }

        // 计算并缓存前 3 个音色（用于收起状态）
        if (voiceList.size() > 3) {
            // For example, 5 items give a topVoices of items 0 to 2 and a visible toggle, while 3
            // items give all 3 and no toggle. Wrapping in a new ArrayList copies the elements, so
            // topVoices does not stay a subList view of the caller's list.
            topVoices = new ArrayList<>(voiceList.subList(0, 3));
        } else {
            topVoices = new ArrayList<>(voiceList);
        }

        // 根据数量与当前展开状态，决定顶部面板显示策略
        if (voiceList.size() <= 3) {
            // 数量 ≤ 3：顶部显示全部，隐藏切换按钮
            topPanel.setVisibility(View.VISIBLE);
            // The toggle is hidden again even though the block above showed it, because there is
            // nothing further to expand.
            toggleButton.setVisibility(View.GONE);
            topAdapter.setData(voiceList,getVoiceMark());
        } else {
            // 数量 > 3：顶部显示切换按钮
            topPanel.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.VISIBLE);
            // Follows the same rule as getDisplayVoices, so new data arriving keeps the user's
            // current expanded or collapsed choice.
            if (!viewModel.isExpanded()) {
                // 收起状态：只显示前 3 个
                topAdapter.setData(topVoices,getVoiceMark());
            } else {
                // 展开状态：显示全部
                topAdapter.setData(voiceList,getVoiceMark());
            }
        }
    }

    public final void setGridVoices(List<ItemBase> voices) {
        // The list goes straight to the adapter with no trimming and no null check.
        gridAdapter.setData(voices,getVoiceMark());
    }

    /**
    * 点击顶部推荐列表项时触发。
    * <p>只处理音频节目：更新选中状态并切换到所选音频。</p>
    */
    private void onVoiceClicked(int position, ItemBase voiceObj) {
        // Only AudioItem clicks are handled, and a rapid repeat click is dropped by ClickGuard.
        if (topAdapter != null && !ClickGuard.isDoubleClick() && voiceObj instanceof AudioItem) {
            FragmentActivity activity = getActivity();
            if (ActivityUtils2.isInvalid(activity)) {
                return;
            }
            // Setting currentVoice to an AudioItem makes any pending TTS download completion skip
            // playback in VoiceItemClickHandler.playSelectedVoice.
            currentVoice = voiceObj;
            updateSelection(voiceObj);
            if (activity instanceof AudioBookPlayActivity) {
                ((AudioBookPlayActivity)activity).onRecommendSelected((AudioItem)voiceObj);
            }
        }
    }


    /**
     * 更新音色列表/推荐列表的选中状态。
     * @param voice 当前选中的音色
     */
    public final void updateSelection(ItemBase voice) {
        // An AudioItem is selected in the top list and the grid selection is cleared. Any other
        // item, such as a TTS voice, is selected in the grid and the top selection is cleared.
        if(voice instanceof AudioItem) {
            VoiceListAdapter adapter = gridAdapter;
            if (adapter != null) {
                adapter.clearSelection();
            }

            VoiceListAdapter adapter0 = topAdapter;
            if (adapter0 != null) {
                adapter0.selectItem(voice);
            }
        } else {
            VoiceListAdapter adapter = topAdapter;
            if (adapter != null) {
                adapter.clearSelection();
            }

            VoiceListAdapter adapter0 = gridAdapter;
            if (adapter0 != null) {
                adapter0.selectItem(voice);
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoadFailed() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public boolean handleUiMessage(Message msg) {
        // Messages are forwarded to the presenter when it exists. Returning false reports the
        // message as not consumed here.
        if(presenter!=null){
            presenter.handleMessage(msg);
        }
        return false;
    }

    public Mark getVoiceMark(){
        // Every setData call passes the mark of PlayContentManager's current content along with
        // the items.
        return PlayContentManager.getInstance().getCurrentMark();
    }

}
