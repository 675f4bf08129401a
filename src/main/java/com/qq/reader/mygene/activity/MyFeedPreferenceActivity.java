/*
 * Lets the user tick preference tags in a sectioned grid with headers, then uploads the picks and
 * saves them locally. onCreate reads the "type" extra, seeds selectedIds from the cached gene list
 * or fetches it on a new thread, and starts a background load. Load results and GeneListCallback's
 * notice reach handleMessageImp through mHandler, which swaps between loading, retry and grid
 * views or refreshes the ticks. Confirming uploads through ReportUserTagTask, saves through
 * GeneManager, and closes with RESULT_OK. Vendor checks in DeviceUtils decide whether the header,
 * the action button or the save menu item is shown.
 */
package com.qq.reader.mygene.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.PageViewEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.mygene.protocol.ReportUserTagTask;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.profilemodule.R;
import com.qq.reader.widget.ReaderActionBar;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.stickygridview.SectionedGridAdapter;
import com.qq.reader.widget.stickygridview.StickyGridHeadersBaseAdapterWrapper;
import com.qq.reader.widget.stickygridview.StickyGridHeadersGridView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import gene.GeneDataSource;
import gene.GeneManager;
import preference.AccountInfo;
import app.preference.PreferenceTagManager;
import app.ad.route.ReaderJumpUtil;
import reader.util.ReaderSettings;
import reader.util.ViewFader;

/**
 * 我的信息流基因-界面
 */
@Route(path = "/profilemodule/myperference/genset")
public class MyFeedPreferenceActivity extends ReaderBaseActivity implements View.OnClickListener {

    /**
     * Handler message codes shared by loadGeneList's callbacks and handleMessageImp;
     * COMMAND_GENE_LOADED must match the 241 that GeneListCallback posts.
     */
    private static final int MSG_GENE_INFO_GET_SUCCESS = 118;
    private static final int MSG_GENE_INFO_GET_FAIL = 119;
    private static final int COMMAND_GENE_LOADED = 241;

    public ReaderButton actionButton;
    public View retryView;
    public View loadingView;

    public StickyGridHeadersGridView gridView;
    /**
     * This same list instance is handed to every GeneGridAdapter and is refilled in place by
     * refreshRefIdList, so it must never be reassigned.
     */
    public final List<Long> selectedIds = new ArrayList<>();
    public GeneGridAdapter gridAdapter;

