/*
 * Fetches chapter content for one book from an online server on its own thread and reports the
 * outcome to an OnlineReadView callback. run first settles coupon state through one of three
 * paths: a per-chapter coupon call, a whole-book coupon call, or a query of available coupons. It
 * then posts an encrypted JSON request whose scids field names the chapters, parses the reply into
 * the shared Mark and a ReadOnlineResult, moves the downloaded files into place and notifies the
 * view. Flags set through the OnlineChapterState setters before start() decide which chapters are
 * asked for and which metrics events are recorded. Failures of the coupon calls and of the chapter
 * request end in deliverResult with an error code and message.
 */
package app.bookdetail;

import app.settings.PlatformConstants;
import app.settings.SettingsStore;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.online.ReadOnlineFile;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.performance.LaunchTimeReporter;
import com.qq.reader.common.monitor.performance.PageLoadFailureReporter;
import com.qq.reader.common.monitor.MonitorStrings;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.entity.EncryptKVBean;
import com.qq.reader.module.readpage.ReadPageUtils;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.adv.AdLogicManager;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mars.xlog.Log;

import app.lannebex.OnlineAdvFetcher;
import app.lannebex.PayPageAdv;
import app.lannebex.ResponseParser;
import app.account.AccountManager;
import app.account.LoginInfoBase;
import app.util2.ParamEncryptor;
import ad.strategy.AdRuleLoader;
import reader.text.BookChapterStore;
import device.DeviceInfo;
import readinfo.PageReadInfo;
import readinfo.ReadInfoManager;
import report.ReportBuilder;
import report.ReportDispatcher;
import http.HttpClient2;
import http.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one fetch: its public fields are written by the setters or by the caller and
 * are read again on the worker thread inside run, so they should be set before start().
 */
public class OnlineWorker extends Thread  implements OnlineChapterState{
    /**
     * When true, the request sends chapterIds as scids, skips the coupon-type-2 and coupon-type-1
     * server calls, and never asks for autocoupon; metrics go to online_batdownload instead of
     * online_conn.
     */
    public boolean batchDownload;  // 全选
    public boolean background;  //是否后台加载，后台重试
    public String sourceId;
    public String sessionId;
    public String userKey;
    /**
     * Set only by clearSelection; it stops buildScids from adding a chapter range and, together
     * with background, makes isRetryingInBackground true.
     */
    public boolean hasRetried;
    public final boolean enabled;
    public final int retryCount;
    /**
     * Filled only by setSelectedChapterIds; copied into every error result so the view knows which
     * chapters failed, and sent as scids in batch mode.
     */
    public final List<Integer> chapterIds;       // 章节列表id
    public final boolean useCache;
    public boolean showProgress;
    public boolean ready;
    public OnlineReadView callback;          // 返回数据
    /**
     * Passed straight to ResponseParser.parse; written by setLoading.
     */
    public boolean needsRefresh;
    /**
     * Shared book state: run reads the book id, fetch chapter id and coupon settings from it, and
     * the parser, fetchAvailableCoupons and applyCouponState write back into it.
     */
    public Mark mark;
    /**
     * Gates both coupon-tip branches in applyCouponState; set from
     * ReadPageUtils.isAutoPayStopped() in the constructor and later by setDownloadOnly.
     */
    public boolean couponEnabled;
    public boolean pending;
    /**
     * Taken from the lastProp aviBeginTime in fetchAvailableCoupons; zero means no tip can be
     * shown, and it is compared with the mark's last coupon id to show the tip only once per new
     * coupon.
     */
    public long couponBeginTime ;

    public boolean loading ;

    public boolean retryInBackground ;
    /**
     * Starts as a single-chapter foreground request with no callback; couponEnabled is first
     * cleared and then overwritten from the auto-pay-stopped setting, so the last assignment wins.
     */
    public OnlineWorker(Mark tag) {
        enabled = false;
        retryCount = 0;
        chapterIds = new ArrayList<Integer>();
        useCache = true;
        couponEnabled = false;
        pending = false;
        couponBeginTime=0l;
        loading = false;
        retryInBackground = false;
        callback = null;
        background = false;
        batchDownload = false;
        hasRetried=false;
        needsRefresh =false;
        mark = tag;
        couponEnabled = ReadPageUtils.isAutoPayStopped();
    }

    @Override
    public void setView(OnlineReadView view) {
        this.callback = view;
    }

    /**
     * Stores the flag in needsRefresh, which run hands to the response parser.
     */
    @Override
    public void setLoading(boolean flag) {
        this.needsRefresh = flag;
    }

    @Override
    public void setShowProgress(boolean b) {
        this.showProgress = b;
    }

    @Override
    public void setAllSelected(boolean select) {
        this.batchDownload = select;
    }

    @Override
    public boolean isAllSelected() {
        return batchDownload;
    }

    /**
     * Stores the flag in couponEnabled, which applyCouponState checks before setting a coupon tip.
     */
    @Override
    public void setDownloadOnly(boolean download) {
        this.couponEnabled = download;
    }

    /**
     * Returns background, the same field setBatchMode writes; run uses it to decide whether
     * online_conn_all is reported on failure.
     */
    @Override
    public boolean isDownloadOnly() {
        return background;
    }

    /**
     * Writes the loading field, which nothing in this class reads afterwards.
     */
    @Override
    public void setAutoBuy(boolean auto) {
        this.loading = auto;
    }

    /**
     * Writes retryInBackground, which nothing in this class reads afterwards.
     */
    @Override
    public void setNightMode(boolean night) {
        this.retryInBackground = night;
    }

