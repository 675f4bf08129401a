/*
 * Network listener for the rent query: it parses the reply JSON and stores nonzero price and day
 * values on the fragment through its static setters. When the book is rentable but isRend is
 * false, it schedules the rent dialog on the fragment's UI handler. Connection errors are ignored.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import com.qq.reader.activity.BranchBaseActivity;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RentBookQueryCallback implements NetTaskListener {
    private final BookDetailFragment fragment;

    public RentBookQueryCallback(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConnectionError(ReaderProtocolTask readerTask, Exception e) {

    }

    @Override
    public void onConnectionRecieveData(ReaderProtocolTask readerTask, String result, long sequenceNumber) {
        JSONObject json;
        try {
            Log.e("RentBookQueryTask", result);
            json = new JSONObject(result);
            // Missing flags default to false, so an empty object shows no dialog.
            boolean isRentBook = json.optBoolean("isRentBook", false);
            boolean isRend = json.optBoolean("isRend", false);
            JSONObject detailMsg = json.optJSONObject("detailmsg");
            if (detailMsg != null) {
                // A zero or missing value keeps the fragment's earlier setting; for example
                // detailmsg {"price":0,"day":7} only sets the days to 7.
                if (detailMsg.optInt("price", 0) != 0) {
                    BookDetailFragment.setRentPrice(fragment, detailMsg.optInt("price", 0));
                }
                if (detailMsg.optInt("day", 0) != 0) {
                    BookDetailFragment.setRentDays(fragment,  detailMsg.optInt("day", 0));
                }
            }

            // For example isRentBook true with isRend false schedules the dialog; with isRend
            // true, nothing is shown.
            if (isRentBook && !isRend) {
                BookDetailFragment.getUiHandler(fragment).postDelayed(this::showRentDialog, 200L);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so a malformed reply is logged and
            // changes nothing.
            Log.printErrStackTrace("NativeBookStoreConfigDetailActivity", e, null, null);
            e.printStackTrace();
        }
    }

    private void showRentDialog() {
        // The activity is checked when the delayed task runs, so a detached fragment shows
        // nothing.
        if (fragment.getActivity() != null) {
            ((BranchBaseActivity) fragment.getActivity()).showFragmentDialog(610);
        }
    }
}
