/*
 * Loads a book's detail record, either from a JSON object handed in or from a network query by
 * book id, and then opens, shelves or downloads that book. loadBookInfo fills the shared state:
 * the raw JSON, the Mark parsed from it, the format checker and the loaded flag. Later calls read
 * bookJson, bookMark and downloadInfo from there. openBookAtChapter and addToShelf, if called
 * before loading, install a listener that queryBookIntro's success callback triggers. Download
 * requests are sorted by checkDownloadState into numbered codes, and each code leads to creating,
 * restarting or resuming a task, or to a toast or confirm dialog posted on the UI thread.
 */
package app.bookdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.R;
import com.qq.reader.bookhandle.common.readertask.QueryBookIntroTask;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.bookhandle.db.handle.ChannelHandler;
import com.qq.reader.bookhandle.db.handle.ReadProgressDbHandler;
import com.qq.reader.bookhandle.download.task.TaskManagerFactory;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.BookFormatChecker;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.multiprocess.binderpool.ToastUtils;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDownloadTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.cservice.cloud.CloudActionManager;
import com.qq.reader.module.bookshelftask.AddShelfAwardTask;
import com.qq.reader.view.AlertDialogWrapper;
import com.tencent.mars.xlog.Log;

import book.intro.BookIntroListener;
import app.bookmark2.MarkFactory;
import channel.ChannelEvent;
import channel.StringConverter;
import app.cloudaction.CloudActionRequest;
import app.config.AppPaths;
import app.config.AudioTimeSettings;
import download.DownloadTaskManager;
import app.numeric.IntParseUtils;
import app.download3.DownloadNotifyListener;
import router.Router;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 封装bookintro相关操作
 */
public class BookDetailHandler implements BookDetailController {

    public JSONObject bookJson;
    public Mark bookMark;
    /**
     * Created on every load, but filled from downloadinfo only when downloadType is 0 or 1. Its
     * getBookType chooses the open path in openBookAtChapter.
     */
    public BookFormatChecker downloadInfo;
    /**
     * Single callback slot. setListener, openBookAtChapter and addToShelf all write it, so a later
     * write replaces an earlier one unless addToShelf's wrapper chains it.
     */
    public BookIntroListener listener;
    public Map<String, String> extraParams;
    /**
     * Set only at the end of loadBookInfo. The open and shelf actions check it to decide whether
     * to defer.
     */
    public boolean loaded = false;

    public BookDetailHandler() {
    }

    /**
     * 网络查询书籍信息加载
     */
    public BookDetailHandler(JSONObject json) {
        // Loads synchronously, so loaded is already true when the constructor returns.
        loadBookInfo(json);
    }

    /**
     * 根据id查询书籍信息加载
     *
     * @param bookId
     */
    public BookDetailHandler(String bookId) {
        // Starts an asynchronous query, and loaded stays false until the reply is parsed. The
        // listener is still null at this point, so a blank id here reports nothing.
        queryBookIntro(bookId);
    }


    /**
     * Replaces all shared state at once. json must not be null, since json.optInt is called on it.
     * A missing downloadType reads as 0, so downloadinfo is parsed in that case too; downloadType
     * 2, for example, leaves downloadInfo unparsed.
     */
    public final void loadBookInfo(JSONObject json) {
        bookJson = json;
        bookMark = MarkFactory.parseDownloadMark(json);
        downloadInfo = new BookFormatChecker();
        int downloadType = json.optInt("downloadType");
        if (downloadType == 0 || downloadType == 1) {
            downloadInfo.parse(json.optJSONObject("downloadinfo"));
        }
        loaded = true;
    }

    public final void putExtraParams(Intent intent) {
        // A null or empty map adds nothing; otherwise every entry becomes a string extra on the
        // intent.
        if (extraParams == null || extraParams.size() <= 0) {
            return;
        }
        for (String key : extraParams.keySet()) {
            intent.putExtra(key, extraParams.get(key));
        }
    }

