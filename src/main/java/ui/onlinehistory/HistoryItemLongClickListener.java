/*
 * Long-press handler for a history row that asks, in a delete confirmation dialog, whether to
 * remove this book's browsing record. The dialog's buttons get ConfirmDeleteListener and
 * CancelDeleteListener, which reach back through this listener's holder and record.
 */
package ui.onlinehistory;

import android.view.View;

import com.qq.reader.bookhandle.db.handle.HistoryRecord;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.AlertDialogWrapper;

public class HistoryItemLongClickListener implements View.OnLongClickListener {
    public final HistoryRecord record;
    public final OnlineHistoryAdapter.OnlineHistoryViewHolder holder;

    public HistoryItemLongClickListener(OnlineHistoryAdapter.OnlineHistoryViewHolder onlineHistoryViewHolder, HistoryRecord historyRecord) {
        this.holder = onlineHistoryViewHolder;
        this.record = historyRecord;
    }


    @Override
    public boolean onLongClick(View v) {
        // A null record shows no dialog, but the press is still consumed.
        if (record != null) {
            AlertDialogWrapper dialog = new AlertDialogWrapper.Builder(OnlineHistoryAdapter.getActivity(holder.adapter))
                    .setTitleText("删除")
                    .setMessage2("确定删除本书的浏览记录吗？")
                    .setPositiveButtonRes(R.string.O, new ConfirmDeleteListener(this))
                    .setNegativeButtonRes(R.string.N, new CancelDeleteListener(this)).create2();
            // The builder's result is checked before showing, so a null dialog is skipped without
            // error.
            if (dialog != null) {
                dialog.show();
            }
        }
        // Returning true consumes the long press, so the row's click listener does not fire
        // on release.
        return true;
    }
}
