/*
 * Shows a bottom-sheet grid of share destinations for a book, a listened book or a web page. It
 * gathers the title, summary, link and cover that the chosen destination needs, then passes them
 * to the WX, QQ-manager or system share calls. A tap maps the grid position to a destination code
 * in mShareDest, and mShareType then picks the loader: getShareMsg fetches the book intro over the
 * network, getSharePic downloads a cover file, and getAudioShareMsg builds listen-book data on an
 * I/O task. When loading finishes, the loaders call shareToDest on the UI thread; it sends the
 * content, posts a delayed close message to ShareHandler and queues a ProjectStateTask. The
 * loaders and shareToDest share the mutable title, summary, URL, cover and picture-path fields, so
 * setters must run before a grid item is tapped.
 */
package com.qq.reader.share;

import app.settings.EnvironmentFlags;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.reader.common.login.wxapi.WXApiManager;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.DownloadListener;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderDownloadTask;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderNetTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.BitmapUtil;
import com.qq.reader.share.sns.BookSnsComm;
import com.qq.reader.sharemodule.R;
import com.qq.reader.view.ReaderBottomSheetDialog;
import com.qq.reader.view.LoadingDialog;
import com.tencent.mars.xlog.Log;

import app.ad.base.AdLauncher;

import shareimpl.QQShareManager;

import app.share.BgServiceSetting;
import app.share.OfflinePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import signing.HexDigest;

import imagecache.ImageCacheUtils;

import org.json.JSONException;
import org.json.JSONObject;

import share.ShareDialogParams;

import http.HttpClient2;

public class ShareDialog extends ReaderBottomSheetDialog {
    /**
     * Destination codes 0 to 4 as stored in mShareDest; the five-entry grid holds one cell per
     * code, matching SHARE_ALL_WAY_COUNT.
     */
    private static final int SHARE_ALL_WAY_COUNT = 5;
    private static final int SHARE_MORE = 4;
    private static final int SHARE_QQ = 2;
    private static final int SHARE_QZONE = 3;
    private static final int SHARE_WX = 1;
    private static final int SHARE_WXCIRCLE = 0;
    private Activity mAct;
    private String mBid;
    private Bitmap mCoverPic;
    private String mCoverUrl;
    private GridView mGridView;
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that builds the
     * dialog, so background tasks can post 100005 and 100006 here and have the dialogs closed on
     * that thread.
     */
    private final ShareHandler mHandler;
    private boolean isListenBook;
    private ShareAdapter mAdapter;
    /**
     * Selects the loader in itemClicked: 10 and 12 fetch the book intro, 11 and 13 download a
     * cover file, and 14 builds listen-book data. Type 11 also keeps the caller's page URL from
     * being replaced by getTargetUrl. Defaults to 10 in the base constructor.
     */
    private int mShareType;
    /**
     * When set, this replaces the title-plus-summary text for destination 0.
     */
    protected String mWxCircleContent;
    private String mPageUrl;
    /**
     * Local cover file path, set by getSharePic after a successful download and passed as the
     * image to the system share calls.
     */
    private String mPicPath;
    private LoadingDialog mProgressDialog;
    /**
     * Written on the UI thread in itemClicked and read from task threads in the intro and audio
     * handlers, hence volatile.
     */
    private volatile int mShareDest;
    /**
     * Receives destinations 2 and 3 through its showAd and loadAd calls in shareToDest.
     */
    private final AdLauncher mQQShareManager;
    private String mSummery;
    private String mTitle;