    public void queryBookIntro(String bookId) {
        // A null or blank id fails at once with code 0 and sends no request. Otherwise the
        // callbacks run later, so they use whatever listener is set when the reply arrives, not
        // when this was called.
        if (bookId != null && bookId.trim().length() > 0) {
            QueryBookIntroTask queryBookIntroTask = new QueryBookIntroTask(new NetTaskListener() {

                @Override
                public void onConnectionError(ReaderProtocolTask task, Exception e) {
                    Log.d("BookInfoHandler",
                            "onConnectionError " + e.toString());
                    if (listener != null) {
                        listener.onFailed(0);
                    }
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String str,
                                                    long length) {
                    try {
                        JSONObject json = new JSONObject(str);
                        // When the channel wraps responses, the book object sits under data. If
                        // data is absent, the null json makes loadBookInfo throw, and the catch
                        // below reports that as a failure.
                        if (ChannelChecker.isDataWrapped()) {
                            json = json.optJSONObject("data");
                        }
                        // Loading comes before onLoaded so that deferred actions replayed by the
                        // listener see loaded as true and the fields filled.
                        loadBookInfo(json);
                        if (listener != null) {
                            listener.onLoaded(json);
                        }

                    } catch (Exception e1) {
                        // Any parse or load error, including one thrown inside the listener's
                        // onLoaded, ends up as onFailed(0).
                        e1.printStackTrace();
                        if (listener != null) {
                            listener.onFailed(0);
                        }
                    }

                }
            }, bookId);
            TaskScheduler.getInstance().addTask(queryBookIntroTask);
        } else {
            if (listener != null) {
                listener.onFailed(0);
            }
        }

    }

    /**
     * 在线阅读打开某一章节
     *
     * @param context
     * @param chapterId 章节ID,-1为不指定
     */
    public void openOnlineChapter(final Activity context, int chapterId) {

        // Needs a loaded handler, because bookJson and bookMark are dereferenced without checks.
        // The book's channel is registered from stat_params before routing.
        String stat_params = bookJson.optString("stat_params");
        StringConverter.putChannel(new ChannelEvent(bookMark.getBookId() + "", stat_params));
        // A stored mark replaces bookMark, so this and later calls on the handler use the saved
        // reading progress.
        Mark mark = BookmarkHandle.getInstance().getMark(bookMark.getId(), true);
        if (mark != null) {
            bookMark = mark;
        }
        // Only a positive chapterId overrides the mark's chapter. -1 from openChapter, or 0, keeps
        // the chapter the mark already holds.
        if (chapterId > 0) {
            bookMark.setCurChapterId(chapterId);
        }
        Router.getInstance().build("/readerengine/bookChapter/online/onlineChapter").withBoolean("onlineChapterActivityFromWeb", true).withParcelable("com.qq.reader.mark", bookMark).navigation(context);

    }

    @Override
    public void openChapter(final Activity context) {
        openOnlineChapter(context, -1);
    }

