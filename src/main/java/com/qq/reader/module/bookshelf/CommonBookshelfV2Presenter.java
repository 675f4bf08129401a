/*
 * Shared bookshelf presenter that links the shelf fragment, an optional TreeProgressWidget and the
 * hosting activity. Host calls go through ReadPageHost only when the activity implements it, and
 * otherwise do nothing. The exception is showEmptyView, which casts to ReaderBaseActivity. The
 * constructor registers the presenter as the host's page listener, so onPageReady reaches
 * fragment.onDataReady. hideLoading builds a mark dialog whose rows depend on whether the book
 * file is writable. On confirm it passes the affected marks and the checkbox state to syncMarks,
 * then updates each mark's shelf status on a database task.
 */
package com.qq.reader.module.bookshelf;

import app.settings.SettingsStore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReadPageHost;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.fragment.BaseBookshelfV2Fragment;
import com.qq.reader.model.ShelfMark;
import com.qq.reader.module.bookstore.search.ReaderSettings;
import com.qq.reader.mvp.BaseBookshelfV2Presenter;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;
import com.qq.reader.widget.ReaderCheckBox;
import com.qq.reader.widget.TreeProgressWidget;
import com.tencent.mars.xlog.Log;


import java.util.ArrayList;
import java.util.List;

public abstract class CommonBookshelfV2Presenter extends BaseBookshelfV2Presenter implements ReadPageHost.ReadPageListener {
    /**
     * May be null. Every method that forwards to the widget checks it first.
     */
    public TreeProgressWidget shelfView;

    public CommonBookshelfV2Presenter(Activity activity, BaseBookshelfV2Fragment fragment) {
        super(activity, fragment);
        // Registration happens at construction, and only if the host implements ReadPageHost.
        // Otherwise no page callbacks arrive.
        registerWithActivity();
    }

    @Override
    public void openBook(Mark mJumpMark, Bundle extra) {
        this.activity.overridePendingTransition(R.anim.open_book_enter, R.anim.open_book_exit);
        Intent mIntent = new Intent();
        // A null extra is replaced by an empty bundle. The mark and JUMP_FROM are written after
        // the caller's extras, so they override the same keys.
        if (extra == null) {
            extra = new Bundle();
        }
        mIntent.putExtras(extra);
        mIntent.putExtra("com.qq.reader.mark", mJumpMark);
        mIntent.putExtra("JUMP_FROM", "book_shelf");
        // The monitor is initialised before the shelf entry is recorded.
        LogMonitor.init();
        LogMonitor.recordEntry("shelf", 0, null);
        ServiceLocator.getService(OpenBookService.class).openBook(mIntent, this.activity);
    }

    @Override
    public void refreshView() {
        TreeProgressWidget treeProgressWidget = this.shelfView;
        if (treeProgressWidget != null) {
            treeProgressWidget.showTipAnimation();
            this.shelfView.playPickAnimation();
        }
    }

