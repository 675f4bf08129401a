/*
 * Supplies a recommended-book Mark for the bookshelf and forwards a few shelf actions to helpers.
 * getRecommendBookMark first applies two gates, then either fetches fresh recommendation JSON over
 * the network and caches it in BookshelfSettings, or reuses the cached JSON when the last
 * recommendation is still recent. loadRecommendMark parses that JSON, takes the first book, and
 * loads its intro through BookIntroLoader to build the Mark. Every path that cannot produce a Mark
 * reports null to the callback, and a null callback is tolerated throughout.
 */
package com.qq.reader;

import app.settings.SettingsStore;
import app.config5.BookshelfSettings;
import book.intro.BookIntroListener;
import book.intro.BookIntroLoader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.module.entity.RecommendV2BookBean;
import com.qq.reader.module.entity.RecommendV2ResponseBean;
import com.qq.reader.task.BookShelfRecomandV2BookTask;
import com.qq.reader.utils.BookShelfUtils;

import java.util.List;

import json.JsonParser;

import org.json.JSONObject;

@Route(path = "/bookshelf/BookShelfService")
public class BookShelfServiceImpl implements BookShelfService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void getRecommendBookMark(final RecommendBookMarkCallback callback) {
        // The recommendation goes ahead only when isNetReqInterceptOn returns true; otherwise the
        // callback gets null at once.
        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
            if (callback != null) {
                callback.onBookMark(null);
            }
            return;
        }

        // The current time is what isRecentBookRecommend compares against.
        long curTimeStamp = System.currentTimeMillis();

        // While the declaration dialog is flagged to show, no recommendation is fetched or read.
        if (SettingsStore.UserConfig.isShowApplicationDeclarationDialog(null)) {
            if (callback != null) {
                callback.onBookMark(null);
            }
            return;
        }

        // A network fetch happens only when the last recommendation is not recent; otherwise the
        // cached response is used.
        if(!BookshelfSettings.isRecentBookRecommend(curTimeStamp)){
            BookShelfRecomandV2BookTask recommendTask = new BookShelfRecomandV2BookTask(new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception e) {
                    // On a connection error the last cached response is used, and an empty cache
                    // ends in a null result.
                    loadRecommendMark(BookshelfSettings.getRecommendNewBook(),callback);
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String s, long l) {
                    // The raw response is cached before it is parsed, so a response that later
                    // fails to parse is still stored and reused.
                    BookshelfSettings.setRecommendNewBook(s);
                    loadRecommendMark(s,callback);
                }
            });
            // The task runs through the scheduler, so the callback arrives from the listener, not
            // before this method returns.
            TaskScheduler.getInstance().addTask(recommendTask);
        }else{
            loadRecommendMark(BookshelfSettings.getRecommendNewBook(),callback);
        }
    }

    private void loadRecommendMark(String response, final RecommendBookMarkCallback callback) {
        // An empty or null response gives null without attempting a parse.
        if (TextUtils.isEmpty(response)) {
            if (callback != null) {
                callback.onBookMark(null);
            }
            return;
        }

        try {
            // Malformed JSON, or a null parse result reaching getBody, ends in the catch block
            // below, which reports null.
            final RecommendV2ResponseBean recommendV2ResponseBean = JsonParser.fromJson(response, RecommendV2ResponseBean.class);
            if (recommendV2ResponseBean.getBody() == null) {
                if (callback != null) {
                    callback.onBookMark(null);
                }
                return;
            }

            List<RecommendV2BookBean> list = recommendV2ResponseBean.getBody().getBookList();
            if (list == null || list.size() == 0) {
                if (callback != null) {
                    callback.onBookMark(null);
                }
                return;
            }

            // Only the first book of the list is used; the rest are ignored.
            final RecommendV2BookBean bookBean = list.get(0);
            if (bookBean == null || bookBean.getBook() == null) {
                if (callback != null) {
                    callback.onBookMark(null);
                }
                return;
            }

            long bid = bookBean.getBook().getId();
            final BookIntroLoader loader = new BookIntroLoader("" + bid);
            loader.setListener(new BookIntroListener() {
                @Override
                public void onLoaded(JSONObject json) {
                    // The recommendation's content text is stored in the last-read chapter name
                    // field of the loaded mark.
                    Mark mark = loader.getMark();
                    mark.setLastReadChapterName(bookBean.getBook().getContent());
                    if (callback != null) {
                        callback.onBookMark(mark);
                    }
                }

                @Override
                public void onFailed(int i) {
                    // The failure code is ignored; any failure becomes a null mark.
                    if (callback != null) {
                        callback.onBookMark(null);
                    }
                }
            });
        } catch (Exception e) {
            // Parse errors and unexpected nulls in the chain all end here as a null result.
            if (callback != null) {
                callback.onBookMark(null);
            }
        }
    }

    @Override
    public void gotoNetImportActivity(Activity activity) {
        BookShelfUtils.openCloudDriveOrPluginDownload(activity);
    }

    @Override
    public void copyInternalBooks(int number, Context context) {
        BookShelfUtils.requestBuildInBooks(number, context);
    }

    @Override
    public int getAllHistoryCount() {
        // Counts history entries through the history handler got from the service locator.
        return ServiceLocator.getService(BookHandleService.class).getHistoryInfoHandler().getAllCount();
    }
}