    /**
     * 打开书籍阅读指定章节
     *
     * @param context
     * @param chapterId
     * @param clearTop  - 清空堆栈,关闭当前页面
     */
    public void openBookAtChapter(final Activity context, int chapterId, boolean clearTop, String urlData) {
        // Before loading, the call is parked in a new listener that repeats it on success, and
        // failure does nothing. If a listener is already set, nothing is parked and the call falls
        // through to the downloadInfo check below.
        if (!loaded && listener == null) {
            listener = new BookIntroListener() {

                @Override
                public void onLoaded(JSONObject data) {
                    openBookAtChapter(context, chapterId, clearTop, urlData);
                }

                @Override
                public void onFailed(int code) {

                }
            };
            return;
        }
        if (downloadInfo != null) {
            Intent intent = new Intent();
            putExtraParams(intent);
            int bookInfoType = downloadInfo.getBookType();
            // Book type 1 opens with the stored mark or a clone. Type 2 (epub) may start a
            // download first. Any other type opens nothing.
            switch (bookInfoType) {
                case 1: {
                    if (bookMark == null) {
                        break;
                    }
                    Mark mark = BookmarkHandle.getInstance().getMark(bookMark.getId(), true);
                    // A stored mark is passed as is, keeping its reading position. Otherwise a
                    // clone with chapter -1 is sent so the shared bookMark stays unchanged. The
                    // requested chapter travels separately as current_chapter in both cases.
                    if (mark != null) {
                        intent.putExtra("current_chapter", chapterId);
                        if (clearTop) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        intent.putExtra("com.qq.reader.mark", mark);
                        if (!TextUtils.isEmpty(urlData)) {
                            intent.putExtra("URL_DATA_EXT", urlData);
                        }
                        ServiceLocator.getService(OpenBookService.class).openBook(intent, context);
                    } else {
                        Mark cloneMark = bookMark.clone();
                        cloneMark.setCurChapterId(-1);
                        intent.putExtra("current_chapter", chapterId);
                        if (clearTop) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        intent.putExtra("com.qq.reader.mark", cloneMark);
                        if (!TextUtils.isEmpty(urlData)) {
                            intent.putExtra("URL_DATA_EXT", urlData);
                        }
                        ServiceLocator.getService(OpenBookService.class).openBook(intent, context);
                    }
                    break;
                }
                case 2: {// epub
                    if (bookMark == null) {
                        break;
                    }
                    Mark mark = BookmarkHandle.getInstance().getMark(bookMark.getId(), true);
                    // Unlike type 1, the stored mark replaces bookMark here, because
                    // downloadBookIfNeeded builds its task from bookMark and saves it with the new
                    // file path.
                    if (mark != null) {
                        bookMark = mark;
                    }
                    intent.putExtra("current_chapter", chapterId);
                    // When the epub still needs downloading, the download is started and the
                    // intent is flagged detailpage_trial_read. The book is opened either way.
                    if (bookMark.epubNeedDownload()) {
                        downloadBookIfNeeded(context);
                        intent.putExtra("detailpage_trial_read", true);
                    }
                    intent.putExtra("com.qq.reader.mark", bookMark);
                    if (!TextUtils.isEmpty(urlData)) {
                        intent.putExtra("URL_DATA_EXT", urlData);
                    }
                    ServiceLocator.getService(OpenBookService.class).openBook(intent, context);
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * 从头开始阅读
     *
     * @param context
     * @param clearTop - 清空堆栈,关闭当前页面
     */
    public void openBookFromStart(final Activity context, boolean clearTop) {
        openBookAtChapter(context, -1, clearTop, "");
    }

    @Override
    public void openBook(final Activity context) {
        // openBook always sets FLAG_ACTIVITY_CLEAR_TOP and passes no URL data.
        openBookFromStart(context, true);
    }

    @Override
    public void openBookWithParams(final Activity context, String urlData) {
        // Same as openBook, and urlData is added as URL_DATA_EXT when it is not empty.
        openBookAtChapter(context, -1, true, urlData);
    }

    @Override
    public void setExtraParams(Map<String, String> params) {
        // The map is kept by reference and read only when an open intent is built, so entries
        // added later still reach the intent.
        extraParams = params;
    }

    @Override
    public void setListener(BookIntroListener listener) {
        // Replaces any deferred action parked by openBookAtChapter or addToShelf.
        this.listener = listener;
    }

    @Override
    public Mark getMark() {
        // Null until a load succeeds; the open methods may swap it for the stored mark.
        return bookMark;
    }

    @Override
    public void addToShelf(boolean toastTip, boolean awardCoin, final String bookName) {
        // Deferred until loading completes, keeping any listener already set, but the replay calls
        // addToShelfSimple. That drops awardCoin and bookName, so no bonus is requested.
        if (!loaded) {
            final BookIntroListener previous = listener;
            listener = new BookIntroListener() {
                @Override
                public void onLoaded(JSONObject data) {
                    if (previous != null) {
                        previous.onLoaded(data);
                    }
                    addToShelfSimple(toastTip);
                }

                @Override
                public void onFailed(int code) {
                    if (previous != null) {
                        previous.onFailed(code);
                    }
                }
            };
            return;
        }
        ReadProgressDbHandler.getInstance().saveCopyright(bookMark.getBookId() + "", bookJson.optString("copyright"));
        // findMark decides shelf membership. With no stored mark this is a first add: the mark is
        // saved, the origin channel is recorded both persistently and in memory, the id goes to
        // AudioTimeSettings, an image task is queued and, when logged in, a cloud add action is
        // sent.
        Mark mark = BookmarkHandle.getInstance().findMark(bookMark.getId());
        if (mark == null) {
            BookmarkHandle.getInstance().saveMark(bookMark);
            String netChannel = bookJson.optString("origin");
            ChannelHandler.getInstance().saveChannel(new ChannelEvent(bookMark.getBookId() + "", netChannel));
            StringConverter.putChannel(new ChannelEvent(bookMark.getBookId() + "", netChannel));
            AudioTimeSettings.addNewBookId(String.valueOf(bookMark.getBookId()));
            // With toastTip off, nothing is shown and no bonus is requested, even if awardCoin is
            // true. With both on, the bonus reply chooses the toast.
            if (toastTip) {
                if (awardCoin) {
                    awardShelfBonus(bookName);
                } else {
                    showToastOnUi(null, CommonUtility.getStringById(R.string.add_shelf_success));
                }
            }
            ReaderDownloadTask task = new ReaderDownloadTask(BaseApplication.Companion.getInstanceOrNull(), bookMark.getImagePath(),
                    bookMark.getImageURI());
            // The image task runs on TaskScheduler, so addToShelf returns before it finishes.
            TaskScheduler.getInstance().addTask(task);
            //添加到书架后，在登录的情况下，同步到云端
            if (ServiceLocator.getService(LoginService.class).isLogin()) {
                CloudActionRequest add = new CloudActionRequest(bookMark.getBookId(),
                        1, 0, 0L);
                CloudActionManager.getInstance(BaseApplication.Companion.getInstanceOrNull())
                        .addAction(add, false, null);
            }
        } else {
            if (toastTip) {
                showToastOnUi(null, CommonUtility.getStringById(R.string.already_in_shelf));
            }
        }
    }

    @Override
    public void addToShelfSimple(boolean toastTip) {
        // A plain add with no bonus request; bookName stays empty because only the bonus toast
        // uses it.
        addToShelf(toastTip, false, "");
    }

    /**
     * The version string is read as the int version (0 when blank). fileType is always 1 on this
     * path.
     */
    public final boolean downloadBookIfNeeded(Activity activity) {
        String bookFormat = downloadInfo.getFormat();
        String bookVersion = downloadInfo.getVersion();
        return downloadBook(activity, bookFormat, IntParseUtils.parseIntOrZero(bookVersion), 1);
    }

    /**
     * Builds a task from bookMark, starts the download service if needed, and saves the mark with
     * the task's file path before any state check. It then acts on checkDownloadState's code. It
     * returns true only for a successful create (code 0) or an update restart (code 1); every
     * other path returns false, even where a task is restarted or resumed.
     */
    public final boolean downloadBook(final Activity activity, String bookFormat, int version,
                                      int fileType) {
        final DownloadBookTask task = DownloadBookTask.genDownloadTask(bookMark
                        .getBookId(),
                bookMark.getBookName(), bookMark.getAuthor(), bookMark
                        .getDownloadUrl(), bookMark.getImageURI(), bookMark
                        .getTotalChapterCount(), bookFormat, fileType,
                -1);
        task.setmDiscount(bookMark.getDiscount());
        task.setmDiscountEndtime(bookMark.getLimitFreeEndTime());
        task.setmDownloadInfo(bookMark.getDownloadInfo());
        task.setNewVersion(version);
        DownloadTaskManager dtMgr = (DownloadTaskManager) TaskManagerFactory.getManager(1001);
        // The service is started once, with a notify listener tied to the activity that made the
        // first request.
        if (!dtMgr.isServiceStarted()) {
            dtMgr.startService(activity.getApplicationContext(), new DownloadNotifyListener(activity));
        }
        Log.e("downLoad", "downLoadBook task=" + task.toString());
        // The path is set and saved even when the state check leads to no download.
        bookMark.setBookPath(task.getFilePath());
        BookmarkHandle.getInstance().saveMark(bookMark);
        int needdownload = checkDownloadState(dtMgr, task.getName(), task.getVersion(), task
                .getBookFormat());
        Log.e("downLoad", "downLoadBook task=" + task.toString() + " type=" + needdownload);
        boolean bShowStart = true;
        // A trial format hides the start toast and the create-failure toast for code 0. For codes
        // 2 and 4 it restarts the task directly instead of asking. Codes 3, 5 and 6 still show
        // their toasts.
        if (task.getBookFormat().equalsIgnoreCase("trial")) {
            bShowStart = false;
        }
        switch (needdownload) {
            case 0:
                // After a successful create, a cloud add action and a category broadcast are sent.
                // The channel is recorded from the task's net channel id only when none is stored
                // for that id yet.
                if (dtMgr.createTask(task)) {
                    Log.e("downLoad", "JSDownLoad downLoadBook createTask task=" + task.toString());
                    CloudActionRequest add = new CloudActionRequest(task.getId(),
                            1, 0, 0L);
                    CloudActionManager.getInstance(activity.getApplicationContext())
                            .addAction(add, false, null);
                    Intent intent = new Intent(AppPaths.appCategoryGotoAction);
                    activity.getApplicationContext().sendBroadcast(
                            intent, CommonConstant.BROADCAST_PERMISSION);
                    if (bShowStart) {
                        showToastOnUi(activity,
                                "《" + task.getName() + "》已开始下载");
                    }
                    if (TextUtils.isEmpty(StringConverter.getChannel(String.valueOf(task.getId())))) {
                        StringConverter.putChannel(new ChannelEvent(String.valueOf(task.getId()), String.valueOf(task.getNetChannelId())));
                    }
                    return true;
                } else {
                    if (!bShowStart) {  //免费试看失败时不提示
                        ;
                    } else {
                        showToastOnUi(activity,
                                "下载失败，请稍后再试");
                    }
                }
                break;
            case 1:
                dtMgr.restartTask(task);
                return true;
            case 2:
                // The dialog is built inside runOnUiThread, and the user's choice later decides
                // between a restart and a create. For example, code 2 for an epub shows the
                // dialog, while code 2 for a trial restarts at once.
                if (bShowStart) {
                    activity.runOnUiThread(() -> showDownloadDialogOnUi(activity, task, needdownload, dtMgr));
                } else {
                    dtMgr.restartTask(task);
                }
                break;
            case 3:
                showToastOnUi(activity, "本书正在下载中");
                break;
            case 4:
                if (bShowStart) {
                    activity.runOnUiThread(() -> showDownloadDialogOnUi(activity, task, needdownload, dtMgr));
                } else {
                    dtMgr.restartTask(task);
                }
                break;
            case 5:
                dtMgr.restartTask(task);
                showToastOnUi(activity,
                        "《" + task.getName() + "》已开始下载");
                break;
            case 6: {
                // Paused or failed tasks are resumed rather than restarted, and the start toast is
                // shown anyway.
                dtMgr.resumeTask(task);
                showToastOnUi(activity,
                        "《" + task.getName() + "》已开始下载");
            }
            break;
        }
        return false;
    }

    // 返回下载状态：0 新任务，1 需更新版本，2 已下载，3 下载中，4 已存在同名文件，5 文件丢失，6 暂停或失败
    public static int checkDownloadState(DownloadTaskManager dtMgr, String bookName,
                                         int version, String format) {
        DownloadBookTask task = dtMgr.findTask(bookName);
        Log.e("downLoad", "needdownload task=" + task);
        if (task != null) {
            Log.e("downLoad",
                    "needdownload bookFormat=" + format + " task.getBookFormat()="
                            + task.getBookFormat());
        }
        if (task == null) {
            // A leftover file named bookName.format matters only for non-trial formats; a trial
            // file is treated as a new download.
            if (dtMgr.hasFile(bookName + "." + format)) {
                if (!format.equalsIgnoreCase("trial")) {
                    return 4;
                } else {
                    return 0;
                }
            }
            return 0;
        } else {
            if (format.equalsIgnoreCase("qteb")
                    && task.getBookFormat().equalsIgnoreCase("trial")) {
                dtMgr.deleteTask(task);
                task.getFilePath();
                return 0;
            }
            if (task.getState() == TaskStateEnum.Paused
                    || task.getState() == TaskStateEnum.Failed) {
                return 6;
            } else if (!task.hasFinish()) {
                return 3;
            } else {
                if (task.getVersion() < version) {
                    return 1;
                }
                if (task.getState() == TaskStateEnum.InstallCompleted) {
                    String bookFile = task.getFilePath();
                    File file = new File(bookFile);
                    if (!file.exists()) {
                        return 5;
                    }

                }
            }
            return 2;
        }
    }

    /**
     * No-op handler for the dialog's cancel button.
     */
    public static void ignoreClick(DialogInterface dialog, int which) {
    }

    /**
     * Confirm restarts the task for type 2 and creates a new task for any other type, which is 4
     * from downloadBook. Both successful paths send the category broadcast; only a failed create
     * shows a toast.
     */
    public static void showDownloadDialog(final Activity activity, final DownloadBookTask task,
                                          final int type, final DownloadTaskManager dtMgr) {
        new AlertDialogWrapper.Builder(activity)
                .setTitle2(R.string.download_dialog_title)
                .setMessageRes(R.string.download_dialog_message)
                .setPositiveButtonRes(R.string.download_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (type == 2) {
                                    dtMgr.restartTask(task);
                                    Intent intent = new Intent(AppPaths.appCategoryGotoAction);
                                    activity.getApplicationContext().sendBroadcast(
                                            intent, CommonConstant.BROADCAST_PERMISSION);
                                } else {
                                    boolean createResult = dtMgr.createTask(task);
                                    if (!createResult) {
                                        showToastOnUi(activity, "下载失败，请稍后再试");
                                    } else {
                                        Intent intent = new Intent(AppPaths.appCategoryGotoAction);
                                        activity.getApplicationContext().sendBroadcast(
                                                intent, CommonConstant.BROADCAST_PERMISSION);
                                    }
                                }

                            }
                        })
                .setNegativeButtonRes(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ignoreClick(dialog, which);
                    }
                }).create2().show();
    }

