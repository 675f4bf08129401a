/*
 * Sends share requests to ShareDialog. showShareDialog chooses a type, builds a book dialog for
 * types 0, 10 and 14 or a page dialog for any other type, and shows it. init creates the
 * QQShareManager that onQQShareRespon passes activity results to; before init those results count
 * as unhandled.
 */
package com.qq.reader.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.common.share.export.ShareService;

import share.ShareDialogParams;
import shareimpl.QQShareManager;

/**
 * Opens the share dialog for a book (type 10, or 14 for an audiobook) or for a page (its url,
 * cover, title and summary under the caller's share type).
 */
@Route(path = ShareService.SHARE_SERVICE)
public class ShareServiceImpl implements ShareService {

    private QQShareManager qqShareManager;

    @Override
    public void init(Context context) {
        qqShareManager = new QQShareManager();
    }

    @Override
    public void showShareDialog(Activity activity, ShareDialogParams params) {
        if (activity == null || params == null) {
            return;
        }
        // A nonzero share type wins, and otherwise the business type is used. Example: shareType 0
        // and bizType 14 give type 14, a book dialog marked as a listen book.
        int type = params.getShareType() != 0 ? params.getShareType() : params.getBizType();
        ShareDialog dialog;
        if (type == 0 || type == 10 || type == 14) {
            // Falls back to the page title when the book name is null or empty.
            String name = TextUtils.isEmpty(params.getBookName()) ? params.getTitle() : params.getBookName();
            dialog = new ShareDialog(activity, params.getBid(), name, params.getSummary(), type);
            dialog.setListenBook(params.isListenBook() || type == 14);
        } else {
            dialog = new ShareDialog(activity, params.getPageUrl(), params.getImageUrl(), params.getTitle(),
                    params.getSummary(), params.getBid(), type);
        }
        dialog.show();
    }

    @Override
    public boolean onQQShareRespon(int requestCode, int resultCode, Intent data) {
        return qqShareManager != null && qqShareManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shareBook(Context context, String bookId) {
        if (context instanceof Activity) {
            // Needs an Activity; for any other Context nothing is shown.
            new ShareDialog((Activity) context, bookId, "").show();
        }
    }
}