    /**
     * Writes background; combined with hasRetried it marks a background retry for metrics, and
     * with batchDownload it decides isForegroundRequest.
     */
    @Override
    public void setBatchMode(boolean batch) {
        this.background = batch;
    }

    /**
     * Returns hasRetried, the flag set by clearSelection.
     */
    @Override
    public boolean isBatchMode() {
        return hasRetried;
    }

    /**
     * Returns ready, which this class never assigns itself.
     */
    @Override
    public boolean hasSelection() {
        return ready;
    }

    /**
     * Marks the request as a retry; after this buildScids asks for only the current chapter
     * instead of a range.
     */
    @Override
    public void clearSelection() {
        hasRetried = true;
    }

    /**
     * Returns a new list, so callers can change it without touching chapterIds.
     */
    @Override
    public ArrayList<Integer> getSelectedChapterIds() {
        ArrayList result = new ArrayList();
        result.addAll(chapterIds);
        return result;
    }

    /**
     * Deletes already-read chapter files behind the reading position to free external storage, and
     * reports whether free space actually grew.
     */
    @Override
    public boolean releaseCacheSpace() {
        if (mark == null || mark.getFetchChapterId() <= 1) return false;
        // The window runs from 8 to 2 chapters before the fetch chapter, clamped to 1; fetch
        // chapter 10 deletes chapters 2 through 8, and fetch chapter 2 gives begin = end = 1 and
        // deletes only chapter 1.
        int begin = Math.max(1, mark.getFetchChapterId() - 8);
        int end = Math.max(1, mark.getFetchChapterId() - 2);
        long freeSpaceSize = SysDeviceUtils.getExternalAvailableSpace();
        for (int i = begin; i <= end; i++) {
            String filepath = OnlineTagUtils.getChapterFilePath(mark.getBookId(), i);
            File file = new File(filepath);
            FileUtils.deleteFile(file);
        }
        long freeSpaceSizeAfter = SysDeviceUtils.getExternalAvailableSpace();
        // Returns false when deletion freed nothing measurable, for example when the files were
        // already gone.
        return (freeSpaceSizeAfter > freeSpaceSize);
    }

    /**
     * Lets the view read this worker's state; run calls it only after the chapter files have been
     * renamed into place.
     */
    public void notifyChaptersLoaded() {
        if (callback != null) {
            callback.onStateReady(mark, this);
        }
    }

    /**
     * Replaces the chapter list and switches to batch mode, so buildScids sends exactly these ids
     * instead of a range around the fetch chapter.
     */
    @Override
    public void setSelectedChapterIds(List<Integer> list) {
        chapterIds.clear();
        chapterIds.addAll(list);
        batchDownload = true;
    }

    /**
     * True only for a background request that has already been retried through clearSelection;
     * such requests skip the online_conn and online_conn_first events and report
     * online_conn_background_retry instead.
     */
    public final boolean isRetryingInBackground() {
        return background && hasRetried;
    }

    /**
     * A request counts as foreground only when it is neither background nor batch; only then is
     * online_conn_foreground reported.
     */
    public final boolean isForegroundRequest() {
        return !background && !batchDownload;
    }