    /**
     * Can be called from any thread. With no activity, or a finishing one, the toast is posted
     * through a main-looper Handler using the application instance. Otherwise it runs on the
     * activity's UI thread with its application context.
     */
    public static void showToastOnUi(Activity activity, String text) {
        if (activity == null || activity.isFinishing()) {
            new Handler(Looper.getMainLooper()).post(() -> showToastOnMain(text));
            return;
        }
        activity.runOnUiThread(() -> showToastInActivity(activity, text));
    }

    /**
     * Same dispatch as showToastOnUi, but passes 3000 as ToastUtils' duration argument instead of
     * 0.
     */
    public static void showToastDelayedOnUi(Activity activity, String text) {
        if (activity == null || activity.isFinishing()) {
            new Handler(Looper.getMainLooper()).post(() -> showToastDelayedOnMain(text));
            return;
        }
        activity.runOnUiThread(() -> showToastDelayedInActivity(activity, text));
    }

    public static void showDownloadDialogOnUi(Activity activity, DownloadBookTask task, int type, DownloadTaskManager dtMgr) {
        showDownloadDialog(activity, task, type, dtMgr);
    }

    public static void showToastInActivity(Activity activity, String text) {
        ToastUtils.show(activity.getApplicationContext(), text, 0);
    }

    public static void showToastOnMain(String text) {
        ToastUtils.show(BaseApplication.Companion.getInstanceOrNull(), text, 0);
    }

    public static void showToastDelayedInActivity(Activity activity, String text) {
        ToastUtils.show(activity.getApplicationContext(), text, 3000);
    }

    public static void showToastDelayedOnMain(String text) {
        ToastUtils.show(BaseApplication.Companion.getInstanceOrNull(), text, 3000);
    }

    /**
     * Code 0 in the reply shows the award toast naming the book, using the 3000 duration. Any
     * other code, including a missing one read as -1, shows the plain success toast. A connection
     * error or an unparsable reply shows nothing.
     */
    public final void awardShelfBonus(String bookName) {
        AddShelfAwardTask addTask = new AddShelfAwardTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String json, long length) {
                try {
                    JSONObject jo = new JSONObject(json);
                    int code = jo.optInt("code", -1);
                    if (code == 0) {
                        showToastDelayedOnUi(null, CommonUtility.getStringById(R.string.add_shelf_award_success, bookName));
                    } else {
                        showToastOnUi(null, CommonUtility.getStringById(R.string.add_shelf_success));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
            }
        });
        TaskScheduler.getInstance().addTask(addTask);
    }
}
