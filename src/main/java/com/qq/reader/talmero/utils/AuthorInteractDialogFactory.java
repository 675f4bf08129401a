package com.qq.reader.talmero.utils;

import android.app.Activity;

import app.ad.route.ReaderJumpUtil;
import reward.AuthorInteractDialog;

/**
 * The author interactions of the reader page (1 reward, 2 month ticket, else recommend ticket)
 * are served by the reward page; no dialog of the page's own stays open for them.
 */
public class AuthorInteractDialogFactory {

    public static AuthorInteractDialog showDialog(int type, Activity activity, long bookId, int chapterId,
                                                  String authorIcon, boolean isFirstShow) {
        ReaderJumpUtil.openReward(activity);
        return null;
    }
}
