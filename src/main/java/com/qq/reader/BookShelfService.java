/*
 * Declares the bookshelf component's operations; the recommended bookmark comes back through
 * RecommendBookMarkCallback rather than as a return value, and init(Context) comes from
 * ComponentInitializer.
 */
package com.qq.reader;

import android.app.Activity;
import android.content.Context;

import com.qq.reader.common.mark.Mark;

import component.ComponentInitializer;

public interface BookShelfService extends ComponentInitializer {

    void getRecommendBookMark(RecommendBookMarkCallback callback);

    interface RecommendBookMarkCallback {
        void onBookMark(Mark mark);

    }

    int getAllHistoryCount();

    void gotoNetImportActivity(Activity activity);

    void copyInternalBooks(int versionCode, Context ctx);

    @Override
    void init(Context context);
}
