/*
 * Bookshelf presenter with two dialogs. exitEditMode shows a book-notice dialog whose switch saves
 * the notice setting, records a stat event and closes the dialog half a second later. refreshShelf
 * shows a category picker that moves the selected shelf marks, or only the current one, into the
 * chosen group. dialogShowing is set just before each dialog shows. It is cleared by the notice
 * dialog's dismiss listener and by the category dialog's getCallback. onShelfEvent does nothing.
 */
package com.qq.reader.module.bookshelf;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.qq.reader.core.utils.Releasable;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.model.ShelfMark;
import com.qq.reader.view.AbstractDismissListener;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.CategoryGroupSelectDialog;
import com.qq.reader.widget.CooperateSwitchCompat;

import java.util.ArrayList;
import java.util.List;

public class BookshelfV2PresenterImpl extends CommonBookshelfV2Presenter {
    /**
     * True while one of this presenter's dialogs is up.
     */
    public boolean dialogShowing = false;

    public BookshelfV2PresenterImpl(Activity activity, BookshelfV2FragmentImpl bookshelfV2Fragment) {
        super(activity, bookshelfV2Fragment);
    }

    @Override
    public void exitEditMode() {
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.book_notice_dialog, null);
        final AlertDialogWrapper noticeDialog = new AlertDialogWrapper.Builder(this.activity).setLayoutWidth(80).setTitle2(R.string.book_notice_title).setContentView(contentView).setOnDismissListener2(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                BookshelfV2PresenterImpl.this.onNoticeDialogDismissed(dialogInterface);
            }
        }).setNegativeButtonText(CommonUtility.getString(R.string.notice_dialog_close), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                BookshelfV2PresenterImpl.ignoreClick(dialogInterface, i);
            }
        }).create2();
        CooperateSwitchCompat noticeSwitchView = (CooperateSwitchCompat) contentView.findViewById(R.id.book_notice_switch);
        // The switch starts from the stored setting. The listener is attached afterward, so this
        // initial setChecked neither saves nor records a stat.
        noticeSwitchView.setChecked(CommonConfig.getBookNoticeState());
        noticeSwitchView.setClickable(true);
        noticeSwitchView.setEnabled(true);
        noticeSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                BookshelfV2PresenterImpl.this.onNoticeSwitchChanged(noticeDialog, compoundButton, z);
            }
        });
        // The result of create2 is checked before use.
        if (noticeDialog != null) {
            this.dialogShowing = true;
            noticeDialog.show();
        }
    }

    private void onNoticeDialogDismissed(DialogInterface dialog) {
        this.dialogShowing = false;
    }

    /**
     * The close button adds no action of its own.
     */
    public static void ignoreClick(DialogInterface dialog, int which) {
    }

    private void onNoticeSwitchChanged(final AlertDialogWrapper dialog, CompoundButton compoundButton, boolean z) {
        // Each flip saves the new state and records one of two stat events, one for on and one for
        // off.
        if (z) {
            CommonConfig.setBookNoticeState(true);
            RdmServiceHelper.stat("event_XA043", null);
        } else {
            CommonConfig.setBookNoticeState(false);
            RdmServiceHelper.stat("event_XA044", null);
        }
        // The dialog closes 500 ms after the change via the fragment's handler. Each flip posts
        // its own dismiss.
        this.fragment.getHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                BookshelfV2PresenterImpl.dismissNoticeDialog(dialog);
            }
        }, 500L);
    }

    public static void dismissNoticeDialog(AlertDialogWrapper dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void refreshShelf() {
        // Without an activity no picker is shown.
        if (this.activity == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        CategoryGroupSelectDialog categorySelectDialog = new CategoryGroupSelectDialog(this.activity);
        categorySelectDialog.setOnDismissListener(new AbstractDismissListener() {
            @Override
            public Releasable getCallback() {
                // Clears the showing flag as a side effect and returns no callback.
                BookshelfV2PresenterImpl.this.dialogShowing = false;
                return null;
            }
        });
        categorySelectDialog.setGroupSelectListener(new CategoryGroupSelectDialog.GroupSelectListener() {
            @Override
            public void onGroupSelected(int groupId) {
                List<ShelfMark> markList;
                // Nothing is moved if the fragment or its adapter is gone.
                if (BookshelfV2PresenterImpl.this.fragment == null || BookshelfV2PresenterImpl.this.fragment.getShelfAdapter() == null) {
                    return;
                }
                // In select mode every selected mark moves. Otherwise a one-element list holding
                // currentShelfMark moves.
                if (BookshelfV2PresenterImpl.this.fragment.getShelfAdapter().isSelectMode()) {
                    markList = BookshelfV2PresenterImpl.this.fragment.getShelfAdapter().getSelectedShelfMarks();
                } else {
                    markList = new ArrayList<>();
                    markList.add(BookshelfV2PresenterImpl.this.currentShelfMark);
                }
                BookshelfV2PresenterImpl.this.fragment.moveMarksToCategory(groupId, markList);
            }

            @Override
            public void onCreateCategory() {
                // A new category is requested with a null argument.
                BookshelfV2PresenterImpl.this.fragment.showCreateCategoryDialog(null);
            }
        });
        // Set before show so the flag is already true while the picker is up.
        this.dialogShowing = true;
        categorySelectDialog.show();
    }

    @Override
    public void onShelfEvent() {
    }
}
