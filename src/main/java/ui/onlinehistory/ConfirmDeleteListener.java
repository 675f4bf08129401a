/*
 * Positive-button handler for the history delete dialog: it deletes the long-pressed record
 * through the adapter, refreshes the list and dismisses the dialog.
 */
package ui.onlinehistory;

import android.content.DialogInterface;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    public ConfirmDeleteListener(HistoryItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public final HistoryItemLongClickListener longClickListener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        longClickListener.holder.adapter.deleteHistoryItem(longClickListener.record);
        longClickListener.holder.adapter.notifyDataSetChanged();
        // Once the last record is gone, the activity switches to its empty view.
        if (longClickListener.holder.adapter.getCount() == 0) {
            OnlineHistoryAdapter.getActivity(longClickListener.holder.adapter).showEmptyView();
        }
        dialog.dismiss();
    }
}