    public ShareDialog(Activity activity) {
        super(activity);
        mHandler = new ShareHandler();
        mWxCircleContent = null;
        mBid = "";
        mTitle = "";
        mSummery = "";
        mCoverUrl = "";
        mPageUrl = "";
        mPicPath = "";
        isListenBook = false;
        // Inflated without a parent, so the root's layout params are not applied; the window width
        // is set below instead.
        View inflate = activity.getLayoutInflater().inflate(R.layout.share_dialog_layout, null);
        ((TextView) inflate.findViewById(R.id.dialog_title)).setText("");
        setContentView(inflate);
        mAct = activity;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Copies the host activity window's width into this dialog's window attributes so the
        // sheet matches the host.
        attributes.width = activity.getWindow().getAttributes().width;
        getWindow().setAttributes(attributes);
        mGridView = findViewById(R.id.share_grid);
        mAdapter = new ShareAdapter();
        mGridView.setAdapter(mAdapter);
        // Every grid tap goes through itemClicked, which closes the sheet and starts the loader
        // for the current share type.
        mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClicked(position);
            }
        });
        mShareType = 10;
        mQQShareManager = new QQShareManager();
        View view = inflate.findViewById(R.id.cancel_button);
        if(view instanceof TextView)
            ((TextView) view).setText(com.qq.reader.common.utils.CommonUtility.getStringById(R.string.cancel));
        if(view != null)
        {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    dismiss();
                }

            });
        }
    }

    /**
     * Loader for share type 14. With a book id it marks the share as listen-book and shows a
     * cancellable loading dialog. It points the page URL at the listen share link unless the type
     * is 11, and then runs handleAudioBookInfo on a ReaderIOTask. With no id it clears the cover
     * bitmap and shares at once with whatever fields are already set.
     */
    private void getAudioShareMsg()
    {
        if(mBid != null && mBid.length() > 0)
        {
            // Set before getTargetUrl below so that the listen-book link is built, and so later
            // cover lookups use the audio cover.
            isListenBook = true;
            mProgressDialog = new LoadingDialog(mAct);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage(BaseApplication.Companion.getInstance().getResources().getString(R.string.loading));
            if(!mProgressDialog.isShowing())
                mProgressDialog.show();
            if(mShareType != 11)
                mPageUrl = getTargetUrl(mBid);
            com.qq.reader.core.readertask.TaskScheduler.getInstance().addTask(new ReaderIOTask() {

                public void run()
                {
                    super.run();
                    handleAudioBookInfo();
                }
            });
        } else
        {
            mCoverPic = null;
            shareToDest(mShareDest);
        }
    }

    /**
     * Picks the H5 base address from EnvironmentFlags.mode (1, 2 or any other value) and, within
     * each mode, from whether the channel is a partner channel. Every branch ends with a slash, so
     * getTargetUrl can append a page name directly.
     */
    public static String getH5Domain()
    {
        int mode = EnvironmentFlags.mode;
        String domain;
        if(mode == 1)
        {
            if(ChannelChecker.isPartnerChannel())
                domain = "https://pt.partner.example/brand-a/1_0_0/";
            else
                domain = "https://pt.partner.example/brand-b/1_0_0/";
        } else
        if(mode == 2)
        {
            if(ChannelChecker.isPartnerChannel())
                domain = "https://yf.partner.example/brand-a/1_0_0/";
            else
                domain = "https://yf.partner.example/brand-b/1_0_0/";
        } else
        {
            if(ChannelChecker.isPartnerChannel())
                domain = "https://partner.example/brand-a/1_0_0/";
            else
                domain = "https://books.example/brand-b/1_0_0/";
        }
        return domain;
    }

    /**
     * Decodes the cover bytes and scales them down to about 8000 pixels of area when larger, then
     * pads the result to a square with toSquareBitmap, recycling each intermediate bitmap.
     * Example: 200x100 has 20000 pixels, so the scale is sqrt(8000/20000) ≈ 0.632, giving 126x63
     * (7938 pixels), which becomes a 126x126 square.
     */
    private Bitmap getPicBitmap(byte[] bytes)
    {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixels = width * height;
        Bitmap result;
        // Shrinks the cover to at most 8000 pixels before squaring it
        if(pixels > 8000)
        {
            // A square root because the factor applies to both edges, so the area shrinks by its
            // square.
            double scale = Math.sqrt(8000D / (double)pixels);
            result = Bitmap.createScaledBitmap(bitmap, (int)((double)width * scale), (int)((double)height * scale), true);
            // The original is recycled once the scaled copy exists; from here bitmap refers to the
            // copy.
            bitmap.recycle();
            bitmap = result;
        }
        if(bitmap != null)
        {
            result = toSquareBitmap(bitmap);
            // Recycles the input only when a distinct bitmap came back, so the returned bitmap is
            // never recycled here.
            if(result != bitmap)
                bitmap.recycle();
        } else
        {
            result = null;
        }
        return result;
    }

    /**
     * Loader for share types 10 and 12, and for show() on the system-share channel. It queues a
     * QueryBookIntroTask for mBid behind a loading dialog whose cancel removes that task. The
     * response goes to handleBookIntroTask, while a connection error posts 100006, which closes
     * the dialogs and shows the failure toast. Without a book id it shares immediately with no
     * cover bitmap.
     */
    private void getShareMsg()
    {
        if(mBid != null && mBid.length() > 0)
        {
            final ReaderNetTask introTask = new QueryBookIntroTask(new NetTaskListener() {

                public void onConnectionError(ReaderProtocolTask task, Exception exception)
                {
                    mHandler.sendEmptyMessage(100006);
                }

                public void onConnectionRecieveData(ReaderProtocolTask task, String response, long time)
                {
                    String data = response;
                    // On partner channels the payload sits under a data object, so it is unwrapped
                    // here. If parsing fails, the raw response is passed on unchanged.
                    if(ChannelChecker.isPartnerChannel())
                        try
                        {
                            JSONObject dataObject = (new JSONObject(response)).optJSONObject("data");
                            if(dataObject != null)
                                data = dataObject.toString();
                        }
                        catch(JSONException jsonexception)
                        {
                            jsonexception.printStackTrace();
                        }
                    handleBookIntroTask(task, data);
                }

            }, mBid);
            mProgressDialog = new LoadingDialog(mAct);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage(BaseApplication.Companion.getInstance().getResources().getString(R.string.loading));
            // The listener is set before the task is queued; cancelling the loading dialog removes
            // the intro task from the scheduler.
            mProgressDialog.getDialog().setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog)
                {
                    TaskScheduler.getInstance().removeTask(introTask);
                }

            });
            if(!mProgressDialog.isShowing())
                mProgressDialog.show();
            // Type 11 keeps the caller's page URL; every other type replaces it with the link
            // built from the book id.
            if(mShareType != 11)
                mPageUrl = getTargetUrl(mBid);
            com.qq.reader.core.readertask.TaskScheduler.getInstance().addTask(introTask);
        } else
        {
            mCoverPic = null;
            shareToDest(mShareDest);
        }
    }

    /**
     * Loader for share types 11 and 13. It downloads mCoverUrl, or the default cover when that is
     * empty, into the image cache under the MD5 hex of the URL, then shares on the UI thread
     * whether or not the download succeeded. On success, mPicPath names the file and mCoverPic
     * holds a square copy decoded through decodeSampledBitmap with 300 by 300 requested. On
     * failure, both keep their earlier values.
     */
    private void getSharePic()
    {
        mProgressDialog = new LoadingDialog(mAct);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage(BaseApplication.Companion.getInstance().getResources().getString(R.string.loading));
        // Cancelling only closes the loading dialog; the download task stays queued, and its
        // listener still shares when the download ends.
        mProgressDialog.getDialog().setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog)
            {
            }

        });
        if(!mProgressDialog.isShowing())
            mProgressDialog.show();
        if(mCoverUrl == null || "".equalsIgnoreCase(mCoverUrl))
            mCoverUrl = StringConstants.DEFAULT_COVER_URL;
        // Because the file name is the MD5 hex of the URL, the same cover URL always maps to the
        // same cache path; onDownloadFinished rebuilds this exact path.
        ReaderDownloadTask downloadTask = new ReaderDownloadTask(mAct, OfflinePaths.IMG_CACHE_PATH + HexDigest.md5Hex(mCoverUrl), mCoverUrl);
        downloadTask.setListener(new DownloadListener() {

            // Exceptions from the share call are logged here rather than thrown out of the UI
            // runnable.
            private void shareAfterDownload()
            {
                try
                {
                    shareToDest(mShareDest);
                }
                catch(Exception exception)
                {
                    Log.printErrStackTrace("ShareDialog", exception, null, null);
                    Log.e("ShareDialog", exception.getMessage());
                }
                return;
            }

            public void onDownloadFinished(boolean success)
            {
                if(success)
                {
                    mPicPath = (new StringBuilder()).append(OfflinePaths.IMG_CACHE_PATH).append(HexDigest.md5Hex(mCoverUrl)).toString();
                    mPicPath = (new File(mPicPath)).getPath();
                    Bitmap sampled = BitmapUtil.decodeSampledBitmap(mPicPath, 300, 300, false);
                    if(sampled != null)
                    {
                        mCoverPic = toSquareBitmap(sampled);
                        if(mCoverPic != sampled)
                            sampled.recycle();
                    }
                }
                // The share runs on the UI thread; with a null activity nothing is shared and the
                // loading dialog stays up.
                if(mAct != null)
                    mAct.runOnUiThread(new Runnable() {

                        public void run()
                        {
                            shareAfterDownload();
                        }

                    });
            }

        });
        com.qq.reader.core.readertask.TaskScheduler.getInstance().addTask(downloadTask);
    }

    private String getTargetUrl(String bid)
    {
        return getTargetUrl(bid, isListenBook);
    }

    /**
     * Runs on the ReaderIOTask thread. It strips whitespace from the summary and title and builds
     * the listen-book cover URL. For destinations 0 and 1 it reads the cover bytes from the image
     * cache file, or fetches them over HTTP and writes them to that file, then decodes them
     * through getPicBitmap. Any exception posts 100006, but the UI-thread share is still scheduled
     * unless the thread was interrupted.
     */
    private void handleAudioBookInfo()
    {
        // Stripping happens only when both strings are non-null; if either is null, both are left
        // untouched.
        if(mSummery != null && mTitle != null)
        {
            // \s matches every whitespace character, including inner spaces, so "A B\n" becomes
            // "AB".
            mSummery = mSummery.replaceAll("\\s", "");
            mTitle = mTitle.replaceAll("\\s", "");
        }
        // Long.valueOf needs a numeric mBid; this path runs only after getAudioShareMsg saw a
        // non-empty id.
        mCoverUrl = CommonUtility.getAudioCoverUrl(Long.valueOf(mBid), 4);
        // Only the WeChat targets need the cover bitmap
        if(mShareDest == 1 || mShareDest == 0)
        {
            FileInputStream fileInput = null;
            FileOutputStream fileOutput = null;
            ByteArrayOutputStream byteOutput = null;
            try
            {
                File file = ImageCacheUtils.getCacheFile(1, mCoverUrl, null);
                byte[] coverBytes;
                // Cache hit: the whole file is read through a 16 KB buffer into memory.
                if(file != null && file.exists())
                {
                    fileInput = new FileInputStream(file);
                    byteOutput = new ByteArrayOutputStream();
                    byte[] buffer = new byte[16384];
                    int read;
                    while((read = fileInput.read(buffer, 0, 16384)) != -1)
                        byteOutput.write(buffer, 0, read);
                    byteOutput.flush();
                    coverBytes = byteOutput.toByteArray();
                } else
                {
                    // Cache miss: the body is downloaded and, when a cache path exists and has no
                    // file yet, stored there for later shares.
                    coverBytes = HttpClient2.get(mCoverUrl, null).body().bytes();
                    if(coverBytes != null && file != null && !file.exists())
                    {
                        File parentFile = file.getParentFile();
                        if(parentFile != null && !parentFile.exists())
                            parentFile.mkdirs();
                        file.createNewFile();
                        fileOutput = new FileOutputStream(file);
                        fileOutput.write(coverBytes);
                        fileOutput.flush();
                    }
                }
                mCoverPic = getPicBitmap(coverBytes);
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
                mHandler.sendEmptyMessage(100006);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                mHandler.sendEmptyMessage(100006);
            }
            finally
            {
                // Each stream is closed in its own try, so a failure closing one does not skip the
                // others.
                if(fileInput != null)
                    try
                    {
                        fileInput.close();
                    }
                    catch(IOException closeException)
                    {
                        closeException.printStackTrace();
                    }
                if(fileOutput != null)
                    try
                    {
                        fileOutput.close();
                    }
                    catch(IOException closeException)
                    {
                        closeException.printStackTrace();
                    }
                if(byteOutput != null)
                    try
                    {
                        byteOutput.close();
                    }
                    catch(IOException closeException)
                    {
                        closeException.printStackTrace();
                    }
            }
        }
        // Thread.interrupted() also clears the interrupt flag; an interrupted task shares nothing.
        if(!Thread.interrupted() && mAct != null)
            mAct.runOnUiThread(new Runnable() {

                public void run()
                {
                    try
                    {
                        shareToDest(mShareDest);
                    }
                    catch(Exception exception)
                    {
                        Log.e("ShareDialog", exception.getMessage());
                    }
                }

            });
    }

    /**
     * Parses the intro response. For share type 10 it takes intro and title from the JSON and
     * strips their whitespace; other types keep the caller's text. It then picks the listen or
     * book cover URL and, for destinations 0 and 1, loads and decodes the cover the same way as
     * handleAudioBookInfo before sharing on the UI thread. A JSON parse failure posts 100006 yet
     * still continues to the cover and share steps.
     */
    private void handleBookIntroTask(ReaderNetTask task, String response)
    {
        try
        {
            JSONObject jsonobject = new JSONObject(response);
            // A retCode of -1 closes the dialogs with the failure toast, before any share.
            if(jsonobject.optInt("retCode") == -1)
            {
                mHandler.sendEmptyMessage(100006);
                return;
            }
            if(mShareType == 10)
            {
                mSummery = jsonobject.optString("intro");
                mTitle = jsonobject.optString("title");
                mSummery = mSummery.replaceAll("\\s", "");
                mTitle = mTitle.replaceAll("\\s", "");
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            mHandler.sendEmptyMessage(100006);
        }
        // getShareMsg does not set isListenBook, so this reflects setListenBook or an earlier
        // audio load.
        if(isListenBook)
            mCoverUrl = CommonUtility.getAudioCoverUrl(Long.valueOf(mBid), 4);
        else
            mCoverUrl = CommonUtility.getBookCoverUrl(Long.valueOf(mBid));
        // Only the WeChat targets need the cover bitmap
        if(mShareDest == 1 || mShareDest == 0)
        {
            FileInputStream fileInput = null;
            FileOutputStream fileOutput = null;
            ByteArrayOutputStream byteOutput = null;
            try
            {
                File file = ImageCacheUtils.getCacheFile(1, mCoverUrl, null);
                byte[] coverBytes;
                if(file != null && file.exists())
                {
                    fileInput = new FileInputStream(file);
                    byteOutput = new ByteArrayOutputStream();
                    byte[] buffer = new byte[16384];
                    int read;
                    while((read = fileInput.read(buffer, 0, 16384)) != -1)
                        byteOutput.write(buffer, 0, read);
                    byteOutput.flush();
                    coverBytes = byteOutput.toByteArray();
                } else
                {
                    coverBytes = HttpClient2.get(mCoverUrl, null).body().bytes();
                    if(coverBytes != null && file != null && !file.exists())
                    {
                        File parentFile = file.getParentFile();
                        if(parentFile != null && !parentFile.exists())
                            parentFile.mkdirs();
                        file.createNewFile();
                        fileOutput = new FileOutputStream(file);
                        fileOutput.write(coverBytes);
                        fileOutput.flush();
                    }
                }
                mCoverPic = getPicBitmap(coverBytes);
            }
            catch(IOException ioexception)
            {
                // An I/O failure here is only logged; the share still runs, with mCoverPic left as
                // it was before.
                ioexception.printStackTrace();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                mHandler.sendEmptyMessage(100006);
            }
            finally
            {
                if(fileInput != null)
                    try
                    {
                        fileInput.close();
                    }
                    catch(IOException closeException)
                    {
                        closeException.printStackTrace();
                    }
                if(fileOutput != null)
                    try
                    {
                        fileOutput.close();
                    }
                    catch(IOException closeException)
                    {
                        closeException.printStackTrace();
                    }
                if(byteOutput != null)
                    try
                    {
                        byteOutput.close();
                    }
                    catch(IOException closeException)
                    {
                        closeException.printStackTrace();
                    }
            }
        }
        // Same interrupt check as the audio path; it also clears the flag.
        if(!Thread.interrupted() && mAct != null)
            mAct.runOnUiThread(new Runnable() {

                public void run()
                {
                    try
                    {
                        shareToDest(mShareDest);
                    }
                    catch(Exception exception)
                    {
                        Log.e("ShareDialog", exception.getMessage());
                    }
                }

            });
    }

    /**
     * Handles a grid tap: it records the stat for the raw position, closes the sheet, turns the
     * position into a destination code and starts the loader for mShareType. With the three-entry
     * grid, position 0 becomes 2 and position 2 becomes 4; with five entries the position is the
     * code itself. A share type outside 10 to 14 only closes the sheet.
     */
    private void itemClicked(int position)
    {
        // The stat uses the grid position, not the destination code, so the event recorded also
        // depends on the grid size.
        statShareTo(mPageUrl, position);
        // The sheet is closed only while the host activity is still alive.
        if(isShowing() && mAct != null && !mAct.isFinishing())
            dismiss();
        // Without the two WeChat entries the grid starts at SHARE_QQ
        if(mAdapter.getCount() == 5)
            mShareDest = position;
        else
            mShareDest = position + 2;
        switch(mShareType)
        {
        case 10:
        case 12:
            // For types 10 and 12, the "more" entry goes straight to the system share with no
            // network load.
            if(mShareDest == 4)
                shareMoreBySystem();
            else
                getShareMsg();
            break;

        case 11:
        case 13:
            getSharePic();
            break;

        case 14:
            getAudioShareMsg();
            break;

        default:
            break;
        }
    }

    /**
     * Static system-share path driven by ShareDialogParams, with no dialog. Null params do
     * nothing, and type 10 shares the book link through BookSnsComm.shareBook. Any other type
     * shares the text "#app name#title:summary" followed directly by the URL, falling back to the
     * book link when the page URL is empty and the id is positive. Example: app R, title T,
     * summary S and URL U give "#R#T:SU".
     */
    public static void shareBySystem(Activity activity, ShareDialogParams params)
    {
        if(params == null)
            return;
        String bid = params.getBid();
        boolean listenBook = params.isListenBook();
        long bookId;
        // An empty id becomes 0, which turns off the link fallback below.
        if(android.text.TextUtils.isEmpty(bid))
            bookId = 0L;
        else
            bookId = Long.valueOf(bid).longValue();
        String title = params.getTitle();
        if(10 == params.getShareType())
        {
            BookSnsComm.shareBook(activity, title, getTargetUrl(bid, listenBook));
            return;
        }
        String pageUrl = params.getPageUrl();
        String url;
        if(android.text.TextUtils.isEmpty(pageUrl) && bookId > 0L)
            url = getTargetUrl(bid, listenBook);
        else
            url = pageUrl;
        String summary = params.getSummary();
        BookSnsComm.shareWebPage(activity, null, (new StringBuilder()).append("#").append(BaseApplication.Companion.getInstance().getString(R.string.app_name)).append("#").append(title).append(":").append(summary).append(url).toString());
    }

    /**
     * Instance counterpart of shareBySystem for the "more" entry. Type 10 shares the book link;
     * other types share the same "#app#title:summary" text plus the page URL, rebuilding that URL
     * from mBid when it is empty, and pass mPicPath as the image.
     */
    private void shareMoreBySystem()
    {
        long l = 0L;
        if(!android.text.TextUtils.isEmpty(mBid))
            l = Long.valueOf(mBid).longValue();
        if(10 == mShareType)
            BookSnsComm.shareBook(mAct, mTitle, getTargetUrl(mBid));
        else
        {
            if((mPageUrl == null || mPageUrl.length() <= 0) && l > 0L)
                mPageUrl = getTargetUrl(mBid);
            BookSnsComm.shareWebPage(mAct, mPicPath, (new StringBuilder()).append("#").append(BaseApplication.Companion.getInstance().getString(R.string.app_name)).append("#").append(mTitle).append(":").append(mSummery).append(mPageUrl).toString());
        }
    }

    /**
     * Sends the content to one destination, then schedules the dialogs to close and reports the
     * share with a ProjectStateTask. It is synchronized so that calls from the download, I/O and
     * UI paths do not interleave. On the system-share channel every destination is forced to 4.
     */
    private synchronized void shareToDest(int dest)
    {
        if(ChannelChecker.isSystemShareChannel())
            dest = 4;
        // Posted before the share call and delivered 300 ms later on the handler's thread; it
        // closes the loading dialog and the sheet without a failure toast.
        mHandler.sendEmptyMessageDelayed(100005, 300L);
        switch(dest)
        {
        case 0:
            // Timeline text is mWxCircleContent when set; otherwise it is the title, a full-width
            // colon and the summary.
            if(mWxCircleContent != null)
                WXApiManager.getInstance().shareToTimeline(mWxCircleContent, mCoverPic, mSummery, mPageUrl);
            else
                WXApiManager.getInstance().shareToTimeline(mTitle + "\uff1a" + mSummery, mCoverPic, mSummery, mPageUrl);
            break;

        case 1:
            WXApiManager.getInstance().shareToSession(mTitle, mCoverPic, mSummery, mPageUrl);
            break;

        case 2:
            if(mQQShareManager != null)
                mQQShareManager.showAd(mAct, 1, mTitle, mSummery, mPageUrl, mCoverUrl);
            break;

        case 3:
            if(mQQShareManager != null)
                mQQShareManager.loadAd(mAct, 2, mTitle, mSummery, mPageUrl, mCoverUrl);
            break;

        case 4:
            // This text uses an ASCII colon and puts a space before the URL, unlike the text built
            // in shareMoreBySystem.
            BookSnsComm.shareWebPage(mAct, mPicPath, mTitle + ":" + mSummery + " " + mPageUrl);
            break;

        default:
            break;
        }
        // Queued after every share attempt, whatever the destination; its response is only logged.
        ProjectStateTask stateTask = new ProjectStateTask(new NetTaskListener() {

            public void onConnectionRecieveData(ReaderProtocolTask task, String response, long time)
            {
                Log.e("upload", response);
            }

            public void onConnectionError(ReaderProtocolTask task, Exception exception)
            {
            }

        }, mShareType, mBid);
        com.qq.reader.core.readertask.TaskScheduler.getInstance().addTask(stateTask);
    }

    /**
     * Records one stat event per grid position 0 to 4, but only when the page URL contains
     * "charityTask"; any other position or URL records nothing.
     */
    private void statShareTo(String url, int position)
    {
        switch(position)
        {
        case 0:
            if(url != null && url.contains("charityTask"))
                RdmServiceHelper.stat("event_XA036", null);
            break;

        case 1:
            if(url != null && url.contains("charityTask"))
                RdmServiceHelper.stat("event_XA035", null);
            break;

        case 2:
            if(url != null && url.contains("charityTask"))
                RdmServiceHelper.stat("event_XA037", null);
            break;

        case 3:
            if(url != null && url.contains("charityTask"))
                RdmServiceHelper.stat("event_XA038", null);
            break;

        case 4:
            if(url != null && url.contains("charityTask"))
                RdmServiceHelper.stat("event_XA039", null);
            break;

        default:
            break;
        }
    }

    // Centers the bitmap on a white square canvas whose side is its longer edge
    public static Bitmap toSquareBitmap(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float srcRight;
        float dstRight;
        float srcBottom;
        float dstBottom;
        float top;
        float left;
        // Portrait or square input: the side becomes the height and the image shifts right by half
        // the width gap. For example, 100x150 is drawn at left 25 on a 150x150 canvas.
        if(width <= height)
        {
            srcRight = width;
            dstRight = srcRight + 0.0F;
            srcBottom = height;
            dstBottom = srcBottom;
            top = 0.0F;
            left = (height - width) / 2.0F;
            width = height;
        } else
        {
            // Landscape input keeps the width as the side and shifts down by half the height gap.
            // For example, 150x100 is drawn at top 25 on a 150x150 canvas.
            dstRight = width;
            srcBottom = height;
            dstBottom = srcBottom + 0.0F;
            left = 0.0F;
            top = (width - height) / 2.0F;
            srcRight = dstRight;
        }
        // This is always a new bitmap, so the caller still owns the input and decides whether to
        // recycle it.
        Bitmap squareBitmap = Bitmap.createBitmap(width, width, android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squareBitmap);
        Rect srcRect = new Rect((int)0.0F, (int)0.0F, (int)srcRight, (int)srcBottom);
        Rect dstRect = new Rect((int)left, (int)top, (int)dstRight, (int)dstBottom);
        // -1 is opaque white as a packed ARGB int; it fills the padding around the image.
        canvas.drawColor(-1);
        // The image is drawn unscaled at the offset, so the square's side equals the longer input
        // edge.
        canvas.drawBitmap(bitmap, left, top, null);
        return squareBitmap;
    }

    /**
     * Builds the page link. Listen books use the listen share base plus the id and a fixed g_f
     * parameter. Partner channels use getH5Domain plus "bookDetailShare.html?bid=" and the id. All
     * others use the book share base with the same g_f parameter. The id is appended as given.
     */
    private static String getTargetUrl(String bid, boolean listenBook)
    {
        if(listenBook)
            return (new StringBuilder()).append(StringConstants.LISTEN_SHARE_URL).append(bid).append("&g_f=10593").toString();
        if(ChannelChecker.isPartnerChannel())
            return (new StringBuilder()).append(getH5Domain()).append("bookDetailShare.html?bid=").append(bid).toString();
        else
            return (new StringBuilder()).append(StringConstants.BOOK_SHARE_URL).append(bid).append("&g_f=10593").toString();
    }

    public void setBookInfo(String bid, String title)
    {
        mBid = bid;
        mTitle = title;
    }

    /**
     * Switches to share type 11, so a tap downloads the cover file and the given page URL is kept
     * rather than rebuilt from the id.
     */
    public void setDailogParam(String pageUrl, String coverUrl, String title, String summary, String bid)
    {
        mShareType = 11;
        mPageUrl = pageUrl;
        mTitle = title;
        mSummery = summary;
        mCoverUrl = coverUrl;
        mBid = bid;
    }

    /**
     * True routes taps to the audio loader (type 14); false resets to 10, discarding any type set
     * earlier.
     */
    public void setListenBook(boolean listenBook)
    {
        isListenBook = listenBook;
        if(isListenBook)
            mShareType = 14;
        else
            mShareType = 10;
    }

    /**
     * Values outside 10 to 14 make itemClicked start no loader.
     */
    public void setShareType(int shareType)
    {
        mShareType = shareType;
    }

    /**
     * Flags the background service setting first. On the system-share channel it skips the grid
     * and loads the intro directly; mShareDest is still 0 then, so the cover gets fetched, while
     * shareToDest forces destination 4.
     */
    public void show()
    {
        BgServiceSetting.setRunningBgService(true);
        if(ChannelChecker.isSystemShareChannel())
            getShareMsg();
        else
            super.show();
    }

    public void setCoverUrl(String coverUrl)
    {
        mCoverUrl = coverUrl;
    }

    public void setPageUrl(String pageUrl)
    {
        mPageUrl = pageUrl;
    }

    public void setSummery(String summary)
    {
        mSummery = summary;
    }

    public void setWxCircleContent(String wxCircleContent)
    {
        mWxCircleContent = wxCircleContent;
    }

    public ShareDialog(Activity activity, String bid, String title)
    {
        this(activity);
        mBid = bid;
        mTitle = title;
    }

    public ShareDialog(Activity activity, String bid, String title, String summary, int shareType)
    {
        this(activity);
        mBid = bid;
        mTitle = title;
        mSummery = summary;
        mShareType = shareType;
        if(bid == null || bid.length() <= 0)
            ;
        // The cover URL is always reset to the default cover here, whatever the id.
        mCoverUrl = StringConstants.DEFAULT_COVER_URL;
    }

    public ShareDialog(Activity activity, String pageUrl, String coverUrl, String title, String summary, String bid)
    {
        // Defaults the share type to 11, the page-link flow.
        this(activity, pageUrl, coverUrl, title, summary, bid, 11);
    }

    public ShareDialog(Activity activity, String pageUrl, String coverUrl, String title, String summary, String bid, int shareType)
    {
        this(activity);
        mShareType = shareType;
        mPageUrl = pageUrl;
        mTitle = title;
        mSummery = summary;
        mCoverUrl = coverUrl;
        mBid = bid;
    }

    /**
     * Grid model whose size depends on WX availability. itemClicked calls the same getCount to map
     * positions to destination codes, so the cell order here must stay aligned with codes 0 to 4.
     */
    public class ShareAdapter extends BaseAdapter {

        public int getCount() {
            // Both checks run on every call, so the count reflects the current WX state each time
            // it is read.
            if (WXApiManager.getInstance().isWXAppInstalled() && WXApiManager.getInstance().isWXAppSupportAPI())
                return 5;
            else
                return 3;
        }

        /**
         * Cells carry no data object; the position alone identifies the destination.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled views reuse the holder stored in their tag instead of looking up their
            // children again.
            if (view == null) {
                view = LayoutInflater.from(mAct).inflate(R.layout.share_item_layout, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The five-entry order matches codes 0 to 4; the three-entry order matches codes 2 to
            // 4.
            if (getCount() == 5)
                switch (position) {
                case 0:
                    holder.setLabel(mAct.getString(R.string.share_wx_circle));
                    holder.setIconResource(R.drawable.share_wx_circle_icon);
                    break;

                case 1:
                    holder.setLabel(mAct.getString(R.string.share_wx));
                    holder.setIconResource(R.drawable.share_wx_icon);
                    break;

                case 2:
                    holder.setLabel(mAct.getString(R.string.share_qq));
                    holder.setIconResource(R.drawable.share_qq_icon);
                    break;

                case 3:
                    holder.setLabel(mAct.getString(R.string.share_qzone));
                    holder.setIconResource(R.drawable.share_qzone_icon);
                    break;

                case 4:
                    holder.setLabel(mAct.getString(R.string.share_more));
                    holder.setIconResource(R.drawable.share_more_icon);
                    break;
                }
            else
                switch (position) {
                case 0:
                    holder.setLabel(mAct.getString(R.string.share_qq));
                    holder.setIconResource(R.drawable.share_qq_icon);
                    break;

                case 1:
                    holder.setLabel(mAct.getString(R.string.share_qzone));
                    holder.setIconResource(R.drawable.share_qzone_icon);
                    break;

                case 2:
                    holder.setLabel(mAct.getString(R.string.share_more));
                    holder.setIconResource(R.drawable.share_more_icon);
                    break;
                }
            return view;
        }

    }

    /**
     * Caches the icon and label views of one grid cell.
     */
    public class ViewHolder {

        public View itemLayout;
        public ImageView icon;
        public TextView label;

        public void setIconResource(int resId)
        {
            // The icon is set as the view's background, not as its image source.
            icon.setBackgroundResource(resId);
        }

        public void setLabel(String text)
        {
            label.setText(text);
        }

        public ViewHolder(View view)
        {
            itemLayout = view.findViewById(R.id.item_container);
            icon = view.findViewById(R.id.share_icon);
            label = view.findViewById(R.id.share_label);
        }
    }

    /**
     * Closes the loading dialog and the sheet on 100005 and 100006, and 100006 also shows the
     * share-failed toast. Both messages are ignored once the activity is finishing or null.
     */
    public class ShareHandler extends Handler {

        public ShareHandler()
        {
        }

        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            switch(message.what)
            {
            case 100005:
                if(mAct != null && !mAct.isFinishing())
                {
                    if(mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    if(isShowing())
                        dismiss();
                }
                break;

            case 100006:
                if(mAct != null && !mAct.isFinishing())
                {
                    if(mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    if(isShowing())
                        dismiss();
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(mAct, R.string.share_failed, 0).show();
                }
                break;

            default:
                break;
            }
        }
    }

}
