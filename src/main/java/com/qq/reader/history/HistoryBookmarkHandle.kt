/*
 * Decides, when a screen of the app comes up, whether to reopen the last book or audiobook at once
 * or to show a dismissable bar offering to continue it or the last short video.
 * onActivityStateChanged records exit state, timestamps, listening time and audio progress in
 * BookmarkPrefs as activities change. Later, showGuideDelayed posts handleGuideTrigger, which
 * needs guideReady set through setGuideReady, loads thresholds from Config and then either opens
 * the reader or builds a guide bar. Each bar gets its mark or video and a cover tint color on the
 * IO scheduler, then builds and shows the view on the main thread. The single snackBar field, the
 * guide flags and the threshold fields are shared across all of these paths, and resetGuideState
 * clears the flags after each guide.
 */
package com.qq.reader.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.settings.SettingsStore as Config
import app.config5.AppEnvironment
import app.audio3.AudioPlayController
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.heytap.nearx.widget.ReaderCustomSnackBar
import com.hongxiu.book.R
import com.qq.reader.OpenBook
import com.qq.reader.activity.MainActivity
import com.qq.reader.activity.ProfileFragment
import com.qq.reader.activity.ReaderBaseActivity
import com.qq.reader.activity.ReaderPageActivity
import com.qq.reader.audiobook.detailpage.AudioBookDetailActivity
import com.qq.reader.audiobook.player.AudioBookPlayActivity
import com.qq.reader.bookhandle.db.handle.BookmarkHandle
import com.qq.reader.bookhandle.db.handle.LocalSaveLastBookmarkHandle
import com.qq.reader.common.mark.Mark
import com.qq.reader.common.monitor.v1.ClickEvent
import com.qq.reader.common.monitor.v1.ExposureEvent
import com.qq.reader.common.utils.ChannelChecker
import com.qq.reader.common.utils.CommonUtility
import com.qq.reader.common.utils.ImageLoader2
import com.qq.reader.core.BaseApplication
import com.qq.reader.core.utils.ValueHolder
import com.qq.reader.module.bookshelf.BookshelfV2FragmentImpl
import com.qq.reader.module.bookstore.dataprovider.fragment.NativeBookStoreConfigStackV2TabFragment
import com.qq.reader.module.bookstore.dataprovider.fragment.ReaderDynamicTabFragment
import com.qq.reader.module.discovery.DiscoveryFragment
import com.qq.reader.privacy.PrivacyDialogs
import com.qq.reader.utils.AndroidUiUtils
import com.qq.reader.utils.ShortVideoHelper
import io.reactivex.functions.Consumer
import com.bumptech.glide.request.target.CustomTarget as BitmapTarget
import com.bumptech.glide.request.transition.Transition as ContentTransition
import io.reactivex.schedulers.Schedulers as IoScheduler
import bookmark.BookmarkPrefs
import mainthread.MainThreadScheduler
import org.json.JSONException
import org.json.JSONObject
import audiobook.playback.PlayContentManager
import app.config6.AppPaths
import extras.ExtraKeys
import app.ad.route.ReaderJumpUtil
import app.ad.route.UrlRouter
import jump.router.ConfigSwitch
import io.reactivex.Observable as TaskChain
import app.elrara.XmlyReporter
import app.xmly.AlbumExposureRecord
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Process-wide holder of the guide state, reached only through the companion's instance because
 * the constructor is private.
 */
class HistoryBookmarkHandle private constructor() {

    /**
     * Lifetime of the guide bar in milliseconds, passed as an Int to ReaderCustomSnackBar.make;
     * 10000 means ten seconds.
     */
    private val snackBarDuration = 10000L
    /**
     * Gate checked by both handleGuideTrigger and showGuideBar; only setGuideReady sets it and
     * resetGuideState clears it, so each guide needs a fresh setGuideReady call.
     */
    private var guideReady = false

    companion object {
        /**
         * Written through setPendingGuideFlag and cleared by resetGuideState together with
         * guideReady.
         */
        private var pendingGuideFlag = false
        /**
         * Becomes true the first time loadGuideConfig runs and is not reset anywhere in this
         * class.
         */
        var guideConfigLoaded = false

        /**
         * Created once on first access, even when several threads reach it at the same time; the
         * type is nullable, but the initializer always returns an object.
         */
        val instance: HistoryBookmarkHandle? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HistoryBookmarkHandle() }