    @Override
    public void updateLayout(int l, int t, int oldl, int oldt) {
        TreeProgressWidget treeProgressWidget = this.shelfView;
        if (treeProgressWidget != null) {
            treeProgressWidget.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void updateSelectionMode() {
        TreeProgressWidget treeProgressWidget = this.shelfView;
        if (treeProgressWidget != null) {
            treeProgressWidget.release();
        }
    }

    @Override
    public void onDataChanged() {
        TreeProgressWidget treeProgressWidget = this.shelfView;
        if (treeProgressWidget != null) {
            treeProgressWidget.clearPickState();
        }
    }

    @Override
    public boolean isEditMode() {
        // Edit mode follows a static settings flag, not any state held by this presenter.
        return SettingsStore.autoEnabled;
    }

    public final void updateMarkInDb(Mark mark) {
        // Type 4 marks get shelf status 6 and all others get 5. Each update runs as a separate
        // database task.
        if (mark.getType() == 4) {
            TaskScheduler.getInstance().submit(new ReaderDBTask() {
                @Override
                public void run() {
                    ReaderSettings.getInstance(BaseApplication.getInstance()).updateShelfStatus(mark.getBookName(), 6);
                }
            });
        } else {
            TaskScheduler.getInstance().submit(new ReaderDBTask() {
                @Override
                public void run() {
                    ReaderSettings.getInstance(BaseApplication.getInstance()).updateShelfStatus(mark.getBookName(), 5);
                }
            });
        }
    }

    public void registerWithActivity() {
        Activity activity = this.activity;
        if (activity instanceof ReadPageHost) {
            ((ReadPageHost) activity).setPageListener(this);
        }
    }

    @Override
    public void onPageReady() {
        this.fragment.onDataReady();
    }

    @Override
    public void dismissDialog() {
        Activity activity = this.activity;
        if (activity instanceof ReadPageHost) {
            ((ReadPageHost) activity).reloadPage();
        }
    }

    @Override
    public void refreshList() {
        Activity activity = this.activity;
        if (activity instanceof ReadPageHost) {
            ((ReadPageHost) activity).showMessage("main_tab_recommend");
        }
    }

    @Override
    public void setRefreshing(boolean isBusying) {
        Activity activity = this.activity;
        if (activity instanceof ReadPageHost) {
            ((ReadPageHost) activity).setBusy(isBusying);
        }
    }

    @Override
    public boolean isBookshelfShowing() {
        Activity activity = this.activity;
        if (activity instanceof ReadPageHost) {
            return ((ReadPageHost) activity).getFragment() instanceof BaseBookshelfV2Fragment;
        }
        return false;
    }

    @Override
    public void onProgress(int progress) {
        this.fragment.onManageAction(progress);
    }

    @Override
    public void bindItemView(final Context context, final View view, final WeakHandler handler, final Activity activity, final int index) {
        // The item is bound only when the check reports availability. Otherwise the view is left
        // untouched.
        TreeProgressWidget.checkAdvAvailable(new TreeProgressWidget.ResultCallback() {
            @Override
            public void onResult(boolean advAvailable) {
                if (advAvailable) {
                    TreeProgressWidget.getInstance().bind(context, view, handler, activity, index);
                }
            }
        });
    }

    @Override
    public void addMark(ShelfMark mark) {
        // A null mark opens nothing.
        if (mark == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putInt("category_books_mode", 10101);
        extra.putInt("category_id", mark.groupId);
        extra.putString("category_name", mark.groupName);
        // Filter flags and the selected book ids are added only when the adapter is in filter
        // mode.
        if (this.fragment.getShelfAdapter() != null && this.fragment.getShelfAdapter().isFilterMode()) {
            extra.putBoolean("filter_mode", true);
            extra.putStringArray("shelf_filter", this.selectedBookIds);
        }
        router.Router.getInstance().build("/category/booksactivity").with(extra).navigation(this.activity);
    }

    @Override
    public void showError() {
        if (this.activity instanceof ReadPageHost) {
            ((ReadPageHost) this.activity).resetTabs();
            ((ReadPageHost) this.activity).clearState();
        }
    }

    @Override
    public void showEmptyView() {
        ((ReaderBaseActivity) this.activity).setLoginNextTaskNull();
    }

    @Override
    public void hideLoading() {
        // Multiple mode means the adapter exists and is in select mode.
        boolean isMultipleMode = this.fragment.getShelfAdapter() != null && this.fragment.getShelfAdapter().isSelectMode();
        View convertView = LayoutInflater.from(this.activity).inflate(R.layout.shelf_mark_dialog, null);
        final ReaderCheckBox checkBox = (ReaderCheckBox) convertView.findViewById(R.id.mark_dialog_checkbox);
        checkBox.setState(0);
        TextView txtWarning = (TextView) convertView.findViewById(R.id.mark_dialog_warning);
        View layoutLocalFile = convertView.findViewById(R.id.local_file_layout);
        View layoutLocalUrl = convertView.findViewById(R.id.local_url_layout);
        // Defaults: the local-file row is shown and the read-only row is hidden. The multiple-mode
        // branch keeps them.
        boolean bFileWriteAble = true;
        boolean bFileReadOnly = false;
        if (!isMultipleMode) {
            // Single mode reads currentShelfMark without a null check, so it must be set here. A
            // null currentMark keeps the defaults.
            Mark temMark = this.currentShelfMark.currentMark;
            if (temMark != null) {
                String warningWords4 = CommonUtility.formatString(R.string.mark_dialog_warning_single, temMark.getBookShortName());
                txtWarning.setText(warningWords4);
                txtWarning.setText(warningWords4);
                bFileWriteAble = FileUtils.isWritable(temMark.getBookPath());
                Log.d("BookShelf", "isFileWriteAble " + bFileWriteAble + " " + temMark.getBookPath() + " " + temMark.isOnlineBook());
                // Online books and books without a path count as writable. Example: a local book
                // at an unwritable path gives writable false and read-only true, so the read-only
                // row appears.
                if (temMark.isOnlineBook() || TextUtils.isEmpty(temMark.getBookPath())) {
                    bFileWriteAble = true;
                } else {
                    bFileReadOnly = !bFileWriteAble;
                }
            }
        } else {
            txtWarning.setText(CommonUtility.getString(R.string.mark_dialog_warning_multiple));
            bFileReadOnly = false;
        }
        // The local-file row is only ever made visible here. When it is not writable, it keeps the
        // layout's own visibility.
        if (bFileWriteAble) {
            layoutLocalFile.setVisibility(View.VISIBLE);
        }
        if (bFileReadOnly) {
            layoutLocalUrl.setVisibility(View.VISIBLE);
        } else {
            layoutLocalUrl.setVisibility(View.GONE);
        }
        DialogWrapper dialog = new AlertDialogWrapper.Builder(this.activity).setTitle2(R.string.mark_dialog_title).setContentView(convertView).setPositiveButtonRes(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
                List<Mark> markList;
                // Marks are gathered at click time. Outside select mode the list holds the current
                // mark if there is one. In select mode it holds the selected marks, and with no
                // adapter it is empty.
                if (CommonBookshelfV2Presenter.this.fragment.getShelfAdapter() != null && !CommonBookshelfV2Presenter.this.fragment.getShelfAdapter().isSelectMode()) {
                    markList = new ArrayList<>();
                    if (CommonBookshelfV2Presenter.this.currentShelfMark != null && CommonBookshelfV2Presenter.this.currentShelfMark.currentMark != null) {
                        markList.add(CommonBookshelfV2Presenter.this.currentShelfMark.currentMark);
                    }
                } else {
                    if (CommonBookshelfV2Presenter.this.fragment.getShelfAdapter() == null) {
                        markList = new ArrayList<>();
                    } else {
                        markList = CommonBookshelfV2Presenter.this.fragment.getShelfAdapter().getSelectedMarks();
                    }
                }
                // syncMarks is called even with an empty list, and receives the checkbox state.
                CommonBookshelfV2Presenter.this.syncMarks(markList, checkBox.isChecked());
                // A null list from getSelectedMarks skips the database updates.
                if (markList == null) {
                    return;
                }
                for (Mark mark : markList) {
                    // Each mark's shelf status is updated on its own database task.
                    CommonBookshelfV2Presenter.this.updateMarkInDb(mark);
                }
            }
        }).setNegativeButtonRes(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog2, int which) {
            }
        }).create2();
        if (dialog != null) {
            dialog.show();
        }
    }
}
