/*
 * Runs a two-tab screen of short videos, with watch history on one tab and followed videos on the
 * other, and lets the user pick videos in the current tab and delete them. The edit button starts
 * an edit mode: the tab bar is hidden, paging is locked, and the current fragment reports
 * selection changes back through an OnPositionListener. The bottom delete item opens a confirm
 * dialog, and confirming runs a database task chosen by the fragment's class. That task posts a
 * success or failure code to mHandler, and handleMessageImp then leaves edit mode, refreshes the
 * fragment and shows a toast. The editMode and allSelected flags are shared by the click handlers,
 * the position callback and finish, so back presses leave edit mode before they close the screen.
 */
package com.qq.reader.shortvideo.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.AbsBaseTabActivity;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.NavBarUtil;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ResponseListener;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.net.data.BaseResponse;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.net.task.ShortVideoShelfDelTask;
import com.qq.reader.shortplay.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.widget.BpBottomNavigationView;
import com.tencent.mars.xlog.Log;

import app.account.AccountManager;
import app.shortvideo2.ShortVideoHistoryDBHandler;
import app.shortvideo2.ShortVideoShelfDBHandler;
import app.ui.toast.ReaderToast;

import java.util.ArrayList;
import java.util.HashMap;

@Route(path = "/shortVideo/ShortVideoHistoryActivity")
public class ShortVideoHistoryActivity extends AbsBaseTabActivity {
    /**
     * Codes the delete tasks post to mHandler. handleMessageImp turns them into leaving edit mode
     * and a toast, or just a failure toast.
     */
    private static final int HANDLER_MSG_DELETE_SUCCESS = 10001;
    private static final int HANDLER_MSG_DELETE_FAIL = 10002;

    /**
     * Set by enterEditMode and cleared by exitEditMode. finish reads it so a back press during
     * selection only leaves edit mode, and updateSelectionState ignores callbacks while it is
     * false.
     */
    public boolean editMode;
    /**
     * Flipped by the select-all button, reset on exit, and recomputed from each position callback,
     * so the next toggle starts from the fragment's latest state.
     */
    public boolean allSelected;
    public View mTopLayout;

    public TextView cancelButton;
    public TextView selectAllButton;
    public TextView tipText;
    public TextView selectedCountText;
    public ImageView backButton;
    public ImageView editButton;

    // 底部导航
    public FrameLayout bottomContainer;
    public BpBottomNavigationView bottomNavigation;
    /**
     * The first item of the bottom menu. It is enabled only while the current fragment has a
     * non-empty selection and is disabled again on exit.
     */
    public MenuItem deleteMenuItem;

    @Override
    public int getLayoutId() {
        return R.layout.k;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Tab 0 is watch history, tagged TYPE_HISTORY, and tab 1 is the followed list, tagged
        // TYPE_MINE. selectedTab values in the reports follow this order.
        for (int i = 0; i < 2; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            if (i == 0) {
                tabInfos.add(i, new TabInfo(ShortVideoHistoryFragment.class, "观看历史", "观看历史", hashMap));
                hashMap.put("TAB_TYPE", "TYPE_HISTORY");
            } else {
                tabInfos.add(i, new TabInfo(ShortVideoMineFragment.class, "我的追剧", "我的追剧", hashMap));
                hashMap.put("TAB_TYPE", "TYPE_MINE");
            }
        }
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no launching intent this returns before the views, listeners and bottom menu are
        // bound.
        if (getIntent() == null) {
            return;
        }
        initViews();
        initBottomNav();
    }