    /**
     * Thread body, in order: coupon handling, the encrypted chapter POST, parsing into mark and
     * errorInfo, dispatch on the logic code, then metrics. Any Throwable from the main request,
     * including a failed rename, lands in the catch, which reports the failure and delivers an
     * error result.
     */
    @Override
    public void run() {
        // Marks the start of a page load; the success and failure paths below close it with
        // onLoadEnd.
        PageLoadFailureReporter.Companion.getInstance().onLoadStart();

        ReadOnlineResult errorInfo = new ReadOnlineResult(); // 错误信息
        // Without a view there is nowhere to deliver results, so the worker stops here before any
        // network call and delivers nothing.
        Context context = (callback != null) ? callback.getContext() : null;
        if ( context == null) {
            return;
        }

        String imeiStr = "" + DeviceInfo.getImei();
        boolean needClearParams = imeiStr.equals("0");
        Map headers = new HashMap();

        // The login key and key are stored in sourceId and sessionId so the error reports built
        // later can carry them.
        LoginInfoBase userInfo = ServiceLocator.getService(LoginService.class).getLoginUser();
        ServiceLocator.getService(LoginService.class).refreshAccountToken();

        String ywKey = userInfo.getYwKey();
        sessionId = ywKey;
        String ywGuid = userInfo.getLoginKey();
        sourceId = ywGuid;

        // These params, built from the converted book id, go with both coupon GETs and with the ad
        // fetch made when payment is needed.
        Map<String,String> params =
                OnlineRequestParams.buildParams(MonitorStrings.convert(String.valueOf(mark.getBookId())));
        Log.d("online","bid "+mark.getBookId()+"  "+MonitorStrings.convert(String.valueOf(mark.getBookId())));

        Log.i("autopay","OnlineWorker  tag.isTsHelpPay()="
                +mark.isTsHelpPay() +" tag.getAutoPay()="+mark.getAutoPay()+" tag.isAutoCoupon()="+mark.isAutoCoupon()+ " tag.getCouponId()="+mark.getCouponId()+" tag.getCouponType()="+mark.getCouponType());
        boolean isTsFeeBuy = false;
        // Coupon handling runs only when the channel is not in JSON request mode; in JSON mode the
        // chapter request is sent straight away with isTsFeeBuy false.
        if(!ChannelChecker.isJsonRequestMode()) {
            // Coupon type 2 with a positive id and help-pay on, outside batch mode, redeems that
            // coupon for the fetch chapter first; isTsFeeBuy then keeps autocoupon and autopay out
            // of the chapter request.
            if (mark.getCouponId() > 0 && mark.getCouponType() == 2 && mark.isTsHelpPay() && !batchDownload) {
                isTsFeeBuy = true;
                Log.d("OnlineWorker", "===coupon/dradeLio");
                String url = StringConstants.COUPON_SERVER_URL
                        + "coupon/dradeLio?instId=" + mark.getCouponId() + "&bookId=" + mark.getBookId() + "&chapterId=" + mark.getFetchChapterId();
                InputStream is = null;
                boolean isConnected = false;
                try {
                    is = HttpClient2.get(url, params).body().byteStream();
                    isConnected = true;
                    String json = StreamUtils.readString(is);
                    JSONObject jsonObj = new JSONObject(json);
                    int code = jsonObj.optInt("code");
                    Log.d("OnlineWorker", "===coupon/dradeLio code=" + code + " url=" + url);
                    Log.i("OnlineWorker", "===coupon/dradeLio code=" + code + " bookId=" + mark.getBookId() + "chapterId=" + mark.getFetchChapterId());
                   // Codes 0 and 1 both count as success; any other code, including ones without a
                   // message below, ends the run with an error result and an empty message for
                   // unlisted codes.
                   if (code == 0 || code == 1) {
                        mark.setAutoCoupon(OnlinePayOption.autoPay);
                    } else {
                        ReadOnlineResult mResult = new ReadOnlineResult();
                        String code_error = "";
                            if (code == -1) {
                                code_error = "未登录";
                            } else if (code == -2) {
                                code_error = "系统错误";
                            } else if (code == -3) {
                                code_error = "书ID错误或章节ID错误";

                            } else if (code == -5) {
                                code_error = "券不存在或类型错误";
                            }
                        mResult.setErrorMsg(code_error);
                        mResult.setErrorCode(code);
                        Log.e("OnlineWorker", "coupon/dradeLio failCode : "
                                + code + " errorMsg : " + code_error);
                        deliverResult(mResult);
                        return;
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("OnlineWorker", e, null, null);
                    // This delivers an error result and run ends here, so the chapter request
                    // below does not run.
                    reportConnectionError(e, url,isConnected);
                    e.printStackTrace();
                    return;
                } finally {
                    if (is != null)
                        try {
                            is.close();
                            is = null;
                        } catch (IOException e3) {
                            Log.printErrStackTrace("OnlineWorker", e3, null, null);
                            e3.printStackTrace();
                        }
                }
            } else if (mark.getCouponId() <= 0 || mark.getCouponType() != 1 || !mark.isTsHelpPay() || batchDownload) {
                fetchAvailableCoupons(errorInfo);
            } else {
                isTsFeeBuy = true;
                Log.d("OnlineWorker", "===coupon/buyBook");
                String url = StringConstants.COUPON_SERVER_URL + "coupon/buyBook"
                        + "?instId=" + mark.getCouponId() + "&bookId=" + mark.getBookId();
                InputStream is = null;
                boolean isConnected = false;
                try {
                    is = HttpClient2.get(url, params).body().byteStream();
                    isConnected = true;
                    String json = StreamUtils.readString(is);
                    JSONObject jsonObj = new JSONObject(json);
                    int code = jsonObj.optInt("code");
                    int days = jsonObj.optInt("days");
                    Log.d("OnlineWorker", "===coupon/buyBook code=" + code + " url=" + url);

                    Log.i("OnlineWorker", "===coupon/buyBook code=" + code + " bookId=" + mark.getBookId());
                   // On success the days count from the reply goes into a toast, and help-pay,
                   // auto-coupon and auto-pay are all switched off in mark so later requests do
                   // not ask to pay again.
                   if (code == 0) {
                        showMessage("本书已开启限免，时间为" + days + "天，抓紧阅读哦");
                        mark.setTsHelpPay(false);
                        mark.setAutoCoupon(false);
                        mark.setAutoPay(false);
                    } else {
                        ReadOnlineResult mResult = new ReadOnlineResult();
                        String code_error = "";
                        if (code == -1) {
                            code_error = "未登录";
                        } else if (code == -2) {
                            code_error = "系统错误";
                        } else if (code == -3) {
                            code_error = "书ID错误";
                        } else if (code == -5) {
                            code_error = "券不存在或类型错误";
                        } else if (code == -7) {
                            code_error = "书无法限免";
                        }
                        mResult.setErrorMsg(code_error);
                        mResult.setErrorCode(code);
                        Log.e("OnlineWorker", "coupon/buyBook failCode : "
                                + code + " errorMsg : " + code_error);
                        deliverResult(mResult);
                        return;
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("OnlineWorker", e, null, null);
                    reportConnectionError(e,url, isConnected);
                    e.printStackTrace();
                    return;
                } finally {
                    if (is != null)
                        try {
                            is.close();
                            is = null;
                        } catch (IOException e3) {
                            Log.printErrStackTrace("OnlineWorker", e3, null, null);
                            e3.printStackTrace();
                        }
                }
            }
        }
        // State for the main chapter request; info, reqUrl and isConnected are declared outside
        // the try so the catch can report them.
        InputStream is = null;

        PageReadInfo info =null;
        String scids = null;
        boolean isConnected = false;
        String reqUrl = null;
        try {
            // The read-info object supplies userKey here and the fast-reader flag used by
            // buildScids, and it is told about success or failure afterwards.
            info = ReadInfoManager.getInstance().obtain(context);
            userKey = info.getUserKey();
            reqUrl = StringConstants.ONLINE_READ_URL;
            final long startTime = System.currentTimeMillis();
            HashMap map = new HashMap();
            if( ChannelChecker.isJsonRequestMode() ){
                map.put("content-type", "application/json");
            }
            // If building or encrypting the body throws, buildRequestContent returns an empty
            // string and that empty body is still posted.
            String content = buildRequestContent(isTsFeeBuy, info);
            Response response =
                    HttpClient2.request(
                            reqUrl,
                            content,
                            false, "POST", null, "application/json", null, null, map);
            isConnected = true;
            // Counts as success as soon as a response arrives, before its body is parsed or its
            // logic code is checked.
            ReadInfoManager.getInstance().onRequestSuccess(info);
            long usedTime = System.currentTimeMillis() - startTime;
            String sessionFlag = "online_conn_first";
            // Connection time is reported as online_conn_first only for single-chapter requests
            // that are not background retries, matching the failure-side rule in the catch and in
            // reportConnectionError.
            if (!batchDownload && !isRetryingInBackground()) {
                RdmServiceHelper.onUserAction(sessionFlag, true, usedTime, 0L, null, true, false);
            }

            is = response.body().byteStream();
            LaunchTimeReporter.Companion.getInstance().onOnlineResponse();
            // The book's file directory is created before parsing so the parsed chapter files have
            // somewhere to go.
            FileUtils.ensureDir(new File(mark.getFileDir()));
            // Kept so that after parsing a larger total chapter count triggers notifyBookUpdated.
            int oldCount = mark.getTotalChapterCount();

            //解析 返回的文件列表
            ResponseParser.parse(is, mark, needsRefresh, errorInfo);
            errorInfo.setChapterIds(chapterIds);
            //状态获取
            int logicCode = errorInfo.getCode();
            long connInterval = System.currentTimeMillis() - startTime;
            String chapterName = errorInfo.getChapterName();
            int isVip = errorInfo.getVipState();

            Log.i("OnlineWorker", "OnlineWorker" + " code : " + logicCode
                    + " bid : " + mark.getBookId() + " cids : " + scids + " isVip : "
                    + isVip + " needPay : " + errorInfo.isNeedPay() + " discount : "
                    + errorInfo.getDiscount()  + "sourcePrice  "+ errorInfo.getSourcePrice()+" balance : " + errorInfo.getBalance() + " balance_free : "
                    + errorInfo.getBalanceFree());

            boolean error = false;

            if (is != null) {
                is.close();
                is = null;
            }
            // A non-zero logic code has three outcomes: a payment prompt when payment is needed,
            // an error result for most codes, or onResultReady for codes -11 and -3.
            if ((logicCode != 0)) {
                if (errorInfo.isNeedPay()) {
                    // Pay-page ad data is fetched with the parsed pay price, and the VIP free-end
                    // and server times are copied from static PayPageAdv fields.
                    errorInfo.setLanneBex(OnlineAdvFetcher.fetchLanneBex(params, Long.valueOf(errorInfo.getPayPrice())));
                    errorInfo.setVipFreeEnd(PayPageAdv.vipFreeEnd);
                    errorInfo.setServerTime(PayPageAdv.serverTime);
                    notifyVipResult(errorInfo);
                } else if (logicCode != -11 && logicCode != -3) {
                    error = true;
                    if (logicCode == -1) {
                        errorInfo.setErrorMsg("登录失效");
                    } else if (logicCode == -31) {
                        errorInfo.setErrorMsg("需要激励解锁");
                    } else {
                        errorInfo.setErrorMsg("服务端响应状态异常");
                    }
                    deliverResult(errorInfo);
                } else {
                    notifyResultReady(errorInfo);
                }
            } else {
                List<ReadOnlineFile> filesInfo = errorInfo.getFileList();
                // A zero code with no files is turned into error code 404 so the view still gets a
                // failure.
                if (filesInfo == null || filesInfo.isEmpty()) {
                    errorInfo.setErrorMsg("获取的文件列表为空");
                    errorInfo.setErrorCode(404);
                    deliverResult(errorInfo);
                } else {
                    Log.i("OnlineWorker", "chapter from " + filesInfo.get(0).getChapterId()  + " size " + filesInfo.size());
                    Log.d("OnlineWorker", "chapter " + filesInfo.get(0).getChapterId());
                    //update chapter name
                    mark.setChapterName(chapterName);
                    Log.d("OnlineWorker", "chapter111 " + filesInfo.get(0).getChapterId());
                    // renameChapterFiles either returns true or throws, so when it returns the
                    // view is always notified; a failed rename goes to the catch and is reported
                    // as a request failure.
                    boolean result = renameChapterFiles(errorInfo, mark);
                    if (result) {
                        Log.d("OnlineWorker", "chapter222 " + filesInfo.get(0).getChapterId());
                        notifyChaptersLoaded();
                        notifyFilesReady(filesInfo);
                    }

                    Log.d("OnlineWorker", "chapter333 " + filesInfo.get(0).getChapterId());
                }
                // Receives the parsed VIP state; only a value of 1 causes onFinish.
                handleFailCode(isVip);

            }
            // Reports failed only when error was set above; every other outcome of a completed
            // request reports success here.
            PageLoadFailureReporter.Companion.getInstance().onLoadEnd(error ? "failed" : "success");
            // New chapters appeared on the server, for example 120 chapters before parsing and 125
            // after, so the view is told the mark changed.
            if (!error && (oldCount < mark.getTotalChapterCount())) {
                notifyBookUpdated();
            }

            // Success metrics follow the same flag rules as the failure metrics: batch requests
            // report only online_batdownload, while single requests report online_conn_all and,
            // unless retrying in background, online_conn.
            if (!batchDownload) {
                sessionFlag = "online_conn";
                if (!isRetryingInBackground()) {
                    RdmServiceHelper.onUserAction(sessionFlag, true, connInterval, 0L, null, true, false);
                }
                RdmServiceHelper.onUserAction("online_conn_all", true, connInterval, 0L, null, true, false);
            } else {
                RdmServiceHelper.onUserAction("online_batdownload", true, connInterval, 0L, null, true, false);
            }

            if (isForegroundRequest()) {
                RdmServiceHelper.onUserAction("online_conn_foreground", true, connInterval, 0L, null, true, false);
            }

            if (isRetryingInBackground()) {
                RdmServiceHelper.onUserAction("online_conn_background_retry", true, connInterval, 0L, null, true, false);
            }

            return;
        } catch (Throwable e) {
            PageLoadFailureReporter.Companion.getInstance().onLoadEnd("failed");
            Log.d("OnlineWorker", "chapter-1-1-1-1 " + e.getMessage());
            Log.printErrStackTrace("OnlineWorker", e, null, null);
            //上报数据
            Map errorParams = new HashMap();
            errorParams.put("Exception", e.toString() + " || " + e.getMessage());
            errorParams.put("url", reqUrl);
            errorParams.put("conn", String.valueOf(isConnected));
            // The fail code is derived from the exception; it is used both to decide on metrics
            // and as the error code the view receives.
            int failCode = ImmerseUtils.getFailCode(e);
            errorParams.put("param_FailCode",failCode+"");

            // Fail code 1002 skips all online_conn metrics but still goes to the error dispatcher
            // and is still delivered.
            if(failCode != 1002){
                if (!batchDownload) {
                    String sessionFlag = "online_conn";
                    if (!isRetryingInBackground()) {
                        RdmServiceHelper.onUserAction(sessionFlag, false, 0L, 0L, errorParams, true, false);
                    }
                    // online_conn_all is skipped when background is set and hasRetried is not;
                    // otherwise it is reported.
                    if (isDownloadOnly() && !isBatchMode()) {
                    }else{
                        RdmServiceHelper.onUserAction("online_conn_all", false, 0L, 0L, errorParams, true, false);
                    }
                } else {
                    RdmServiceHelper.onUserAction("online_batdownload", false, 0L, 0L, errorParams, true, false);
                }

                // online_conn_first failures are counted only when no response arrived, so a
                // failure while parsing does not count as a first-connection failure.
                if(!isConnected &&(!batchDownload) && (!isRetryingInBackground())){
                    RdmServiceHelper.onUserAction("online_conn_first", false, 0L, 0L, errorParams, true, false);
                }
                if(isForegroundRequest()){
                    RdmServiceHelper.onUserAction("online_conn_foreground", false, 0L, 0L, errorParams, true, false);
                }
                if(isRetryingInBackground()){
                    RdmServiceHelper.onUserAction("online_conn_background_retry", false, 0L, 0L, errorParams, true, false);
                }
            }

            ReportBuilder builder = new ReportBuilder();
            builder.setException(e.toString())
                    .setTime(System.currentTimeMillis())
                    .setEvent("online_read")
                    .setSourceId(sourceId)
                    .setBookInfo(OnlineTagUtils.getTagInfo(mark, null))
                    .setUrl(reqUrl);

            ReportDispatcher.getInstance().report(builder);

            // A fresh result is used instead of errorInfo so no partly parsed data reaches the
            // view with the error.
            ReadOnlineResult mResult = new ReadOnlineResult();
            mResult.setChapterIds(chapterIds);
            mResult.setErrorMsg(ImmerseUtils.getErrorMessage(e, failCode));
            mResult.setErrorCode(failCode);
            Log.e("OnlineWorker", "OnlineWorker"+  " failCode : " + failCode + " errorMsg : " + ImmerseUtils.getErrorMessage(e,failCode));
            deliverResult(mResult);
            // Receives the same info object obtained before the request; it is null when obtain
            // itself threw.
            ReadInfoManager.getInstance().onRequestFailed(info);
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e3) {
                    Log.printErrStackTrace("OnlineWorker", e3, null, null);
                }
        }
    }




    /**
     * Queries the server for the user's available coupons, takes the first one, and writes the
     * chosen coupon into both errorInfo and mark. Any exception is only logged, so run goes on to
     * the chapter request with whatever values mark already has.
     */
    public final void fetchAvailableCoupons(ReadOnlineResult errorInfo) {
        InputStream is = null;
        try {
            String result , displayName="";
            long instId=0L;
            int type=0;
            int usePeriod = 0;
            int propCount = 0 ;
            String url = StringConstants.PROPS_SERVER_URL + "props/queryAvailableCoupons";
                is = HttpClient2.get(url, null).body().byteStream();

                result = StreamUtils.readString(is);
                // An empty reply skips parsing but still runs the code below with instId 0, so the
                // coupon fields in mark are cleared to the defaults.
                if (result != null && result.length() > 0) {

                    JSONObject jsonObj = new JSONObject(result);
                    JSONObject body = jsonObj.optJSONObject("body");
                    if (body != null && body.length() != 0) {
                        JSONArray availableProps = body.optJSONArray("availableProps");
                        if (availableProps != null && availableProps.length() > 0) {
                            // Only the first entry of availableProps is used; any later coupons
                            // are ignored.
                            JSONObject availableProp = availableProps.optJSONObject(0);
                            propCount = availableProp.optInt("propCount",0);
                            instId = availableProp.optLong("instId",0L);
                            displayName = availableProp.optString("propName", "");
                            type = availableProp.optInt("type", 0);
                            usePeriod = availableProp.optInt("usePeriod", 0);
                        }
                        // lastProp is read independently of availableProps and only updates
                        // couponBeginTime when present and non-empty.
                        JSONObject lastProp = body.optJSONObject("lastProp");
                        if (lastProp != null && lastProp.length() > 0){
                            couponBeginTime =  lastProp.optLong("aviBeginTime", 0L);
                        }
                    } else {
                        // A missing or empty body leaves mark and errorInfo untouched.
                        return;
                    }
                }
            // With the global auto-buy switch on and a real coupon found, single-chapter requests
            // adopt that coupon for auto use in mark.
            if(!batchDownload && SettingsStore.UserConfig.getGlobalAutoBuySwitcher() == 1 && instId> 0){
                mark.setAutoCoupon(true);
                mark.setCouponId(instId);
                mark.setCouponName(displayName);
                mark.setCouponType(type);
                mark.setCouponDay(usePeriod);
            }
            // Runs before the type-1 reset below, so the tip decision sees the auto-coupon flag as
            // set just above.
            applyCouponState(errorInfo, instId);
            // A type-1 coupon is not used automatically here: auto-coupon is turned off and the
            // values are reset to type 2 with id 0 and an empty name.
            if (mark.isAutoCoupon() && type == 1) {
                mark.setAutoCoupon(false);
                type = 2;
                instId = 0;
                displayName="";
            }
            // A coupon id of -1 in mark while a coupon exists keeps mark's own selection; an empty
            // stored name falls back to a fixed label.
            if (mark.getCouponId() == -1 && instId> 0) {
                instId = mark.getCouponId();
                String name = mark.getCouponName();
                displayName =  TextUtils.isEmpty(name) ?"不使用优惠券":name;
                type = mark.getCouponType();
                usePeriod = mark.getCouponDay();
            }
            // The same five values go to errorInfo for the view and back into mark for the next
            // request, so the two stay in step.
            errorInfo.propCount = propCount;
            errorInfo.couponId = instId;
            errorInfo.couponName = displayName;
            errorInfo.couponType = type;
            errorInfo.couponDay = usePeriod;

            mark.setCouponId(instId);
            mark.setCouponName(displayName);
            mark.setCouponType(type);
            mark.setCouponDay(usePeriod);

        } catch (Exception e) {
            Log.printErrStackTrace("OnlineWorker", e, null, null);
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.printErrStackTrace("OnlineWorker", e, null, null);
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Decides whether the view should show a new-coupon tip, using couponBeginTime from the last
     * coupon query and mark's last coupon id as a seen marker.
     */
    public final void applyCouponState(ReadOnlineResult mResult, long newCouponId) {
        Log.d("TAG", "getRequestContent: newCouponId===" + couponBeginTime);
        Log.d("TAG", "getRequestContent: tag.getLastCouponId()===" + mark.getLastCouponId());
        boolean autoPayFlag;
        // With the global check level at 1 the global auto-buy switch decides auto-pay; at any
        // other level mark's own auto-pay flag does.
        if (1 == SettingsStore.UserConfig.getGlobalAutoBuyCheckEnable()) {
            autoPayFlag =  1 == SettingsStore.UserConfig.getGlobalAutoBuySwitcher();
        } else {
            autoPayFlag =  mark.getAutoPay();
        }
        // With auto-pay on and a coupon newer than the last one seen, for example begin time 500
        // against a stored 300, auto-pay and auto-coupon are turned off, the new coupon is stored,
        // and the marker moves to 500 so the tip appears only once.
        if (couponEnabled && autoPayFlag && !mark.isAutoCoupon()&& couponBeginTime != 0 && mark.getLastCouponId() < couponBeginTime) {
            mark.setAutoPay(false);
            mark.setAutoCoupon(false);
            mark.setCouponId(newCouponId);
            mark.setLastCouponId(couponBeginTime);
            mResult.setCouponBeginTime(couponBeginTime);
            mResult.setShowCouponTip(true);
        } else{
            mResult.setShowCouponTip(false);
        }
        // With auto-pay off the tip is shown whenever no marker was ever stored, and the marker is
        // not updated, so it keeps showing until the branch above sets one.
        if (couponEnabled && !autoPayFlag && !mark.isAutoCoupon() && couponBeginTime != 0 && mark.getLastCouponId() == 0) {
            mResult.setCouponBeginTime(couponBeginTime);
            mResult.setShowCouponTip(true);
        }
    }



    /**
     * Builds the chapter request as plain JSON, encrypts it and wraps the result as an object with
     * encryptKey and encryptValue. Returns an empty string if any step throws.
     */
    public final String buildRequestContent(boolean isTsFeeBuy, PageReadInfo info) {
        String result ="";
        try {
            JSONObject json = new JSONObject();
            json.put("bookId", mark.getBookId());
            json.put("c_platform", PlatformConstants.platform);
            json.put("usepreview", 1);
            json.put("type", 0);
            json.put("tafauth", 1);
            json.put("time", System.currentTimeMillis());
            json.put("sex", CommonConfig.getWebUserLike());
            json.put("id", SysDeviceUtils.getDeviceId2());
            json.put("turnPageMode", CommonConfig.getAnimMode());

            // Tells the server whether scids is an explicit chapter list or a single chapter with
            // an optional range.
            if (batchDownload) {
                json.put("batchDownload", 1);
            } else {
                json.put("batchDownload", 0);
            }

            boolean checkCouponFlag = false ;
            boolean checkAutoPayFlag = false ;

            int checkLevel = SettingsStore.UserConfig.getGlobalAutoBuyCheckEnable() ;

            // Both branches add autocoupon under the same rule and differ only in where the
            // auto-pay choice comes from: the global switch at check level 1, mark's own flag
            // otherwise.
            if (checkLevel == 1) {

                // Auto-coupon needs a type-2 coupon in mark, a single-chapter request, and no
                // coupon already redeemed in run.
                if (mark.isAutoCoupon() && mark.getCouponType() == 2 && !batchDownload && !isTsFeeBuy) {
                    Log.i("autopay", "OnlineWorker" + "  &autocoupon=1");
                    json.put("autocoupon", 1);
                    checkCouponFlag = true ;
                }

                // Help-pay forces autopay on even when the global switch is off; isTsFeeBuy still
                // suppresses it, because the coupon call in run already paid.
                checkAutoPayFlag = (SettingsStore.UserConfig.getGlobalAutoBuySwitcher() == 1 ) || mark.isTsHelpPay();

                if (checkAutoPayFlag &&!isTsFeeBuy)  {
                    Log.i("autopay", "OnlineWorker" + "  &autopay=1");
                    json.put("autopay", 1);
                    checkCouponFlag = true ;
                }

            } else {

                if (mark.isAutoCoupon() && mark.getCouponType() == 2 && !batchDownload && !isTsFeeBuy) {
                    Log.i("autopay", "OnlineWorker" + "  &autocoupon=1");
                    json.put("autocoupon", 1);
                    checkCouponFlag = true ;
                }

                // Same as the check-level-1 rule, except mark's own auto-pay flag stands in for
                // the global switch.
                checkAutoPayFlag = mark.getAutoPay() || mark.isTsHelpPay() ;

                if (checkAutoPayFlag &&!isTsFeeBuy)  {
                    Log.i("autopay", "OnlineWorker" + "  &autopay=1");
                    json.put("autopay", 1);
                    checkCouponFlag = true ;
                }
            }

            // The flag is set when autocoupon or autopay was added and is handed on so that paying
            // requests ask for only the current chapter.
            String scids = buildScids(info, checkCouponFlag);
            json.put("scids", scids);
            boolean flag = false;
            // readAdType is added only when reading ads are enabled for the channel and the rule
            // with id 27 loads.
            if(ChannelChecker.isReadAdEnabled()){
                if (AdRuleLoader.loadRuleSync(27L) != null) {
                    flag = true;
                }
            }
            if (flag) {
                json.put("readAdType", 1);
            }
            putRelatedAdPosition(json);
            result = json.toString();
            // Only the encrypted form is sent; the plain JSON is written only to the logs.
            EncryptKVBean kvBean = ParamEncryptor.encryptParams(result);
            JSONObject json2 = new JSONObject();
            json2.put("encryptKey", kvBean.getEncryptKey());
            json2.put("encryptValue", kvBean.getEncryptValue());
            String contentTmp = json2.toString();
            Log.d("OnlineWorker", "getRequestContent originContent: " + result);
            Log.d("OnlineWorker", "getRequestContent encryptContent: " + contentTmp);
            BuglyLog.i("OnlineWorker", "getRequestContent originContent: " + result);
            result = contentTmp;
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Builds the scids value: the fetch chapter id, optionally followed by a dash and a later
     * chapter id as a range, or the selected ids in batch mode.
     */
    public final String buildScids( PageReadInfo info, boolean checkAutoPayFlag) {
        String scids = "";
        if (!batchDownload) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(mark.getFetchChapterId());
            boolean hasVideoAdvRemainTime = AdLogicManager.getInstance().isEnabled();
            // A range is added only when the video-ad manager is disabled and no auto-pay or
            // auto-coupon was requested, so a paying request never buys more than one chapter.
            if (!hasVideoAdvRemainTime && !checkAutoPayFlag) {
                // Fast readers get five chapters ahead: fetch chapter 10 becomes 10-15; a retried
                // request stays at 10.
                if (info.isFastReader()) {
                    if (!hasRetried) {
                        buffer.append("-");
                        buffer.append(mark.getFetchChapterId() + 5);
                    }
                } else {
                    // Normal readers get three ahead only past chapter 1: fetch chapter 10 becomes
                    // 10-13, while chapter 1 stays 1.
                    if (mark.getFetchChapterId() > 1) {
                        if (!hasRetried) {
                            buffer.append("-");
                            buffer.append(mark.getFetchChapterId() + 3);
                        }
                    }
                }
            }
            scids = buffer.toString();
        } else {
            scids = CommonUtility.listToString(chapterIds);
        }
        return scids;
    }



    /**
     * Called from run with the parsed VIP state; only a value of 1 causes onFinish, and unlike the
     * notify methods there is no callback null check.
     */
    public void handleFailCode(int code) {

        if (code == 1) {
            callback.onFinish();
        }
    }


    /**
     * Only the result is passed to the view, and this worker is passed as itself; the worker
     * parameter is not used.
     */
    public void notifyResult( ReadOnlineResult result, OnlineWorker worker){
        if(callback != null) {
            callback.onDataLoaded(mark, result, this);
        }
    }
    /**
     * Used for logic codes -11 and -3, which are handed on without an error message.
     */
    public void notifyResultReady( ReadOnlineResult result){
        if(callback != null) {
            callback.onResultReady(mark, result);
        }
    }

    /**
     * Used when payment is needed; the view also receives the current global auto-buy switch
     * value.
     */
    public void notifyVipResult( ReadOnlineResult result){
        if(callback != null) {
            callback.onLoadError(mark, result, SettingsStore.UserConfig.getGlobalAutoBuySwitcher());
        }
    }

    /**
     * The single path through which every error and coupon failure reaches the view.
     */
    public final void deliverResult( ReadOnlineResult result){
         this.notifyResult(result, this);
    }


    /**
     * Errors from the view are logged and swallowed so they cannot reach run's catch and produce a
     * second, error result.
     */
    public void notifyFilesReady(List<ReadOnlineFile> files) {
        try {
            if(callback != null) {
                callback.onFilesLoaded(files);
            }
        }catch (Throwable err){
            Log.printErrStackTrace("OnlineWorker", err, null, null);
            err.printStackTrace();
        }
    }

    /**
     * Guarded like notifyFilesReady, so a failure in the view after a successful load is not
     * reported as a request failure.
     */
    public void notifyBookUpdated(){
        try {
            if(callback != null) {
                callback.onMarkChanged(mark);
            }
        }catch (Throwable err){
            Log.printErrStackTrace("OnlineWorker", err, null, null);
            err.printStackTrace();
        }
    }

    public void showMessage( String message) {
        if(callback != null) {
            callback.showToast(message);
        }
    }


    /**
     * Failure handling for the two coupon calls in run: records metrics, sends an error report
     * including sessionId, and delivers an error result so the view is not left waiting.
     */
    public void reportConnectionError(Exception e, String reqUrl, boolean isConnected) {
        Map params = new HashMap();
        params.put("Exception", e.toString() + " || " + e.getMessage());
        params.put("url", reqUrl);
        params.put("conn", String.valueOf(isConnected));

        int failCode =  ImmerseUtils.getFailCode(e);
        params.put("param_FailCode",failCode+"");

        // The flag rules match run's catch, except that online_conn_all is never reported from
        // here.
        if (failCode != 1002) {
            if (!batchDownload) {
                String sessionFlag = "online_conn";
                if (!isRetryingInBackground()) {
                    RdmServiceHelper.onUserAction(sessionFlag, false, 0L, 0L, params, true, false);
                }
            } else {
                RdmServiceHelper.onUserAction("online_batdownload", false, 0L, 0L, params, true, false);
            }
            if(!isConnected &&(!batchDownload) && (!isRetryingInBackground())){
                RdmServiceHelper.onUserAction("online_conn_first", false, 0L, 0L, params, true, false);
            }
            if(isForegroundRequest()){
                RdmServiceHelper.onUserAction("online_conn_foreground", false, 0L, 0L, params, true, false);
            }
            if(isRetryingInBackground()){
                RdmServiceHelper.onUserAction("online_conn_background_retry", false, 0L, 0L, params, true, false);
            }
        }

        ReportBuilder builder = new ReportBuilder();
        builder.setException(e.toString())
                .setTime(System.currentTimeMillis())
                .setEvent("online_read")
                .setSourceId(sourceId)
                .setSessionId(sessionId)
                .setBookInfo(OnlineTagUtils.getTagInfo(mark,null))
                .setUrl(reqUrl);
        ReportDispatcher.getInstance().report(builder);

        // Built like the result in run's catch, so the view handles coupon-call failures and
        // chapter-request failures the same way.
        ReadOnlineResult mResult = new ReadOnlineResult();
        mResult.setChapterIds(chapterIds);
        mResult.setErrorMsg(ImmerseUtils.getErrorMessage(e, failCode));
        mResult.setErrorCode(failCode);
        Log.e("OnlineWorker", "OnlineWorker"+  " failCode : " + failCode + " errorMsg : " + ImmerseUtils.getErrorMessage(e,failCode));
        deliverResult(mResult);
    }

    /**
     * Moves each downloaded chapter file to its final name from mark.getZipFileName and records
     * the chapter as saved. It is static and synchronized, so renames from all workers run one at
     * a time.
     */
    public static synchronized boolean renameChapterFiles(ReadOnlineResult info, Mark mark) throws IOException {

        for (ReadOnlineFile tag : info.getFileList()) {
            String newFile = mark.getZipFileName(tag.getChapterId());
            File file = new File(newFile);
            File newDestFile = tag.getDestFile();
            // Entries without a destination file are skipped and not recorded as saved.
            if (newDestFile != null) {
                if (!newDestFile.renameTo(file)) {
                    throw new IOException("rename failed: " + newFile);
                }
                BookChapterStore.onChapterSaved(mark,tag.getChapterId());
            }
        }

        // Reached only when every rename succeeded; the first failed rename throws, and renames
        // already done stay in place.
        return true;
    }

    /**
     * Adds relatedAdPosition: the string form of 91 when that rule loads, otherwise an empty
     * string, so the key is present either way; a put failure is only logged.
     */
    public final void putRelatedAdPosition( JSONObject json) {
        String relatedAdPosition = "";
		if (AdRuleLoader.loadRuleSync(91L) != null) {
			relatedAdPosition = String.valueOf(91L);
		}

        try {
            json.put("relatedAdPosition", relatedAdPosition);
        } catch (JSONException e) {
            Log.printErrStackTrace("OnlineWorker", e, null, null);
        }

    }
}
