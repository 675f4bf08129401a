/*
 * Shows the browsing-history screen: an adapter loads the stored history in onCreate, and the list
 * or an empty view is shown depending on the adapter's count. refreshHistory re-runs that choice
 * on every resume and menu preparation, and it also adds a footer to long lists. A menu item opens
 * a confirmation dialog that clears the history through the adapter and then refreshes. A bottom
 * bar fades as the list scrolls, and clicks and page views are reported as stat events.
 */
package com.qq.reader.onlinehistory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookhandle.db.handle.HistoryRecord;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.v1.PageStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.EmptyView;
import com.qq.reader.widget.ReaderActionBar;

import reader.util.ViewFader;

import ui.onlinehistory.OnlineHistoryAdapter;

@Route(path = "/profilemodule/history")
public class OnlineHistoryActivity extends ReaderBaseActivity {
    public Context appContext;
    /**
     * It is created once and passed to every scroll callback, so the fader keeps its state between
     * calls.
     */
    public final ViewFader.FadeState scrollHelper = new ViewFader.FadeState();
    public ListView historyList;
    public View bottomBar;
    public OnlineHistoryAdapter historyAdapter;
    public EmptyView emptyView;
    public View footerView;
    public final HistoryRecord historyHandle = null;
    /**
     * This stays null until onPrepareOptionsMenu finds the item; the show methods skip it while it
     * is null.
     */
    public ReaderActionBar.ActionBarMenuItem clearMenuItem;

    /**
     * Returns true for the two ids it handles: the fixed numeric id sets result 0 and finishes,
     * and the other opens the clear dialog. Any other item returns false so the caller can handle
     * it.
     */
    private boolean handleMenuItem(ReaderActionBar.ActionBarMenuItem item){
        int id = item.getItemId();
        if (id == 16908332) {
            setResult(0);
            finish();
            return true;
        }else if (id == R.id.f){
            showClearDialog();
            return true;
        }
        return false;
    }

    /**
     * Makes the same choice as the end of refreshHistory, but without the footer or an adapter
     * notification. onCreate calls it before the menu exists, so clearMenuItem is still null here.
     */
    public final void updateEmptyState() {
        if (historyAdapter.getCount() == 0) {
            showEmptyView();
        } else {
            showListView();
        }
    }

    public final void refreshHistory() {
        // Removing the footer first keeps at most one footer, because this method runs on every
        // resume and every menu preparation. With 9 entries the footer is re-added, and with 8 it
        // is left off.
        historyList.removeFooterView(footerView);
        // The footer is only shown once the list is long enough to scroll
        if (historyAdapter.getCount() > 8) {
            historyList.addFooterView(footerView);
        }
        historyAdapter.notifyDataSetChanged();
        if (historyAdapter.getCount() > 0) {
            showListView();
        } else {
            showEmptyView();
        }
    }

    public final void showClearDialog() {
        // The click is reported before the dialog is built, so it is counted even if the user
        // cancels.
        reportClick("text", "清空", "A_006");
        // The title text depends on a device-brand check; the message and buttons are the same on
        // all devices.
        String msg = DeviceUtils.isHonorOrHuawei() ? "提示" : "清空";
        AlertDialogWrapper dlg = new AlertDialogWrapper.Builder(this).setTitleText(msg).setMessage2("确定清空所有浏览记录吗？")
                .setPositiveButtonRes(R.string.O, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Views refresh only when clearHistory reports success, but the dialog is
                        // dismissed either way.
                        if (historyAdapter.clearHistory()) {
                            historyAdapter.notifyDataSetChanged();
                            refreshHistory();
                        }
                        dialogInterface.dismiss();
                    }
                }).setNegativeButtonRes(R.string.N, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create2();
        // create2 is treated as able to return null, in which case no dialog appears.
        if (dlg != null) {
            dlg.show();
        }
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        // The display mode depends on whether network request interception is enabled. The list is
        // hidden and the clear item is removed because there is nothing to clear.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            emptyView.setDisplayMode(1);
        }else {
            emptyView.setDisplayMode(4);
        }
        historyList.setVisibility(View.GONE);
        if (clearMenuItem != null) {
            clearMenuItem.setVisible(false);
        }

    }

    public final void showListView() {
        emptyView.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        if (clearMenuItem != null) {
            clearMenuItem.setVisible(true);
        }
    }

    /**
     * Sends a click event under the browsinghistory page with the given x2, did and dt values.
     */
    public final void reportClick(String dt, String did, String x2) {
        new StatEvent2.StatEventBuilder("browsinghistory").setX2(x2).setDid(did).setDt(dt).build().report();
    }

    @Override
    public void onBackEvent() {
        // Back finishes with the same result code 0 as the numeric menu id in handleMenuItem.
        setResult(0);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.H);

        appContext = getApplicationContext();
        historyList = findViewById(R.id.s2);
        historyList.setDivider(null);
        emptyView = findViewById(R.id.t2);

        historyAdapter = new OnlineHistoryAdapter(this);
        // History is loaded before the adapter is attached and before updateEmptyState, so the
        // first count it reads is the loaded one.
        historyAdapter.loadHistory();
        historyList.setAdapter(historyAdapter);
        historyList.setOnCreateContextMenuListener(this);

        // It is inflated without a parent and is only attached to the list by refreshHistory.
        footerView = LayoutInflater.from(appContext).inflate(R.layout.r, null);
        updateEmptyState();

        // The refer page name is set only when the intent carries extras; otherwise it is left
        // unchanged.
        if (getIntent() != null && getIntent().getExtras() != null) {
            LogMonitor.setReferPageName(getIntent().getExtras().getString("refer_pn"));
        }

        bottomBar = findViewById(R.id.Q3);
        historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int scrollPosition, int visibleItemCount, int totalItemCount) {
                // The first visible position and the shared scrollHelper go to the fader on every
                // scroll callback.
                ViewFader.onScrollDirection(bottomBar, scrollPosition, scrollHelper);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getReaderActionBar().inflateMenu(R.menu.c, menu);
        // Action bar clicks are routed to handleMenuItem, whose false result leaves unknown items
        // unhandled.
        getReaderActionBar().setOnMenuItemClickListener(OnlineHistoryActivity.this::handleMenuItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reader action bar gets first chance at the item, and only items it rejects reach the
        // default handling.
        if (getReaderActionBar().onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            // The item is looked up again each time the menu is prepared. refreshHistory then sets
            // its visibility to match the current count.
            clearMenuItem = getReaderActionBar().findItem(R.id.f);
        }
        refreshHistory();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().setTitle(R.string.K1);
        getReaderActionBar().show();

        // Refreshing here updates the list when the user returns from another screen. A page event
        // with A_001 is reported on every resume, not just the first.
        refreshHistory();
        new PageStatEvent.StatEventBuilder("browsinghistory").setX2("A_001").build().report();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        super.startActivityForResult(intent, i);
    }
}