        fun setPendingGuideFlag(flag: Boolean) {
            pendingGuideFlag = flag
        }
    }

    val logTag = "HistoryBookmarkH"

    private var snackBar: ReaderCustomSnackBar? = null
    /**
     * Defaults used until loadGuideConfig overwrites these four values from Config.UserConfig:
     * hours before a direct open shows a tip, the day window for a recent read, and the minimum
     * read time in seconds.
     */
    private var directGuideHours = 24
    private var lastReadWindowDays = 14
    private var singleBookReadSeconds = 300
    /**
     * Copy of the configured video play total time, taken in loadGuideConfig; canShowVideoGuide
     * reads Config directly instead of this field.
     */
    var readSnapshot = 0

    /**
     * Same condition as canShowGuideBar: a recent long read or a recorded video stay.
     */
    fun isGuideEligible(): Boolean = hasRecentLongRead() || hasContinueProgress()
    fun isReadingOrListening(): Boolean = BookmarkPrefs.isExitWhenReadOrListenBook()
    fun getLastReadBookKey() = BookmarkPrefs.getLastBookKey()
    fun getLastReadTimestamp() = BookmarkPrefs.getLastActionTime()
    /**
     * Maps the fragment shown in MainActivity to the page key used in events and in the "jingxuan"
     * channel check. Returns an empty string for a null or other activity, a null fragment or any
     * other fragment type.
     */
    fun getCurrentTabName(activity: Activity?): String {
        var tabName = ""
        if (activity != null && activity is MainActivity) {
            val fragment = activity.getCurrentFragment()
            if (fragment != null) {
                tabName = when (fragment) {
                    is ReaderDynamicTabFragment -> "jingxuan"
                    is NativeBookStoreConfigStackV2TabFragment -> "newClassify"
                    is DiscoveryFragment -> "find"
                    is ProfileFragment -> "mine"
                    is BookshelfV2FragmentImpl -> "Nshelf"
                    else -> ""
                }
            }
        }
        return tabName
    }
    /**
     * True when the activity was started through the router scheme, a non-empty push message, the
     * fromjump flag or the shortcut action, or while ConfigSwitch reports a restriction.
     * handleGuideTrigger then shows the bar instead of opening the reader.
     */
    fun isLaunchedExternally(activity: AppCompatActivity?): Boolean {
        if (activity == null) return false
        val intent = activity.intent
        if (UrlRouter.SCHEME == intent.scheme) return true
        val pushMsg = intent.getStringExtra("pushmsg")
        if (!pushMsg.isNullOrEmpty()) return true
        if (intent.getBooleanExtra("fromjump", false)) return true
        if ("shortcut_sign" == intent.action) return true
        if (ConfigSwitch.isRestricted()) return true
        return false
    }

    /**
     * Passes needGuideInfo as false, so no tip JSON is added to the intent.
     */
    fun openLastMark(context: Context) {
        launchReaderWithMark(context, null, false)
    }

    /**
     * Same as openLastMark, but opts are merged into the intent.
     */
    fun openCurrentReading(context: Context, opts: Bundle?) {
        launchReaderWithMark(context, opts, false)
    }

    /**
     * Called on activity transitions with the remaining activity count. A count of zero after
     * leaving the reader page records that the user left the app while reading.
     */
    fun onActivityStateChanged(activity: Activity, activityCounts: Int) {
        when {
            activity is ReaderPageActivity -> {
                // Only records state while ExtraKeys.isReading is set. The flag is cleared right
                // after, so a second call for the same reader session records nothing.
                if (ExtraKeys.isReading) {
                    BookmarkPrefs.setExitWhenReadOrListenBook(activityCounts == 0)
                    BookmarkPrefs.setLastActionTime(System.currentTimeMillis())
                }
                ExtraKeys.isReading = false
            }
            // Moving from the audio detail page to the play page is not an exit, so nothing is
            // saved.
            activity is AudioBookDetailActivity &&
                BaseApplication.getInstance().getCurrentShowActivity() is AudioBookPlayActivity -> {
                Log.d(logTag, "audio play from detail to play page, skip not save mark")
            }
            else -> {
                val playStatus = AudioPlayController.getInstance().getPlayState()
                Log.d(logTag, "playStatus = $playStatus")
                // Behaviour depends on the player's raw state code: state 0 stamps the time, saves
                // progress and stores the time since the last play; state 1 only saves progress;
                // any other code changes nothing.
                when (playStatus) {
                    0 -> {
                        BookmarkPrefs.setLastActionTime(System.currentTimeMillis())
                        saveCurrentProgress()
                        if (AudioPlayController.getInstance().getLastPlayTimeStamp() > 0) {
                            // Example: last play stamp 1,000,000 and now 1,400,000 give 400,000
                            // ms. That meets the default 300 s threshold used by
                            // hasRecentLongRead.
                            val dur = System.currentTimeMillis() - AudioPlayController.getInstance().getLastPlayTimeStamp()
                            Log.d(logTag, "durationTime $dur")
                            BookmarkPrefs.setStayTimeWhenReadOrListenBook(dur)
                        } else BookmarkPrefs.setStayTimeWhenReadOrListenBook(0L)
                    }
                    1 -> saveCurrentProgress()
                }
            }
        }
    }

    fun setGuideReady(ready: Boolean) {
        guideReady = ready
    }

    /**
     * Clears the exit flag and both guide flags, so no guide fires again until setGuideReady(true)
     * is called.
     */
    private fun resetGuideState() {
        BookmarkPrefs.setExitWhenReadOrListenBook(false)
        guideReady = false
        pendingGuideFlag = false
    }

    /**
     * True when the user left while reading or listening, or when hasRecentLongRead holds. The
     * auto-open path in handleGuideTrigger requires this.
     */
    fun isContinueReadAvailable(): Boolean {
        val isExitWhenReadOrListenBook = isReadingOrListening()
        Log.d(logTag, "isExitWhenReadOrListenBook = $isExitWhenReadOrListenBook")

        val lastReadOrListenBook = hasRecentLongRead()
        Log.d(logTag, "lastReadOrListenBook = $lastReadOrListenBook")

        return isExitWhenReadOrListenBook || lastReadOrListenBook
    }

    /**
     * The dismiss listeners of the bars also set snackBar to null. Nulling it here covers a bar
     * that never got a listener.
     */
    fun dismissSnackBar() {
        snackBar?.dismiss()
        snackBar = null
    }

    /**
     * Synchronized on this instance. It hides the bar first and then flushes BookmarkHandle when
     * that singleton exists.
     */
    @Synchronized
    fun dismissAndClearBookmark() {
        dismissSnackBar()
        if (BookmarkHandle.getInstance() != null) BookmarkHandle.getInstance().flush()
    }

    /**
     * Writes a muted tint of the cover into bgColor[0] and counts the latch down, while the caller
     * waits up to three seconds. The latch is only counted down in onResourceReady. With a null
     * anchor or a load that never delivers a bitmap, the caller waits out the full timeout and
     * bgColor[0] stays 0.
     */
    private fun loadCoverTintColor(isLocalBook: Boolean, coverUrl: String,
                                    anchorView: View?, bgColor: IntArray,
                                    latch: CountDownLatch) {
        if (anchorView == null) return

        if (isLocalBook) {
            // Local books have no remote cover, so the tint comes from the bundled default cover
            // drawable.
            Glide.with(anchorView.getContext()).asBitmap()
                .load(R.drawable.book_default_cover2_local).into(object : BitmapTarget<Bitmap>() {

                override fun onResourceReady(bitmap: Bitmap,
                                              transition: ContentTransition<in Bitmap>?) {
                    // Samples the centre pixel of a 72x72 scaled copy, then forces brightness to
                    // 0.5 and caps saturation at 0.25. Example: pure red, with HSV (0, 1, 1),
                    // becomes (0, 0.25, 0.5), a dark greyish red.
                    val scaled = Bitmap.createScaledBitmap(bitmap, 72, 72, true)
                    val pixel = scaled.getPixel(scaled.getWidth() / 2, scaled.getHeight() / 2)
                    val hsv = FloatArray(3)
                    Color.colorToHSV(pixel, hsv)
                    hsv[2] = 0.5f
                    val s = hsv[1]
                    // Saturation is clamped only when it exceeds 0.25 by at least 0.001. Values up
                    // to about 0.251 are kept.
                    if (s - 0.25 >= 1E-3) hsv[1] = 0.25f
                    val hsvColor = Color.HSVToColor(hsv)
                    bgColor[0] = hsvColor
                    try { latch.countDown() } catch (e: Exception) { e.printStackTrace() }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
            return
        }
        ImageLoader2.loadBitmap(anchorView.context, coverUrl,
            object : BitmapTarget<Bitmap>() {

            override fun onResourceReady(bitmap: Bitmap, transition: ContentTransition<in Bitmap>?) {
                val scaled = Bitmap.createScaledBitmap(bitmap, 72, 72, true)
                val pixel = scaled.getPixel(scaled.getWidth() / 2, scaled.getHeight() / 2)
                val hsv = FloatArray(3)
                Color.colorToHSV(pixel, hsv)
                hsv[2] = 0.5f
                if ((hsv[1]).toDouble() - 0.25 >= 1E-3) hsv[1] = 0.25f
                val hsvColor = Color.HSVToColor(hsv)
                bgColor[0] = hsvColor
                try { latch.countDown() } catch (e: Exception) { e.printStackTrace() }
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /**
     * The channel flag forces the mark's own cover path. Otherwise a positive bookId picks the
     * audio cover URL for type 4 or the icon URL for other types, and a bookId of zero or less
     * gives an empty URL.
     */
    private fun resolveCoverUrl(mark: Mark): String {
        if (ChannelChecker.useMarkCoverPath()) return mark.coverPath
        return if (mark.bookId > 0) {
            if (mark.type == 4) {
                CommonUtility.getAudioCoverUrlByBid(mark.bookId, 4)
            } else {
                CommonUtility.getMatchIconUrlByBid(mark.bookId)
            }
        } else ""
    }

    /**
     * Looks up the mark in order: the bookmark store by the last book key, then by id, then the
     * last mark JSON saved in BookmarkPrefs. A JSON parse exception is printed and null is
     * returned.
     */
    fun findCurrentMark(): Mark? {
        var currentMark: Mark? = null
        val lastReadBookKey = getLastReadBookKey()

        // With an empty key both store lookups are skipped and only the JSON fallback is tried.
        if (!TextUtils.isEmpty(lastReadBookKey)) {
            currentMark = BookmarkHandle.getInstance().findMark(lastReadBookKey, true)
            if (currentMark == null) {
                currentMark = BookmarkHandle.getInstance().findMarkById(lastReadBookKey)
            }
        }

        if (currentMark == null) {
            try {
                val markString = BookmarkPrefs.getLastMarkJson()
                currentMark = Gson().fromJson(markString, Mark::class.java)
            } catch (e: Exception) { e.printStackTrace() }
        }
        return currentMark
    }

    /**
     * Both conditions must hold: the last action falls inside the day window, and the stored stay
     * time reaches the minimum. With the defaults, the window is 14 × 86,400,000 = 1,209,600,000
     * ms and the minimum is 300,000 ms. A read 3 days ago with a 400,000 ms stay passes; a 200,000
     * ms stay fails.
     */
    fun hasRecentLongRead(): Boolean {
        val lastActionTime = getLastReadTimestamp()
        val curTime = System.currentTimeMillis()
        val stayTime = BookmarkPrefs.getStayTimeWhenReadOrListenBook()
        Log.d(logTag, "getStayTimeWhenReadOrListenBook = $stayTime")

        val lastReadActionTime = lastReadWindowDays * 24 * 3600L * 1000L
        val singleBookDuration = singleBookReadSeconds * 1000
        val isTimeValid = curTime - lastActionTime <= lastReadActionTime
        val isDurationEnough = stayTime >= singleBookDuration

        Log.d(logTag, "<= lastReadActionDays = $isTimeValid")
        Log.d(logTag, ">= singleBookReadDuration = $isDurationEnough")
        Log.d(logTag, "singleBookReadDuration = $singleBookReadSeconds")
        return isTimeValid && isDurationEnough
    }

    /**
     * Builds the event ext info as JSON text holding the mark's category id as "cid" and its start
     * point as "pageNum".
     */
    private fun buildPageExtra(mark: Mark): String {
        val jsonObj = JSONObject()
        return try {
            jsonObj.put("cid", mark.categoryID)
            jsonObj.put("pageNum", mark.startPoint)
        } catch (e: JSONException) { e.printStackTrace() }.toString()
    }

    /**
     * The channel id is only reported when the current tab is "jingxuan"; every other tab gets an
     * empty string.
     */
    private fun getLastChannelIfJingxuan(activity: Activity?): String {
        return if ("jingxuan" == getCurrentTabName(activity)) Config.getLastChannelId() else ""
    }

    /**
     * Opens the reader with tip info allowed, then reports the exposure. Guide state "2" means the
     * user did not exit while reading, which also sets the direct-opened pref. Otherwise the state
     * is "1" or "0" from isContinueReadAvailable.
     */
    private fun openReaderDirectly(activity: ReaderBaseActivity?) {
        Log.d(logTag, "直接打开阅读页，或者听书页")
        activity?.let { launchReaderWithMark(it, null, true) }

        val eventExtra: String
        if (!isReadingOrListening()) {
            BookmarkPrefs.setDirectOpened(true)
            eventExtra = "2"
        } else {
            eventExtra = if (isContinueReadAvailable()) "1" else "0"
        }

        val currentMark = findCurrentMark()
        currentMark?.let {
            ExposureEvent.Builder("reading").setUiName("keepReadBar")
                .setEventName("reading_" + getGuideKey(it) + "_keepReadBar_shown")
                .setDataType(getGuideKey(it)).setDataId(it.id)
                .setExtInfo(buildPageExtra(it)).setBookType(getBookTypeTag(it)).setGuideState(eventExtra)
                .addParam("album_id", if (it.isXmly == 1) it.cpadId else "").build().report()
            reportListenProgress(it)
        }

        // Reset runs last, so the exposure above still sees the exit flag through
        // isContinueReadAvailable.
        resetGuideState()
    }

    /**
     * Defers the trigger by 100 ms on the activity's handler. If the handler is null, nothing runs
     * and the callback is never called.
     */
    fun showGuideDelayed(activity: ReaderBaseActivity?, anchorView: View?,
                              callback: AndroidUiUtils.ResultCallback?) {
        if (activity == null || anchorView == null) {
            Log.i(logTag, "activity is null or anchor is null")
            return
        }
        val handler = activity.getHandler()
        handler?.postDelayed({
            handleGuideTrigger(callback, activity, anchorView)
        }, 100L)
    }

    /**
     * Without guideReady it fails at once. Otherwise it loads thresholds before any check, so
     * eligibility uses the current Config values and not the field defaults.
     */
    private fun handleGuideTrigger(callback: AndroidUiUtils.ResultCallback?, activity: ReaderBaseActivity, view: View) {
        if (!guideReady) {
            callback?.onFailed()
            return
        }
        loadGuideConfig()
        // The auto-open needs every condition: an internal launch, no privacy dialog, the
        // quick-read user setting, and continue-read availability. If any fails, the bar path is
        // used instead.
        if (!isLaunchedExternally(activity) && !PrivacyDialogs.isPrivacyFragmentShowing()
            && Config.UserConfig.isQuickReadRecentBook() && isContinueReadAvailable()) {
            openReaderDirectly(activity)
        } else {
            Log.d(logTag, "弹出继续阅读的提示框")
            // An already visible bar counts as success and is not rebuilt.
            if (snackBar != null && snackBar!!.isShowing()) {
                callback?.onSuccess()
                return
            }
            showGuideBar(activity, view, callback)
        }
    }

    /**
     * Audio marks never get the tip. Read marks get it once the time since the last action reaches
     * directGuideHours. Example: with 24 h (86,400,000 ms), a read 30 h ago gives true and one 2 h
     * ago gives false.
     */
    private fun shouldTipUser(isListenBook: Boolean): Boolean {
        if (isListenBook) return false
        val lastActionTime = getLastReadTimestamp()
        val curTime = System.currentTimeMillis()
        val durationTime = curTime - lastActionTime
        val directGuideInterval = directGuideHours * 3600L * 1000L
        val isShowTipsUserBar = durationTime >= directGuideInterval
        Log.d(logTag, "isShowTipsUserBar = $isShowTipsUserBar , durationTime = $durationTime " +
                ", directGuideInterval = $directGuideHours")
        return isShowTipsUserBar
    }

    /**
     * The video bar wins only if the video stay is newer than the last read action, the stayed
     * time exceeds the configured total (seconds × 1000) and a video id is stored.
     */
    private fun canShowVideoGuide(): Boolean =
        hasContinueProgress()
        && Config.UserConfig.getLastStayPlayVideoTime() > getLastReadTimestamp()
        && Config.UserConfig.getLastStayPlayVideoTotalTime() > Config.UserConfig.getLastVideoPlayTotalTime().times(1000L)
        && !TextUtils.isEmpty(Config.UserConfig.getLastStayPlayVideoId())

    /**
     * True when the feed-video type is enabled and some video stay time was recorded.
     */
    fun hasContinueProgress(): Boolean =
        Config.UserConfig.isShowFeedVideoType()
        && Config.UserConfig.getLastStayPlayVideoTime() > 0L

    private fun canShowGuideBar(): Boolean = hasRecentLongRead() || hasContinueProgress()

    /**
     * An ineligible guide is reset and reported as failed. guideReady is checked again here before
     * one of the two bar builders runs.
     */
    private fun showGuideBar(context: AppCompatActivity, anchor: View, callback: AndroidUiUtils.ResultCallback?) {
        val isNeedShow = canShowGuideBar()
        Log.d(logTag, "isNeedShowGuideBar = $isNeedShow")
        if (!isNeedShow) {
            resetGuideState()
            callback?.onFailed()
            return
        }
        if (!guideReady) { callback?.onFailed(); return }
        if (canShowVideoGuide()) {
            showVideoGuideBar(anchor, context, callback)
        } else {
            showReadGuideBar(anchor, context, callback)
        }
    }

    /**
     * Notifies the bookshelf fragment, when it is the visible one, that the bar is showing.
     */
    private fun refreshBookshelfTab(activity: Activity?) {
        if (activity == null || activity !is MainActivity) return
        val fragment = activity.getCurrentFragment() ?: return
        if (fragment is BookshelfV2FragmentImpl) fragment.onGuideBarShown()
    }

    /**
     * Counterpart used on dismiss, limited to an active MainActivity. Any exception is only
     * logged.
     */
    private fun refreshBookshelfAfterResume(activity: Activity?) {
        try {
            if (activity != null && activity is MainActivity && activity.isActive()) {
                val fragment = activity.getCurrentFragment()
                if (fragment != null && fragment is BookshelfV2FragmentImpl) {
                    fragment.onGuideBarDismissed()
                }
            }
        } catch (e: Exception) { Log.d(logTag, e.toString()) }
    }

    /**
     * The map runs on the IO scheduler because it blocks up to three seconds on the tint latch.
     * The video is wrapped in ValueHolder so a missing video can travel down the chain as an empty
     * value. If the activity is finishing or no video is found, the callback is never called.
     */
    fun showVideoGuideBar(anchor: View, context: AppCompatActivity, callback: AndroidUiUtils.ResultCallback?) {
        val bgColor = IntArray(1)
        TaskChain.just("")
            .observeOn(IoScheduler.io())
            .map { s ->
                val videoInfo = ShortVideoHelper.getVideoById(Config.UserConfig.getLastStayPlayVideoId())
                if (videoInfo != null) {
                    val latch = CountDownLatch(1)
                    try { loadCoverTintColor(false, videoInfo.coverUrl, anchor, bgColor, latch); latch.await(3, TimeUnit.SECONDS) }
                    catch (e: Exception) { e.printStackTrace() }
                }
                ValueHolder(videoInfo)
            }
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(Consumer { optional ->
                val videoInfo = optional.value
                if (context.isFinishing) return@Consumer
                if (videoInfo == null) return@Consumer
                // The same stat map is attached to the exposure and to both click events, so they
                // share the episode, video id and title.
                val stat = HashMap<String, String>()
                stat["lastpid"] = videoInfo.index.toString()
                stat["lastvid"] = videoInfo.vcid
                stat["playletname"] = videoInfo.videoTitle

                val snackBarView = LayoutInflater.from(context).inflate(R.layout.continue_read_guide_bar, null)
                snackBarView.findViewById<View>(R.id.iv_play_icon)!!.setVisibility(View.VISIBLE)
                val tvBookName = snackBarView.findViewById<TextView>(R.id.tv_book_name)!!
                val tvBookChapter = snackBarView.findViewById<TextView>(R.id.tv_book_chapter)!!
                val ivBookCover = snackBarView.findViewById<ImageView>(R.id.iv_book_cover)!!
                val ivClose = snackBarView.findViewById<ImageView>(R.id.iv_close)!!
                val btnContinueRead = snackBarView.findViewById<TextView>(R.id.tv_continue_read)!!

                btnContinueRead.setText("继续看剧")
                tvBookName.text = videoInfo.videoTitle
                // Episode index 0 is shown as episode 1; other indexes are shown unchanged.
                tvBookChapter.text = if (videoInfo.index == 0) "上次看到 第 1 集" else "上次看到 第 ${videoInfo.index} 集"
                ImageLoader2.loadImage(ivBookCover, videoInfo.coverUrl)

                ivClose.setOnClickListener {
                    dismissSnackBar()
                    ClickEvent.Builder("jingxuan")
                        .setChannelId(Config.getLastChannelId())
                        .setUiName("keepwatchbar").setDataType("guidepid")
                        .setDataId(videoInfo.vdid).setExtInfo("2").setExtMap(stat).build().report()
                }
                // The button and the whole bar share this listener, so tapping anywhere except
                // close opens the video at the saved time.
                val clickJump = View.OnClickListener {
                    ReaderJumpUtil.openShortVideo(context, null, videoInfo.vdid, videoInfo.vcid, videoInfo.currentTime, 100011)
                    dismissSnackBar()
                    ClickEvent.Builder("jingxuan")
                        .setChannelId(Config.getLastChannelId())
                        .setUiName("keepwatchbar").setDataType("guidepid")
                        .setDataId(videoInfo.vdid).setExtInfo("1").setExtMap(stat).build().report()
                }
                btnContinueRead.setOnClickListener(clickJump)
                snackBarView.setOnClickListener(clickJump)

                // Any previous bar is dismissed before a new one is made, so snackBar only ever
                // refers to one bar.
                dismissSnackBar()
                snackBar = ReaderCustomSnackBar.make(anchor, snackBarDuration.toInt(), true)
                snackBar?.setContentView(snackBarView)

                // A zero color means no tint arrived before the timeout, and the bar keeps its
                // default background.
                if (bgColor[0] != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) snackBar?.setForceDarkAllowed(true)
                    snackBar?.setBackgroundResource(R.drawable.base_card_bg_rect_radius_16dp)
                    snackBar?.setBackgroundTintList(ColorStateList.valueOf(bgColor[0]))
                }

                // The bar is shown only for a live activity. The float ball stays blocked until
                // the dismiss listener clears the flag.
                if (!context.isFinishing && !context.isDestroyed) {
                    showContinueDialog(context, anchor)
                    AppEnvironment.floatBallBlocked = true
                    refreshBookshelfTab(context)
                }

                ExposureEvent.Builder("jingxuan")
                    .setChannelId(Config.getLastChannelId())
                    .setUiName("keepwatchbar").setDataType("guidepid")
                    .setDataId(videoInfo.vdid)
                    .setExtMap(stat).build().report()
                // On dismiss the guide state is reset and the callback gets onFailed. A caller can
                // therefore see onSuccess below and onFailed later for the same bar.
                snackBar?.setOnDismissListener {
                    resetGuideState()
                    callback?.onFailed()
                    refreshBookshelfAfterResume(context)
                    AppEnvironment.floatBallBlocked = false
                    snackBar = null
                }
                callback?.onSuccess()
            }, Consumer { e ->
                Log.e(logTag, "handleContinueReadGuideBar...", e)
                callback?.onFailed()
            })
    }

    /**
     * Same flow as showVideoGuideBar, but driven by findCurrentMark. Type 4 marks use the audio
     * layout, type 1 (local) marks use the bundled cover, and the bar is tagged "read" for
     * refreshGuideBarIfRead.
     */
    fun showReadGuideBar(anchor: View, context: AppCompatActivity, callback: AndroidUiUtils.ResultCallback?) {
        val bgColor = IntArray(1)
        TaskChain.just("")
            .observeOn(IoScheduler.io())
            .map { s ->
                val mark = findCurrentMark()
                if (mark != null) {
                    val latch = CountDownLatch(1)
                    try { loadCoverTintColor(mark.type == 1, resolveCoverUrl(mark), anchor, bgColor, latch); latch.await(3,
                        TimeUnit.SECONDS) }
                    catch (e: Exception) { e.printStackTrace() }
                }
                ValueHolder(mark)
            }
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(Consumer { optional ->
                val mark = optional.value
                if (context.isFinishing) return@Consumer
                if (mark == null) return@Consumer

                val usingAudioBar = mark.type == 4
                val snackBarView = if (usingAudioBar) {
                    LayoutInflater.from(context).inflate(R.layout.continue_read_audio_guide_bar, null)
                } else {
                    LayoutInflater.from(context).inflate(R.layout.continue_read_guide_bar, null)
                }
                val tvBookName = snackBarView.findViewById<TextView>(R.id.tv_book_name)!!
                val tvBookChapter = snackBarView.findViewById<TextView>(R.id.tv_book_chapter)!!
                val ivBookCover = snackBarView.findViewById<ImageView>(R.id.iv_book_cover)!!
                val ivClose = snackBarView.findViewById<ImageView>(R.id.iv_close)!!
                val btnContinueRead = snackBarView.findViewById<View>(R.id.tv_continue_read)!!

                tvBookName.text = mark.bookName
                val chapterText = mark.chapterName
                // Falls back to the percent string when the chapter name is null or empty.
                tvBookChapter.text = if (chapterText.isNullOrEmpty()) mark.percentStr else chapterText
                if (mark.type == 1) ivBookCover.setImageResource(R.drawable.book_default_cover2_local)
                else ImageLoader2.loadImage(ivBookCover, resolveCoverUrl(mark))

                ivClose.setOnClickListener {
                    dismissSnackBar()
                    ClickEvent.Builder(getCurrentTabName(context))
                        .setChannelId(getLastChannelIfJingxuan(context))
                        .setUiName("keepReadBar")
                        .setEventName(getEventKey(context, "_close_keepReadBar_clicked"))
                        .setDataType("close")
                        .setDataId(mark.id).setExtInfo(buildPageExtra(mark)).setBookType(getBookTypeTag(mark))
                        .build().report()
                }

                // Opens the reader without tip info, then hides the bar and reports the click with
                // the guide key of the mark type.
                btnContinueRead.setOnClickListener {
                    openLastMark(context)
                    dismissSnackBar()
                    ClickEvent.Builder(getCurrentTabName(context))
                        .setChannelId(getLastChannelIfJingxuan(context))
                        .setUiName("keepReadBar")
                        .setEventName(getCurrentTabName(context) + "_" + getGuideKey(mark) + "_keepReadBar_clicked")
                        .setDataType(getGuideKey(mark)).setDataId(mark.id)
                        .setExtInfo(buildPageExtra(mark)).setBookType(getBookTypeTag(mark))
                        .build().report()
                }

                dismissSnackBar()
                snackBar = ReaderCustomSnackBar.make(anchor, snackBarDuration.toInt(), true)
                snackBar?.setContentView(snackBarView)
                snackBar?.setTag("read")

                if (bgColor[0] != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) snackBar?.setForceDarkAllowed(true)
                    snackBar?.setBackgroundResource(R.drawable.base_card_bg_rect_radius_16dp)
                    snackBar?.setBackgroundTintList(ColorStateList.valueOf(bgColor[0]))
                }

                if (!context.isFinishing && !context.isDestroyed) {
                    showContinueDialog(context, anchor)
                    AppEnvironment.floatBallBlocked = true
                    refreshBookshelfTab(context)
                }

                ExposureEvent.Builder(getCurrentTabName(context))
                    .setChannelId(getLastChannelIfJingxuan(context))
                    .setUiName("keepReadBar")
                    .setEventName(getCurrentTabName(context) + "_" + getGuideKey(mark) + "_keepReadBar_shown")
                    .setDataType(getGuideKey(mark)).setDataId(mark.id)
                    .setExtInfo(buildPageExtra(mark)).setBookType(getBookTypeTag(mark))
                    .addParam("album_id", if (mark.isXmly == 1) mark.cpadId else "")
                    .build().report()
                snackBar?.setOnDismissListener {
                    resetGuideState()
                    callback?.onFailed()
                    refreshBookshelfAfterResume(context)
                    AppEnvironment.floatBallBlocked = false
                    snackBar = null
                }
                // The listen-progress record is only sent when the mark has isXmly equal to 1.
                reportListenProgress(mark)
                callback?.onSuccess()
            }, Consumer { e ->
                Log.e(logTag, "handleContinueReadGuideBar...", e)
                callback?.onFailed()
            })
    }

    /**
     * Does nothing for a null mark or one without isXmly equal to 1. Otherwise it reports an
     * exposure record for the mark's cpadId, stamped with the current time.
     */
    private fun reportListenProgress(bm: Mark?) {
        if (bm == null || bm.isXmly != 1) return
        val audioItem = bm.cpadId
        val newPlayedTime = System.currentTimeMillis()
        val listenProgressEvent = AlbumExposureRecord(audioItem, newPlayedTime, 0.0, 3)
        XmlyReporter.reportExposure(listenProgressEvent)
    }

    // Replaces a showing read guide bar with the video guide bar.
    fun refreshGuideBarIfRead(anchorView: View, activity: AppCompatActivity) {
        val bar = snackBar ?: return
        if (!bar.isShowing()) return
        if ("read" != bar.getTag()) return
        // Clearing the tag first means this bar no longer matches the "read" check. Its dismiss
        // listener still resets the guide state, and the video bar is built with no callback.
        bar.setTag(null)
        bar.dismiss()
        showVideoGuideBar(anchorView, activity, null)
    }

    /**
     * When a push dialog is up, showing waits until flagLiveData emits true. The observer is tied
     * to the activity lifecycle and also checks that the activity is still alive.
     */
    private fun showContinueDialog(activity: AppCompatActivity, anchorView: View) {
        if (!Config.isPushDialogIsShowing()) {
            snackBar?.show()
        } else {
            Log.d(logTag, "showConitnueDialog observe")
            Config.flagLiveData.observe(activity) { show ->
                if (true == show && !activity.isFinishing && !activity.isDestroyed) snackBar?.show()
            }
        }
    }

    /**
     * Without a mark nothing is opened. Extras are merged after the mark and AutoPlay entries, so
     * they can replace those two. The later JUMP_FROM and welfare entries override any matching
     * keys in the extras.
     */
    private fun launchReaderWithMark(context: Context, extras: Bundle?, needGuideInfo: Boolean) {
        val bm = findCurrentMark() ?: return
        val intent = Intent()
        intent.putExtra("com.qq.reader.mark", bm)
        intent.putExtra("AutoPlay", false)
        if (extras != null) intent.putExtras(extras)
        val isMarkAudio = (bm.type == 4)
        // Tip info is attached only for a direct open after the shouldTipUser interval. Audio
        // marks never pass that check, so in practice only read marks get the tip.
        if (needGuideInfo && shouldTipUser(isMarkAudio)) {
            val readGuideInfo = JSONObject()
            val type: Int
            if (isMarkAudio) type = 1 else type = 3
            readGuideInfo.put(AppPaths.typeKey, type)
            var nameMsg: String? = bm.bookShortName
            // Long names are cut to ten characters plus an ellipsis. Example: "ABCDEFGHIJKL"
            // becomes "ABCDEFGHIJ…".
            if (nameMsg != null && nameMsg.length > 10) nameMsg = nameMsg.substring(0, 10) + "…"
            val tipsMsg: String?
            if (isMarkAudio) {
                tipsMsg = CommonUtility.getFormatString(R.string.already_locate_your_listen_progress, nameMsg)
            } else if (type == 1) {
                tipsMsg = CommonUtility.getFormatString(R.string.already_locate_your_read_progress, nameMsg)
            } else {
                tipsMsg = CommonUtility.getStringById(R.string.already_locate_your_read_progress2)
            }
            readGuideInfo.put(AppPaths.msgKey, tipsMsg)
            intent.putExtra(AppPaths.readGuideInfoKey, readGuideInfo.toString())
        }
        intent.putExtra("JUMP_FROM", "keepReadBar")
        intent.putExtra("show_welfare_dialog", "1")
        OpenBook.openBook(intent, context)
    }

    /**
     * Copies the guide thresholds from user config into the fields read by hasRecentLongRead and
     * shouldTipUser, and marks the config as loaded.
     */
    private fun loadGuideConfig() {
        directGuideHours = Config.UserConfig.getAutoReturnReadPage()
        lastReadWindowDays = Config.UserConfig.getLastReadActionDays()
        singleBookReadSeconds = Config.UserConfig.getSingleBookReadDuration()
        readSnapshot = Config.UserConfig.getLastVideoPlayTotalTime()
        guideConfigLoaded = true
    }

    fun getCurReadOrListenMark(): Mark? {
        return findCurrentMark()
    }

    /**
     * Type 4 marks report as "guideAbid"; every other type reports as "guideBid".
     */
    private fun getGuideKey(mark: Mark): String = if (mark.type == 4) "guideAbid" else "guideBid"

    private fun getEventKey(activity: Activity?, eventStr: String): String =
        getCurrentTabName(activity) + eventStr

    /**
     * Only type 1 marks count as local books in events.
     */
    private fun getBookTypeTag(mark: Mark): String = if (mark.type == 1) "localBook" else "onlineBook"

    /**
     * Stamps the player's current time as the start point of the mark now playing, then hands the
     * mark to LocalSaveLastBookmarkHandle.save. The mark is passed even when it is null.
     */
    private fun saveCurrentProgress() {
        val bookmark = PlayContentManager.getInstance().getCurrentMark()
        val curTime = AudioPlayController.getInstance().getCurrentTime()
        if (bookmark != null) bookmark.startPoint = curTime
        Log.d(logTag, "curTime=$curTime")
        LocalSaveLastBookmarkHandle.save(bookmark)
    }
}