    public final void initViews() {
        mTopLayout = findViewById(R.id.m);
        // A navigation bar shorter than 30 dp, converted to pixels, pushes the top bar down by the
        // bar height plus 16 dp. For example, on a density-2 screen with a 20 px bar the threshold
        // is about 60 px, so the top margin becomes 20 + 32 = 52 px.
        int height = NavBarUtil.getNavigationBarHeight(this);
        Log.d("xyz", "highNavigationBar = " + height);
        if (height < CommonUtility.dip2px(30.0F)) {
            // The cast only works while mTopLayout sits inside a RelativeLayout in the layout
            // file.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopLayout.getLayoutParams();
            layoutParams.topMargin = NavBarUtil.getNavigationBarHeight(this) + DisplayUtils.dpToPx(this, 16.0F);
            mTopLayout.setLayoutParams(layoutParams);
        }
        cancelButton = findViewById(R.id.L1);
        selectAllButton = findViewById(R.id.N1);
        tipText = findViewById(R.id.J1);
        selectedCountText = findViewById(R.id.I1);
        backButton = findViewById(R.id.K1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because finish is overridden, in edit mode this only leaves edit mode and the
                // screen stays open. The report below is sent in both cases.
                finish();

                ShortVideoHistoryBaseFragment fragment = (ShortVideoHistoryBaseFragment) getCurrentFragment();
                // This is true only when a fragment exists and reports an error. It gives state
                // "1", and every other case gives "2".
                boolean isEmpty = fragment != null && fragment.isError();

                new StatEvent2.StatEventBuilder("watchrecord")
                        .setModule("top")
                        .setElement("return")
                        .setType(selectedTab == 0 ? "1" : "2")
                        .setState(!isEmpty ? "2" : "1")
                        .build().report();
            }
        });
        editButton = findViewById(R.id.M1);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterEditMode();

                new StatEvent2.StatEventBuilder("watchrecord")
                        .setModule("edit")
                        .setElement("button")
                        .setState(selectedTab == 0 ? "1" : "2")
                        .build().report();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and then pushed to the fragment, so the button text
                // and the fragment's selection follow the new value.
                allSelected = !allSelected;
                setAllSelected(allSelected);
            }
        });
    }

    public final void initBottomNav() {
        bottomContainer = findViewById(R.id.d);
        int height = NavBarUtil.getNavigationBarHeight(this);
        // Uses the same 30 dp test as initViews: a short navigation bar gets 16 dp of bottom
        // padding under the delete bar, and a taller one gets none.
        if (height < CommonUtility.dip2px(30.0F)) {
            bottomContainer.setPadding(0, 0, 0, DisplayUtils.dpToPx(this, 16.0F));
        } else {
            bottomContainer.setPadding(0, 0, 0, 0);
        }
        bottomNavigation = findViewById(R.id.g);
        // On API 23 and below the icon tint is set from a color state list resource.
        if (Build.VERSION.SDK_INT <= 23) {
            bottomNavigation.setItemIconTintList(getResources().getColorStateList(R.color.a));
        }
        final Menu menu = bottomNavigation.getMenu();
        // Only the first menu item is used, and it is wired as the delete action.
        deleteMenuItem = menu.getItem(0);
        deleteMenuItem.setOnMenuItemClickListener(item -> onDeleteMenuClick(item));
    }

    private boolean onDeleteMenuClick(MenuItem item) {
        // Asks for dialog id 100, which createDialog answers with the delete confirmation. The
        // returned true consumes the menu click.
        showFragmentDialog(100);
        new ClassifyStatistics.ClassifyStatisticsBuilder("watchrecord")
                .setModule("pop")
                .setElement("delete")
                .setState(selectedTab == 0 ? "1" : "2")
                .build().report();
        return true;
    }

    private void onConfirmDelete(DialogInterface dialog, int which) {
        // The delete runs before the report. Its result arrives later through mHandler, not here.
        deleteSelected();
        new StatEvent2.StatEventBuilder("watchrecord")
                .setModule("pop")
                .setElement("delete")
                .setType("2")
                .setState(selectedTab == 0 ? "1" : "2")
                .build().report();
    }

    private void onCancelDelete(DialogInterface dialog, int which) {
        // Cancelling only reports, with type "1", and leaves the selection and edit mode as they
        // are.
        new StatEvent2.StatEventBuilder("watchrecord")
                .setModule("pop")
                .setElement("delete")
                .setType("1")
                .setState(selectedTab == 0 ? "1" : "2")
                .build().report();
    }

    @Override
    public void finish() {
        // Back presses and the back button both end here. In edit mode they leave edit mode
        // instead of closing the activity.
        if (editMode) {
            exitEditMode();
            return;
        }
        super.finish();
    }

    @Override
    public Dialog createDialog(int id, Bundle bundle) {
        // Only id 100 is built here. The positive button runs onConfirmDelete and the negative
        // button runs onCancelDelete, and every other id goes to the base class.
        if (id == 100) {
            return new AlertDialogWrapper.Builder(this)
                    .setTitleText("确认删除吗？")
                    .setPositiveButtonRes(R.string.b, (dialog, which) -> onConfirmDelete(dialog, which))
                    .setNegativeButtonRes(R.string.a, (dialog, which) -> onCancelDelete(dialog, which))
                    .create2()
                    .getDialog();
        }
        return super.createDialog(id, bundle);
    }

    @Override
    public boolean handleMessageImp(Message msg) {
        switch (msg.what) {
            case HANDLER_MSG_DELETE_SUCCESS:
                // Leaving edit mode reloads the fragment and clears its selection. refreshFragment
                // then calls onPageHidden on the same fragment.
                exitEditMode();
                refreshFragment();
                ReaderToast.makeCharText(ShortVideoHistoryActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                break;
            case HANDLER_MSG_DELETE_FAIL:
                ReaderToast.makeCharText(ShortVideoHistoryActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                break;
            // The 200001 and 200002 codes disable and re-enable the edit button. Every message,
            // handled or not, is still passed to the base class below.
            case 200001:
                editButton.setEnabled(false);
                break;
            case 200002:
                editButton.setEnabled(true);
                break;
        }
        return super.handleMessageImp(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from request 100011 the current fragment gets onPageHidden, the same call
        // refreshFragment makes after a delete.
        if (requestCode == 100011) {
            ShortVideoHistoryBaseFragment fragment = (ShortVideoHistoryBaseFragment) getCurrentFragment();
            if (fragment != null) {
                fragment.onPageHidden();
            }
        }
    }

    @Override
    public void onPageExposure() {
        super.onPageExposure();
        ShortVideoHistoryBaseFragment fragment = (ShortVideoHistoryBaseFragment) getCurrentFragment();
        // The page exposure uses the same empty test as the back button: state "1" when the
        // current fragment reports an error, otherwise "2".
        boolean isEmpty = fragment != null && fragment.isError();
        new StatEvent2.StatEventBuilder("watchrecord")
                .setModule("page")
                .setElement("wholePage")
                .setType("1")
                .setState(!isEmpty ? "2" : "1")
                .build().report();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title and visibility are applied again on each resume.
        getReaderActionBar().setTitle(titleText);
        getReaderActionBar().show();
    }

    public final void enterEditMode() {
        ShortVideoHistoryBaseFragment fragment = (ShortVideoHistoryBaseFragment) getCurrentFragment();
        // Without a current fragment nothing changes, so editMode stays false.
        if (fragment == null) {
            return;
        }
        editMode = true;
        fragment.refresh();
        // The fragment sends -1 when everything is selected. This sets the button to the
        // deselect-all text and makes updateSelectionState set allSelected to true, while any
        // other position sets it to false.
        fragment.setOnPositionListener(new ShortVideoHistoryBaseFragment.OnPositionListener() {
            @Override
            public void onPosition(int position) {
                updateSelectionState(position);
                selectAllButton.setText(position == -1 ? "取消全选" : "全选");
            }
        });
        cancelButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        tipText.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        // Hiding the tabs and locking horizontal paging keeps the selection inside one fragment
        // until edit mode ends.
        viewPager.setHorizontalScroll(false);
        // Only bottomNavigation is null-checked. bottomContainer is set in the same initBottomNav
        // call, so the code treats the two as bound together.
        if (bottomNavigation != null) {
            bottomContainer.setVisibility(View.VISIBLE);
            bottomNavigation.setVisibility(View.VISIBLE);
        }
    }

    public final void exitEditMode() {
        ShortVideoHistoryBaseFragment fragment = (ShortVideoHistoryBaseFragment) getCurrentFragment();
        if (fragment == null) {
            return;
        }
        editMode = false;
        allSelected = false;
        // The fragment reloads, then its selected-video list is cleared. The delete tasks read
        // that list for reporting before they post their result.
        fragment.loadData();
        fragment.getVideoInfos2().clear();
        cancelButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        // Resets the button to the select-all text, since allSelected was just cleared.
        selectAllButton.setText("全选");
        selectAllButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        selectedCountText.setVisibility(View.GONE);
        deleteMenuItem.setEnabled(false);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setHorizontalScroll(true);
        if (bottomNavigation != null) {
            bottomContainer.setVisibility(View.GONE);
            bottomNavigation.setVisibility(View.GONE);
        }
    }

    public final void refreshFragment() {
        ShortVideoHistoryBaseFragment fragment = (ShortVideoHistoryBaseFragment) getCurrentFragment();
        if (fragment != null) {
            // Refreshing is done through onPageHidden on the current fragment, and nothing happens
            // when there is none.
            fragment.onPageHidden();
        }
    }

    public final void setAllSelected(boolean isSelected) {
        ShortVideoHistoryBaseFragment fragment = (ShortVideoHistoryBaseFragment) getCurrentFragment();
        if (fragment == null) {
            return;
        }
        // The selection flag goes to the fragment through setUserVisible, and the button text is
        // set here to match it.
        fragment.setUserVisible(isSelected);
        selectAllButton.setText(isSelected ? "取消全选" : "全选");
    }

    public final void updateSelectionState(int selectPosition) {
        if (!editMode) {
            return;
        }
        ShortVideoHistoryBaseFragment fragment = (ShortVideoHistoryBaseFragment) getCurrentFragment();
        if (fragment != null) {
            // The size of getTitles is the selected count. For example, three ids show the count
            // string with 3 and enable delete, and an empty list hides the count and disables
            // delete.
            ArrayList<String> list = fragment.getTitles();
            if (!list.isEmpty()) {
                // Any position of -1 or below means all are selected, so the select-all button's
                // next press clears the selection.
                allSelected = selectPosition <= -1;
                selectedCountText.setVisibility(View.VISIBLE);
                selectedCountText.setText(CommonUtility.formatString(R.string.l, list.size()));
                deleteMenuItem.setEnabled(true);
            } else {
                allSelected = false;
                selectedCountText.setVisibility(View.GONE);
                deleteMenuItem.setEnabled(false);
            }
        }
    }

    public final void deleteSelected() {
        ShortVideoHistoryBaseFragment fragment = (ShortVideoHistoryBaseFragment) getCurrentFragment();
        if (fragment == null) {
            return;
        }
        ArrayList<String> list = fragment.getTitles();
        Log.d("ShortVideoHistoryActivity", "handleDelete size = " + list.size());
        // A ShortVideoHistoryFragment deletes from the history database, and any other fragment
        // deletes from the shelf database. An empty selection starts no task, so no message is
        // posted and edit mode stays on.
        if (fragment instanceof ShortVideoHistoryFragment) {
            if (!list.isEmpty()) {
                deleteFromHistoryDb(list);
            }
        } else {
            if (!list.isEmpty()) {
                deleteFromShelfDb(list);
            }
        }
    }

    public final void deleteFromHistoryDb(ArrayList<String> selectList) {
        // The work runs as a ReaderDBTask on TaskScheduler, and its outcome returns to this
        // activity only through the message to mHandler.
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                boolean success = ShortVideoHistoryDBHandler.getInstance().deleteHistory(selectList);
                // The result is posted after the selected videos are read for reporting, since
                // leaving edit mode clears the selection. Each non-null video gives one report with
                // type "1".
                if (success) {
                    // The current fragment is fetched again inside the task. The reports come from
                    // its selected VideoInfo list, not from the id list passed in.
                    ShortVideoHistoryBaseFragment fragment = (ShortVideoHistoryBaseFragment) getCurrentFragment();
                    if (fragment != null) {
                        for (int i = 0; i < fragment.getVideoInfos2().size(); i++) {
                            VideoInfo videoInfo = fragment.getVideoInfos2().get(i);
                            if (videoInfo != null) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("playletid", videoInfo.getVdid());
                                map.put("playletname", videoInfo.getVideoTitle());
                                // The total count and index are sent as strings. A null entry in
                                // the list is skipped and gives no report.
                                map.put("totalplays", String.valueOf(videoInfo.getTotalCount()));
                                map.put("curpid", String.valueOf(videoInfo.getIndex()));
                                new StatEvent.StatEventBuilder("result", "watchrecord")
                                        .setModule("pop")
                                        .setElement("delete_result")
                                        .setType("1")
                                        .setExtras(map)
                                        .build().report();
                            }
                        }
                    }
                }
                ShortVideoHistoryActivity.this.mHandler.sendEmptyMessage(success ? HANDLER_MSG_DELETE_SUCCESS : HANDLER_MSG_DELETE_FAIL);
            }
        });
    }

    public final void deleteFromShelfDb(ArrayList<String> selectList) {
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                // Removing from the shelf also marks each removed video as off the shelf in the
                // history DB, so both tabs agree. The server delete starts only after the local
                // delete succeeds. The result is posted last, since leaving edit mode clears the
                // selection read here.
                boolean success = ShortVideoShelfDBHandler.getInstance().deleteVideos(selectList);
                if (success) {
                    // As in the history delete, the reported and updated videos come from the
                    // fragment's selected list, looked up again when the task runs.
                    ShortVideoHistoryBaseFragment fragment = (ShortVideoHistoryBaseFragment) getCurrentFragment();
                    if (fragment != null) {
                        ArrayList<VideoInfo> deleteList = fragment.getVideoInfos2();
                        for (int i = 0; i < deleteList.size(); i++) {
                            VideoInfo videoInfo = deleteList.get(i);
                            if (videoInfo != null) {
                                // The flag is cleared on the fragment's own VideoInfo object, and
                                // that object is written to the history database so the history
                                // tab shows the video as off the shelf.
                                videoInfo.setOnShelf(false);
                                ShortVideoHistoryDBHandler.getInstance().updateHistory(videoInfo);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("playletid", videoInfo.getVdid());
                                map.put("playletname", videoInfo.getVideoTitle());
                                map.put("totalplays", String.valueOf(videoInfo.getTotalCount()));
                                map.put("curpid", String.valueOf(videoInfo.getIndex()));
                                new StatEvent.StatEventBuilder("result", "watchrecord")
                                        .setModule("pop")
                                        .setElement("delete_result")
                                        .setType("2")
                                        .setExtras(map)
                                        .build().report();
                            }
                        }
                    }
                    // Runs after the local shelf delete succeeds, before the result message is
                    // posted. deleteFromServer adds its own task and returns without waiting for
                    // it.
                    deleteFromServer(selectList);
                }
                ShortVideoHistoryActivity.this.mHandler.sendEmptyMessage(success ? HANDLER_MSG_DELETE_SUCCESS : HANDLER_MSG_DELETE_FAIL);
            }
        });
    }

    public final void deleteFromServer(ArrayList<String> ids) {
        // Logged-out users keep only the local delete, and an empty id list sends no request.
        if (!AccountManager.Companion.isLoggedIn()) {
            return;
        }
        if (ids.isEmpty()) {
            return;
        }
        // The ids go to the request as an array in the same order as the list. Both callbacks are
        // empty, so the server's answer changes no local state and shows nothing to the user,
        // since the local delete is already done.
        ShortVideoShelfDelTask task = new ShortVideoShelfDelTask(ids.toArray(new String[0]), new ResponseListener<BaseResponse>() {
            @Override
            public void onResponseError(int errorCode, String errorMsg) {
            }

            @Override
            public void onResponse(BaseResponse response) {
            }
        });
        // The request is queued on the same TaskScheduler that runs the database tasks.
        TaskScheduler.getInstance().addTask(task);
    }
}
