/*
 * Connects web page calls to the bookshelf, the reader, navigation and reading progress. Some
 * methods return a "javascript:callback('json')" string for the caller to load. addBook(json,
 * callback), syncReadProgress and getReadProgress instead queue a ReaderDBTask and answer later:
 * notifySuccess or notifyFailure builds a JsResult, and refreshH5 escapes and encodes it and loads
 * the script on the UI thread. Navigation methods open routes with mActivity and usually report a
 * stat through WebDialogUtils. Only the two-argument constructor sets mActivity and mWebView.
 */
package com.qq.reader.common.web.js.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.bookdetail.BookDetailHandler;
import app.bookmark2.MarkFactory;
import com.qq.reader.BookHandleService;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.task.ReadTimeReportV2Task;
import com.qq.reader.common.utils.RouteUtils;
import com.qq.reader.common.utils.StringEscapeUtils;
import com.qq.reader.common.web.js.JsResult;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.onlineread.OnlineBookHelper;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.ServiceLocator;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import java.net.URLEncoder;

import router.Router;

import org.json.JSONException;
import org.json.JSONObject;

import web.dialog.WebDialogUtils;

import download.DownloadNotifier;
import cloud.CloudBookmarkSync;

public class JSBook extends JsBridge.JsHandler {
    public static final String TAG = "JSBook";
    /**
     * Used for navigation and for runOnUiThread in refreshH5. It is null after the no-argument
     * constructor, and then refreshH5 drops every asynchronous reply.
     */
    private Activity mActivity;
    private WebView mWebView;

    public JSBook() {
    }