    public ReaderActionBar.ActionBarMenuItem saveMenuItem;
    /**
     * Carries fade state between onScroll calls for ViewFader.
     */
    public final ViewFader.FadeState scrollHelper = new ViewFader.FadeState();
    public Bundle extras = null;
    /**
     * Stays "" when there are no extras or no "type"; the value "exclusiverecommend" changes the
     * button text, the button enabling, and the confirm path.
     */
    public String feedType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfeed_preference);
        // If reading the extras throws, extras stays null and feedType keeps "".
        try {
            extras = getIntent().getExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (extras != null) {
            feedType = extras.getString("type", "");
        }

        // init must run first: loadGeneList calls showLoading, which uses loadingView, retryView
        // and gridView, all found in init.
        init();
        loadGeneList();
        reportPageView();
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean hasNavLayout() {
        return true;
    }

    /*****************************************************************************************************************
     * ########################################## 初始化Aciton #########################################################
     ********************************************************************************************************************/
    public final void init() {
        actionButton = findViewById(R.id.confirm_btn);
        actionButton.setOnClickListener(this);
        gridView = findViewById(R.id.gv_myfeed_gene);

        // With a cached list, ids are seeded at once; otherwise requestGeneList fetches on a new
        // thread, and the ids come later through COMMAND_GENE_LOADED.
        AccountInfo cachedGeneInfo = GeneManager.getInstance().getCachedGeneList();
        Log.d("testGene", "refreshRefIdList " + (cachedGeneInfo != null));
        if (cachedGeneInfo != null) {
            refreshRefIdList(cachedGeneInfo);
        } else {
            requestGeneList();
        }
        // Built after the cached seeding so PreferenceTagManager receives those ids; on the fetch
        // path the ids reach it later through updateIds.
        gridAdapter = new GeneGridAdapter(this, selectedIds);
        gridView.setAdapter(gridAdapter);
        gridView.setNumColumns(3);
        gridView.setAreHeadersSticky(false);
        loadingView = findViewById(R.id.loading_view);
        retryView = findViewById(R.id.loading_failed_view);
        // Retry reruns the whole load, starting again from the loading view.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGeneList();
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The shadow view is optional; fading runs only when the layout has it.
                if (findViewById(R.id.slidingmenu_shadows) != null)
                    ViewFader.onScrollDirection(findViewById(R.id.slidingmenu_shadows), firstVisibleItem, scrollHelper);
            }

        });
    }

    /**
     * 刷新默认的基因id list
     * @param accountInfo 用户数据
     */
    public final void refreshRefIdList(AccountInfo accountInfo) {
        // Clearing first makes repeated calls replace the ids rather than append to them.
        selectedIds.clear();
        ArrayList<AccountInfo.ClassifyStatistics> tempList = accountInfo.items;
        Log.d("testGene", "refreshRefIdList " + (tempList != null) + " " + tempList.size());
        for (int i = 0; i < tempList.size(); i++) {
            // Ids are copied in list order, and any duplicates are kept.
            selectedIds.add(tempList.get(i).id);
            Log.d("testGene", "refreshRefIdList" + tempList.get(i).name + " " + tempList.get(i).toString());
        }

    }



    /**
     * 界面点击Action事件监听方法
     * @param which 被点击的视图
     */
    @Override
    public void onClick(View which) {
        int id = which.getId();
        // The confirm button saves and closes; the back view closes without saving anything.
        if (id == R.id.confirm_btn) {
            confirmSelection();

        } else if (id == R.id.top_view_back) {
            finish();
        }
    }

    /**
     * 点击确认：上传并保存选中的基因，然后关闭界面
     */
    public final void confirmSelection() {
        // Writes -1 to the auto-update delay setting on every confirm, before the upload.
        ReaderSettings.setAutoUpdateDelayTime(this, -1L);
        // The upload is asynchronous and goes on after finish(); its result shows only as a
        // broadcast.
        postSelectedTags();
        // The exclusive-recommend entry sends a jump stat and opens a page with a null parameter;
        // both paths set RESULT_OK and finish.
        if (feedType.equals("exclusiverecommend")) {
            new StatEvent2.StatEventBuilder("generec").setAction("jump").build().send();
            ReaderJumpUtil.openPage(this, (JumpActivityParameter) null);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            RdmServiceHelper.stat("event_XE027", null);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /*****************************************************************************************************************
     * ########################################## 界面交互触发的动作流程事件 #################################################
     ********************************************************************************************************************/
    public final void updateHeaderVisibility(boolean isInPageShow){
        View tabContent = findViewById(R.id.preference_header);
        // Oppo and Vivo follow the flag, and Honor or Huawei always hide the header. Other devices
        // are left as laid out. Callers skip this on Oppo, so in practice Vivo follows the flag.
        if(DeviceUtils.isOppo() || DeviceUtils.isVivo()) {
            if(isInPageShow){
                tabContent.setVisibility(View.VISIBLE);
            }else {
                tabContent.setVisibility(View.GONE);
            }
        }else if(DeviceUtils.isHonorOrHuawei()){
            tabContent.setVisibility(View.GONE);
        }
    }

    /**
     * 重置显示基因列表UI的事件
     */
    public final void resetContent() {
        // Only hides content; the loading and retry views are left to the caller.
        hideContent();
    }

    public final void hideContent() {
        setActionButtonVisible(false);
        gridView.setVisibility(View.GONE);
        if(!DeviceUtils.isOppo()) {
            updateHeaderVisibility(false);
        }
    }

    /**
     * showLoading, showRetryView and showContent each show one of the three states and hide the
     * other two.
     */
    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        resetContent();
        hideRetryView();
    }

    public final void showRetryView() {
        retryView.setVisibility(View.VISIBLE);
        hideLoadingView();
        resetContent();
    }

    public final void showContent() {
        showGrid();
        hideLoadingView();
        hideRetryView();
    }

    public final void setActionButtonVisible(boolean visible) {
        // Only Oppo and Vivo toggle the button; elsewhere it keeps its layout visibility, and
        // Honor or Huawei save through the menu item instead.
        if(DeviceUtils.isOppo() || DeviceUtils.isVivo()) {
            if(visible){
                actionButton.setVisibility(View.VISIBLE);
            }else {
                actionButton.setVisibility(View.GONE);
            }
        }

    }

    public final void showGrid() {
        setActionButtonVisible(true);
        gridView.setVisibility(View.VISIBLE);
        if(!DeviceUtils.isOppo()) {
            updateHeaderVisibility(true);
        }
    }

    public final void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public final void hideRetryView() {
        retryView.setVisibility(View.GONE);
    }

    /**
     * 从网络请求基因列表，请求失败时显示重试
     */
    public final void loadGeneList() {
        // The loading view appears on the UI thread before the IO task is queued.
        showLoading();
        ReaderIOTask task = new ReaderIOTask() {
            @Override
            public void run() {
                super.run();
                String selection = GeneDataSource.getInstance().getCachedSelection();
                // True when there is no cached selection string or when parseTags returns true;
                // false only for a non-empty string that parseTags rejects.
                boolean hasCachedSelection = TextUtils.isEmpty(selection) || PreferenceTagManager.parseTags(selection);
                Log.d("testGene", "getGeneListFromNet ");
                GeneDataSource.getInstance().load(new GeneDataSource.LoadCallback() {
                    @Override
                    public void onResult(boolean hasInfo) {
                        Log.d("testGene", "onGetGeneList " + hasInfo);
                        // The load may answer after the screen closes, so messages are sent only
                        // while mHandler exists and the activity is not finishing.
                        if (mHandler != null && !isFinishing()) {
                            if (hasInfo) {
                                mHandler.sendEmptyMessage(MSG_GENE_INFO_GET_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(MSG_GENE_INFO_GET_FAIL);
                            }
                        }
                    }
                });


                // When the flag is false, success is sent at once, apart from whatever the load
                // callback sends, so handleMessageImp can get two messages for one load.
                if (!hasCachedSelection) mHandler.sendEmptyMessage(MSG_GENE_INFO_GET_SUCCESS);

            }
        };
        TaskScheduler.getInstance().submit(task);
    }

    /**
     * 上传更改的基因到服务端和本地存储区
     */
    public final void postSelectedTags() {
        // Reads from the adapter now in gridView through getGridAdapter, so it always uses the
        // adapter last set, even after handleMessageImp rebuilds it.
        ArrayList<String> tempSelectedNames = getGridAdapter().getSelectedIds();
        NetTaskListener requestListener = new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exp) {
                exp.printStackTrace();
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String str, long recSize) {
                try {
                    Log.d("testGene", "postSelectedResult--str=" + str);
                    JSONObject jsonData = new JSONObject(str);
                    // A missing code defaults to -1. Only 0 triggers the update broadcast, and
                    // JSON parse errors are only logged.
                    int code = jsonData.optInt("code", -1);// 0 stand for success
                    if(code == 0){
                        LocalBroadcastManager.getInstance(MyFeedPreferenceActivity.this).sendBroadcast(new Intent("broadcast.action.gene.post.update"));
                    }

                } catch (Exception e) {
                    Log.printErrStackTrace("MyFeedPreferenceActivity", e, null, null);
                    e.printStackTrace();
                }

            }
        };
        ReportUserTagTask task = new ReportUserTagTask(requestListener, tempSelectedNames);
        TaskScheduler.getInstance().submit(task);

        // The local save runs right after the upload is queued and does not wait for it; it uses
        // the second name list, listSelectedNames.
        ArrayList<String> selectPreferenceIds = getGridAdapter().getPendingIds();
        GeneManager.getInstance().saveSelection(selectPreferenceIds);
    }

    /**
     * 供 {@link GeneListCallback} 向界面 Handler 发送消息
     */
    void postToHandler(int what) {
        // mHandler comes from the base activity; messages go to handleMessageImp.
        mHandler.sendEmptyMessage(what);
    }


    @Override
    public boolean handleMessageImp(Message msg) {
        Log.d("testGene", "msg.what " + msg.what);
        switch (msg.what) {
            case MSG_GENE_INFO_GET_SUCCESS:
                try {
                    showContent();
                    // A fresh adapter rereads the tag data from selectedIds; exceptions while
                    // showing are logged and the message still counts as handled.
                    gridAdapter = new GeneGridAdapter(MyFeedPreferenceActivity.this, selectedIds);
                    gridView.setAdapter(gridAdapter);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                return true;
            case MSG_GENE_INFO_GET_FAIL:
                showRetryView();
                // saveMenuItem stays null until onPrepareOptionsMenu runs, hence the check.
                if (saveMenuItem != null) {
                    saveMenuItem.setVisible(false);
                }
                return true;
            case COMMAND_GENE_LOADED:
                // Rereads the cache, refills selectedIds in place, and pushes them into the
                // current adapter. It then falls through to super rather than returning true.
                AccountInfo accountInfo = GeneManager.getInstance().getCachedGeneList();
                if (accountInfo != null) {
                    refreshRefIdList(accountInfo);
                    gridAdapter.updateIds(selectedIds);
                    gridAdapter.notifyDataSetChanged();
                }
                break;
            // These two codes are swallowed here and never reach super.
            case 500000:
            case 500001:
                return true;
        }
        return super.handleMessageImp(msg);
    }

    /**
     * Tag items and their selected flags come from PreferenceTagManager, while the sections list
     * only drives the header layout.
     */
    public class GeneGridAdapter extends BaseAdapter implements SectionedGridAdapter {
        public ArrayList<GeneSectionItem> sections = null;
        public final Context context;
        public final PreferenceTagManager selector;
        public GeneGridAdapter(Context ctx, List<Long> selections) {
            this.context = ctx;
            selector = new PreferenceTagManager(ctx, selections);
            // In exclusive-recommend mode the button is relabelled and is enabled only while at
            // least one tag is selected.
            if(feedType.equals("exclusiverecommend")){
                actionButton.setText(getResources().getString(R.string.exclusive_recommend));
                actionButton.setEnabled(selector.countSelected() > 0);
            }
            if(sections == null){
                sections = new ArrayList<GeneSectionItem>();
            }
            sections.clear();
            // The layout is a type-0 title first, one section per countByGroup entry (key as type,
            // value as span), and a type-4 spacer last. For example, {1:6, 2:3} gives
            // (0,0),(1,6),(2,3),(4,0), in the map's own iteration order.
            sections.add(new GeneSectionItem(0,0));
            Iterator<Map.Entry<Integer, Integer> > it = PreferenceTagManager.countByGroup.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry<Integer, Integer> entry = it.next();
                sections.add(new GeneSectionItem(entry.getKey(), entry.getValue()));
            }

            sections.add(new GeneSectionItem(4,0));

        }

        @Override
        public int getSpanCountAt(int position){
            // Out-of-range or null sections report a span of 0.
            if(sections == null || sections.size() <= position) return 0;
            if(sections.get(position)==null) return 0;
            return sections.get(position).getSpanCount();
        }

        public ArrayList<String> getSelectedIds() {
            return selector != null ? selector.getSelectedNames() : null;
        }
        public ArrayList<String> getPendingIds() {
            return selector != null ? selector.listSelectedNames() : null;
        }

        public void updateIds(List<Long> selections) {
            this.selector.updateSelection(selections);
        }

        @Override
        public int getCount() {
            // The item count comes from the selector alone, not from the section spans.
            return selector.size();
        }

        @Override
        public Object getItem(int position) {
            return selector.getTag(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled views are reused as they are; new ones get the fixed gene_item_height
            // height.
            if (convertView == null) {
                view = View.inflate(context, R.layout.gene_item, null);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.gene_item_height)));
            }
            final CheckBox checkBox = view.findViewById(R.id.cb_myfeed_pre);
            PreferenceTagManager.PreferenceTag item = (PreferenceTagManager.PreferenceTag) getItem(position);
            if (item != null) {
                checkBox.setText(item.name);
                checkBox.setChecked(item.selected);
                ImageView newIcon = view.findViewById(R.id.tv_myfeed_pre_new);
                // The new icon marks unselected tags and is hidden on selected ones.
                if (item.selected) {
                    newIcon.setVisibility(View.GONE);
                } else {
                    newIcon.setVisibility(View.VISIBLE);
                }
            }
            // The listener is set on every bind, so it always captures the current position.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isSelected = checkBox.isChecked();
                    // The checkbox has already toggled when onClick runs. With 10 tags selected,
                    // ticking an 11th unticks it again and shows a hint, while unticking is never
                    // blocked.
                    if (isSelected && selector != null && selector.countSelected() >= 10) {
                        checkBox.setChecked(false);
                        ToastUtil.show(BaseApplication.getInstance(), getString(R.string.feed_prefrence_selection_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (selector != null && selector.getTag(position) != null) {
                        // Writes the tick into the tag model, then redraws the grid so the new
                        // icon and the count-based button state follow.
                        selector.getTag(position).selected = isSelected;
                    }

                    if (feedType.equals("exclusiverecommend")) {
                        actionButton.setEnabled(selector.countSelected() > 0);
                    }
                    getGridAdapter().notifyDataSetChanged();
                }
            });
            return view;
        }

        @Override
        public int getSectionCount() {
            return sections != null ? sections.size() : 0;
        }

        @Override
        public View getHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
            View retView = null;
            // A type-0 section gets the title layout; every other type gets the separator layout.
            if(sections.get(sectionIndex).getType() == 0){
                retView = View.inflate(context, R.layout.myfeed_preference_group_title_item_new, null);
            }else {
                retView = View.inflate(context, R.layout.myfeed_preference_group_title_item_separator_new, null);
            }

            retView.setVisibility(View.VISIBLE);
            retView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView titleView = retView.findViewById(R.id.feed_favorite_title);
            // Types 1 to 3 get their own titles, and type 0 keeps the layout's text. Type 4 is an
            // invisible bottom spacer, 60dp tall on Honor or Huawei and 10px elsewhere.
            if(sections.get(sectionIndex).getType() == 1){
                titleView.setText(R.string.book_preference);
            }else if(sections.get(sectionIndex).getType() == 2){
                titleView.setText(R.string.comic_preference);
            }else if(sections.get(sectionIndex).getType() == 3){
                titleView.setText(R.string.audio_books_preference);
            }else if(sections.get(sectionIndex).getType() == 4){
                retView.setVisibility(View.INVISIBLE);
                if(DeviceUtils.isHonorOrHuawei()) {
                    retView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 60.0F)));
                }else {
                    retView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                }
            }
            return retView;
        }

    }

    public final GeneGridAdapter getGridAdapter(){
        // Relies on gridView wrapping the set adapter in a StickyGridHeadersBaseAdapterWrapper;
        // unwrapping yields the GeneGridAdapter.
        StickyGridHeadersBaseAdapterWrapper wrapper = (StickyGridHeadersBaseAdapterWrapper) gridView.getAdapter();
        return (GeneGridAdapter) wrapper.getWrappedAdapter();
    }

    /**
     * type picks the header layout and title in getHeaderView, and spanCount is reported through
     * getSpanCountAt.
     */
    public class GeneSectionItem {
        public int type;
        public int spanCount;
        public GeneSectionItem(int type, int spanCount){
            this.type = type;
            this.spanCount = spanCount;
        }

        public int getSpanCount() {
            return spanCount;
        }

        public int getType() {
            return type;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume.
        getReaderActionBar().setTitle(R.string.message_info_setting);
        getReaderActionBar().refresh();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void requestGeneList() {
        // The fetch runs on a plain thread; GeneListCallback returns its result to the UI through
        // mHandler.
        new Thread(() -> fetchGeneList()).start();
    }

    private void fetchGeneList() {
        GeneManager.getInstance().fetchGenes(new GeneListCallback(this));
    }

    public final void reportPageView() {
        new PageViewEvent.Builder("generec").build().send();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only Honor or Huawei get the options menu, whose save item runs the same
        // confirmSelection as the button.
        if (DeviceUtils.isHonorOrHuawei()) {
            getReaderActionBar().inflateMenu(R.menu.myfeed_preference_activity, menu);
            getReaderActionBar().setOnMenuItemClickListener(item -> onMenuItemSelected(item));
        }
        return true;
    }

    private boolean onMenuItemSelected(final ReaderActionBar.ActionBarMenuItem item) {
        if (item.getItemId() == R.id.menu_myfeed_preference_save) {
            confirmSelection();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar handles the item first; otherwise the platform default applies.
        if (getReaderActionBar().onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            // Captured here so the load-failure handler can hide the save item later.
            saveMenuItem = getReaderActionBar().findItem(R.id.menu_myfeed_preference_save);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
