/*
 * Negative-button handler for the delete dialog built by HistoryItemLongClickListener; it only
 * dismisses the dialog and leaves the record untouched.
 */
package ui.onlinehistory;

import android.content.DialogInterface;

public class CancelDeleteListener implements DialogInterface.OnClickListener {


    public CancelDeleteListener(HistoryItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public final HistoryItemLongClickListener longClickListener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