    public JSBook(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * 阅读书籍
     *
     * @param bid          书籍id
     * @param chapterIndex 起读的目录索引
     * @param offset       起读的偏移量
     */
    public void readBook(String bid, String chapterIndex, String offset) {
        // Passes null for isAdv and advList, so no ad list extra is attached.
        readBook(bid, chapterIndex, offset, null, null);
    }




    /**
     * 阅读书籍
     *
     * @param bid          书籍id
     * @param chapterIndex 起读的目录索引
     * @param offset       起读的偏移量
     */
    public void readBook(String bid, String chapterIndex, String offset, String isAdv, String advList) {
        try {
            JumpActivityParameter fromActivity = new JumpActivityParameter();
            // FLAG_ACTIVITY_CLEAR_TOP is stored as the jump type, together with a fixed request
            // code.
            fromActivity.setType(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fromActivity.setRequestCode(11003);
            // The ad list is attached only when isAdv is exactly "1" and advList is non-empty. For
            // example, isAdv "true" skips it. advList is stored unparsed under sk_adv_list.
            if (!TextUtils.isEmpty(isAdv) && !TextUtils.isEmpty(advList) && isAdv.equals("1")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sk_adv_list", advList);
                fromActivity.setExtraData(jsonObject);
            }
            Log.e("trackmark", "bid = " + bid + " cid = " + chapterIndex + " offset = " + offset);
            // chapterIndex and offset must be decimal ints. A null or non-numeric value throws
            // NumberFormatException, which the catch below swallows, so the reader does not open
            // and the page gets no reply.
            DownloadNotifier.openReader(mActivity, bid, Integer.parseInt(chapterIndex), Integer.parseInt(offset), fromActivity,
                    false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an asynchronous result to the page function named by callback. It does nothing unless
     * both the activity and the web view are set.
     */
    private void refreshH5(final String callback, String result) {
        if (mActivity == null || mWebView == null) {
            return;
        }
        try {
            Log.d(TAG, "refreshH5 callback %s\ncontent %s", callback, result);
            // The result is JS-escaped and then URL-encoded, so it cannot close the single-quoted
            // argument of the generated URL. A null or empty result becomes ''. The one-argument
            // URLEncoder.encode uses the platform default charset.
            final String callBackContent = TextUtils.isEmpty(result) ? "" :
                    URLEncoder.encode(StringEscapeUtils.escapeJs(result));
            // Callers run on scheduler task threads, while loadUrl has to run on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String script = "javascript:" + callback + "('" + callBackContent + "')";
                    mWebView.loadUrl(script);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Asynchronous variant. It reads only "bookid" (optString yields "" when absent) and replies
     * TRUE on success. Any exception, including malformed JSON, replies failure code -100.
     */
    public void addBook(final String json, final String callback) {
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {

            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String bookID = jsonObject.optString("bookid");
                    BookDetailHandler bdh = new BookDetailHandler(bookID);
                    bdh.addToShelfSimple(true);
                    notifySuccess(JSBook.this, callback, Boolean.TRUE, "添加书架成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(JSBook.this, callback, "添加书架失败", -100);
                }
            }
        });
    }

    /**
     * Synchronous variant. It builds the handler from the whole JSON and returns the script
     * instead of loading it. Only a JSONException gives "failed"; other exceptions propagate to
     * the caller. adId stays -1 when parsing fails and becomes 0 when "id" is absent. The stat is
     * reported in both cases, e.g. "-1" for unparsable input.
     */
    public String addBook(String json, String callback, String pageName) {
        JSONObject jsonObject = new JSONObject();
        long adId = -1;
        try {
            JSONObject json2 = new JSONObject(json);
            BookDetailHandler bdh = new BookDetailHandler(json2);
            bdh.addToShelfSimple(true);
            adId = json2.optInt("id");
            jsonObject.put("result", "success");
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                jsonObject.put("result", "failed");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        String methodName = "javascript:" + callback + "('" + jsonObject.toString() + "')";
        WebDialogUtils.reportStat(adId + "", pageName);

        return methodName;
    }

    /**
     * The returned script always says success; the outcome of deleteMark is not consulted.
     */
    public String delBook(String id, String callback) {
        Mark mark = BookmarkHandle.getInstance().getMark(id);
        new OnlineBookHelper(null).deleteMark(mark, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "javascript:" + callback + "('" + jsonObject.toString() + "')";
    }

    public String findBook(String id, String callback) {
        // id must parse as a long, otherwise NumberFormatException leaves this method. The result
        // is "success" only when a bookmark exists for the id.
        boolean hasBookmark = new OnlineBookHelper(null).hasBookmark(Long.valueOf(id));
        JSONObject jsonObject = new JSONObject();
        try {
            if (hasBookmark) {
                jsonObject.put("result", "success");
            } else {
                jsonObject.put("result", "failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                jsonObject.put("result", "failed");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        return "javascript:" + callback + "('" + jsonObject.toString() + "')";
    }

    /**
     * Returns the helper's JSON as is, with no callback wrapping.
     */
    public String getLocalBookList() {
        OnlineBookHelper bookNoteService = new OnlineBookHelper(null);
        return bookNoteService.getBookmarksJson();
    }

    public void listenAudio(String bid, String callback) {
        Bundle bundle = new Bundle();
        bundle.putString("com.qq.reader.mark.bid", bid);
        // The bid travels under the key com.qq.reader.mark.bid.
        RouteUtils.openRoute(mActivity, "/audioBookModule/player/mainPage", bundle);
        // The callback argument is only passed to reportStat as its second value; it is never
        // invoked as JavaScript.
        WebDialogUtils.reportStat(bid, callback);
    }

    public void downloadBook(String bid, String from, String title) {
    }

    public void downloadChapter(String bid, String from) {
        // The bid is passed under the key "filepath", and navigation is built without an activity.
        Router.getInstance().build("/bookhandle/batDownload").withString("filepath", bid).navigation();
        WebDialogUtils.reportStat(bid, from);
    }

    public void openBookDir(String bid, String from) {
        // Long.valueOf throws on a non-numeric bid before any route opens. The mark starts at
        // chapter 1 and carries the current time.
        Mark mark = MarkFactory.createBookIdMark(Long.valueOf(bid));
        mark.setOperateTime(System.currentTimeMillis());
        mark.setCurChapterId(1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.qq.reader.mark", mark);
        bundle.putBoolean("onlineChapterActivityFromWeb", true);
        RouteUtils.openRoute(mActivity, "/readerengine/bookChapter/online/onlineChapter", bundle);
        WebDialogUtils.reportStat(bid, from);
    }

    /**
     * Unlike the other readBook overloads, this one opens through BookDetailHandler and reports a
     * stat.
     */
    public void readBook(String bid, String from) {
        new BookDetailHandler(bid).openBookWithParams(mActivity, from);
        WebDialogUtils.reportStat(bid, from);
    }

    public void openAudioDir(String bid, String from) {
        Mark mark = MarkFactory.createBookIdMark(Long.valueOf(bid));
        final long _time = System.currentTimeMillis();
        mark.setOperateTime(_time);
        mark.setCurChapterId(1);
        // Differs from openBookDir only by this mark type.
        mark.setType(4);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.qq.reader.mark", mark);
        bundle.putBoolean("onlineChapterActivityFromWeb", true);
        RouteUtils.openRoute(mActivity, "/readerengine/bookChapter/online/onlineChapter", bundle);
        WebDialogUtils.reportStat(bid, from);
    }

    /**
     * The static helpers below let the anonymous task bodies reach the outer instance through
     * JSBook.this.
     */
    private static Activity getActivity(JSBook jsBook) {
        return jsBook.mActivity;
    }

    private static void notifyFailure(JSBook jsBook, String callback, String errMsg, int errCode) {
        jsBook.failCallback(callback, errMsg, errCode);
    }

    private static void notifySuccess(JSBook jsBook, String callback, Object userdata, String msg) {
        jsBook.successCallback(callback, userdata, msg);
    }

    /**
     * Failure codes used in this class are -100 for addBook, -101 for getReadProgress and -103 for
     * syncReadProgress.
     */
    private void failCallback(String callback, String errMsg, int errCode) {
        String result = JsResult.fail(errCode, errMsg).toJson();
        refreshH5(callback, result);
    }

    private void successCallback(String callback, Object userdata, String msg) {
        String result = JsResult.success(userdata, msg).toJson();
        refreshH5(callback, result);
    }

    /**
     * 其中[bookid]用于同步章节进度的时候使用
     * 调用js方法：
     * syncReadProgress(bookid, chapterIndex, chapterName, offset, callback)
     *
     * @param bookId       书籍id
     * @param chapterIndex 阅读进度的章节序号
     * @param chapterName  阅读进度的章节名称
     * @param offset       偏移量
     * @param callback     回调名称
     */
    public void syncReadProgress(String bookId, String chapterIndex, String chapterName, String offset,
                                 String callback) {
        // Runs on a scheduler task, so it never blocks the calling thread.
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {

            @Override
            public void run() {
                Mark currentMark = null;
                try {
                    // A missing reading mark is reported through the success path with
                    // Boolean.FALSE, not as a failure. The page must therefore check the returned
                    // data. A non-numeric chapterIndex or offset throws and yields failure -103.
                    currentMark = BookmarkHandle.getInstance().getReadingMark(bookId);
                    if (null != currentMark) {
                        currentMark.setCurChapterId(Integer.parseInt(chapterIndex));
                        currentMark.setLastReadChapterName(chapterName);
                        currentMark.setStartPoint(Long.parseLong(offset));
                        final long _time = System.currentTimeMillis();
                        currentMark.setOperateTime(_time);
                        currentMark.setReadNext(true);
                        // The cloud upload and the progress notification happen only when the
                        // local update returns true. Otherwise the reply carries FALSE.
                        if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle()
                                .updateMark(currentMark, true)) {
                            CloudBookmarkSync.uploadMark(BaseApplication.getInstance(), currentMark);
                            int currentChapterId = currentMark.getCurChapterId();
                            String markFileName = currentMark.getReadFileName(currentChapterId);
                            // getActivity returns null for an instance built without an activity.
                            CloudBookmarkSync.notifyProgressChanged(getActivity(JSBook.this), currentMark.getBookId(),
                                    markFileName, currentMark);
                            notifySuccess(JSBook.this, callback, Boolean.TRUE, "同步阅读进度成功");
                        } else {
                            notifySuccess(JSBook.this, callback, Boolean.FALSE, "同步阅读进度失败");
                        }
                    } else {
                        notifySuccess(JSBook.this, callback, Boolean.FALSE, "同步阅读进度失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(JSBook.this, callback, "同步阅读进度失败", -103);
                }
            }
        });
    }

    /**
     * 其中[bookid]用于获取当前的阅读进度
     * 调用js方法：
     * getReadProgress(bookid, callback)
     *
     * @param bookId   书籍id
     * @param callback 回调名称
     */
    public void getReadProgress(String bookId, String callback) {
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {

            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Replies {"cid":N,"offset":M} as a string. With no mark it still uses the
                    // success path, with cid 0, offset 0 and a failure message, so the page cannot
                    // tell "no progress" from progress at the very start.
                    Mark currentMark = BookmarkHandle.getInstance().getReadingMark(bookId);
                    if (null != currentMark) {
                        int chapterIndex = currentMark.getCurChapterId();
                        long offset = currentMark.getStartPoint();
                        jsonObject.put("cid", chapterIndex);
                        jsonObject.put("offset", offset);
                        notifySuccess(JSBook.this, callback, jsonObject.toString(), "获取阅读进度成功");
                    } else {
                        jsonObject.put("cid", 0);
                        jsonObject.put("offset", 0);
                        notifySuccess(JSBook.this, callback, jsonObject.toString(), "获取阅读进度失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(JSBook.this, callback, "获取阅读进度失败", -101);
                }
            }
        });
    }

    /**
     * 上报阅读时长
     */
    public void reportReadTime(String currentTimeStamps, String totalTimeStamps, String duration, String callback) {
        try {
            // The callback name is handed to the task itself. A constructor exception is only
            // printed, and the page gets no reply.
            ReadTimeReportV2Task task = new ReadTimeReportV2Task(currentTimeStamps, totalTimeStamps, duration, callback);
            TaskScheduler.getInstance().addTask(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
