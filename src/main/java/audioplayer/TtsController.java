/*
 * Drives text-to-speech playback of book chapters. It turns a Mark (a reading position) into
 * chapter text through chapterLoader, splits that text into sentences, works out the sentence to
 * start from and hands everything to the shared TtsPlayer engine. Engine events come back through
 * eventCallback. There, chunk indices become TextPositions via progressTracker, progress is saved
 * and positionListeners are told; on completion the next chapter is found with nextMark and
 * started with startMark. Control actions arrive as local broadcasts through stateReceiver into
 * handleAction, and most are gated by checkFreeTime. State is shared across calls: currentMark,
 * currentSegment, the running flag that drops late fetch results after exit, and the stopRequested
 * flag. bindService initialises the engine and registers the receiver, and exit releases both.
 */
package audioplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.audio4.AudioPlaybackController;

import reader.online.AbstractBookInput;

import callback.BookInfoCallback;
import callback.BookListCallback;
import callback.ChapterFetchCallback;

import app.audio.repo.AudioListCache;

import book.chapters.ChapterIndex;

import chapter.ChapterChunk;

import com.google.gson.Gson;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.audiobook.R;
import com.qq.reader.audiobook.constant.CheckPointSentences;
import com.qq.reader.audiobook.player.core.PlayerManager;
import com.qq.reader.audiobook.tts.TtsMarkHelper;
import com.qq.reader.audiobook.tts.TtsPlayer;
import com.qq.reader.audiobook.tts.TtsTextOffsets;
import com.qq.reader.audiobook.tts.constants.VoiceInfo;
import com.qq.reader.audiobook.tts.exception.TtsException;
import com.qq.reader.bookhandle.db.handle.LocalSaveLastBookmarkHandle;
import com.qq.reader.bookhandle.download.audio.ClassifyStatistics;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.audio.player.core.LocalChapter;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.model.book.entity.book.QRBook;
import com.ixlefen.readbase.model.Chapter;

import app.segment.Encodings;

import reader.bookmark.BitFlags;

import format.epub.common.chapter.EPubChapter;

import app.audio3.FreeTimeRewardManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import threading.MainThreadRunner;

import app.reader.MarkConverter;
import app.reader.MarkUtils;

import audiobook.playback.PlayContentManager;

import app.audio.tts.PlayStateListener;
import app.audio.tts.StateListener;
import app.audio.tts.TtsCallback;
import app.audio.tts.TtsCallbackAdapter;

import position.TextPosition;

import app.model.DataItem;

import app.audiobook2.AudioBookStats;

import reader.text.TextExtractor;

import app.audio.timing.BroadcastSender;
import app.audio.timing.SentenceSplitter;
import app.audio.timing.TtsServiceHelper;
import app.audio.timing.TtsTimeRecorder;

/**
 * Single controller reached through getInstance. It also implements StateListener, so engine state
 * changes reach onStateChanged and are forwarded to the service and to broadcasts.
 */
public class TtsController implements AudioPlaybackController, StateListener {

    /**
     * Java runs the field initialisers before this body whatever their position in the source, so
     * engine and eventCallback are already set here.
     */
    public TtsController() {
        engine.addListener(this);
        engine.setMarkListener(this.eventCallback);
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each building a controller. The volatile
     * field publishes a fully built object.
     */
    public static TtsController getInstance() {
        if (instance == null) {
            synchronized (TtsController.class) {
                if (instance == null) {
                    instance = new TtsController();
                }
            }
        }
        return instance;
    }

    /**
     * playInfo is one mutable object that is refilled and sent again to listeners, never replaced.
     */
    public final TtsPlayer engine = TtsPlayer.getInstance();
    public final PlayInfo playInfo = new PlayInfo();

    /**
     * chapterLoader fetches chapter content and bookmarks. chapterList holds the chapter list and
     * resolves target and neighbour marks. progressTracker maps sentence or chunk indices to
     * character offsets in the text last given to it by computeStartIndex.
     */
    public final TtsMarkHelper chapterLoader = new TtsMarkHelper();
    public final ChapterIndex chapterList = new ChapterIndex();
    public final TtsTextOffsets progressTracker = new TtsTextOffsets();

    /**
     * Copy-on-write lists let the notify loops iterate while listeners register or unregister from
     * inside a callback, without a ConcurrentModificationException.
     */
    public final List<PlayStateListener> infoListeners = new CopyOnWriteArrayList<>();
    public final List<TtsCallback> positionListeners = new CopyOnWriteArrayList<>();

    /**
     * The lambda lets the recorder ask this controller for "getPlayState" or "getPlayingInfo"
     * through queryState.
     */
    public final TtsTimeRecorder controlBridge = new TtsTimeRecorder(action -> this.queryState(action));

    public static volatile TtsController instance;

    // 正在播放提示语，播完即停止
    public boolean stopRequested;
    // 启动错误码
    public int fallbackCode;
    // 当前播放的 Mark
    public Mark currentMark;
    // 要播放的 Mark 对应的片段
    public ChapterChunk currentSegment;

    /**
     * Direction used when a fetched chapter is empty. true moves forward through playChapterAt,
     * false moves back through playFromLastPosition. playNext and playPrevious set it, and
     * startPlayback resets it to true.
     */
    public boolean autoPlayNext = true;
    /**
     * Last fetched source, used only to choose the text encoding in computeStartIndex. While it is
     * null, encodingOf falls back to "UTF-8".
     */
    public BookFileSource currentBook;

    /**
     * Cleared by exit so that fetch callbacks arriving afterwards are ignored. It is set again by
     * removeMark before each new load.
     */
    public final AtomicBoolean running = new AtomicBoolean(true);

    // 当前正在播放的句子
    public DataItem playingSentences;
    // 下一句
    public DataItem nextSentences;

    /**
     * Installed as the engine's mark listener in the constructor. Each override turns an engine
     * event into saved progress, stored sentence state or a listener notification. The adapter
     * base class means only the events of interest are overridden.
     */
    public final TtsCallback eventCallback = new TtsCallbackAdapter() {

        @Override
        public void onMarkChunk(Mark mark, int chunkIndex, TextPosition textPosition) {
            if (mark == null) {
                return;
            }
            // The chunk index is converted to a character offset in the loaded text by
            // progressTracker.
            TextPosition newPosition = new TextPosition();
            long localOffset = progressTracker.getOffset(chunkIndex);
            if (MarkUtils.isHighlightMark(currentMarkOrLoad())) {
                // For highlight marks the chunk offset is local to the segment. It is made
                // absolute by adding the segment's startPoint, or 0 when there is no segment.
                // Example: chunk offset 40 with startPoint = 1200 gives 1240. Other marks keep the
                // chapter-local offset.
                long segmentStart = currentSegment != null ? currentSegment.startPoint : 0;
                localOffset += segmentStart;
                newPosition.setOffset(localOffset);
                saveProgress(localOffset);
            } else {
                // Non-highlight positions carry the chapter id plus a chapter-local offset. The
                // highlight branch saves the absolute offset, while this branch saves the
                // chapter-local one.
                newPosition.setChapterOffset(mark.getCurChapterId(), localOffset);
                saveProgress(localOffset);
            }
            notifyPosition(mark, chunkIndex, newPosition);
        }

        @Override
        public void onMarkRange(Mark mark, DataItem play, DataItem next) {
            // The item's start and end positions are filled in, and it is stored as
            // playingSentences, before listeners hear of it. getPlayQueue and getPlayPosition
            // therefore already reflect the new sentence inside those listeners.
            updateSentencePositions(play);
            nextSentences = next;
            notifySentences(mark, play, next);
        }

        @Override
        public void onMarkEnd(Mark mark, DataItem play) {
            notifySentenceChange(mark, play);
        }

        @Override
        public void onMarkPause(Mark mark, int chunkIndex) {
            // A pause event is passed on with the same chunk index. No progress is saved here.
            notifyProgress(mark, chunkIndex);
        }

        @Override
        public void onTtsError(TtsException e) {
            // The failure is reported with the current chapter id and the current voice value, or
            // 0 when no voice is selected. Playback itself is not changed here.
            int chapterIndex = playInfo.getChapterId();
            VoiceInfo voiceInfo = ServiceLocator.getService(AudioBookService.class).getCurTtsVoice();
            int ttsVoice = voiceInfo != null ? voiceInfo.value:0;
            AudioBookStats.reportTtsFailure(chapterIndex, e, ttsVoice);
        }

        @Override
        public void onContentStart() {
            BroadcastSender.sendResumeBroadcast();
        }

        @Override
        public void onComplete() {
            // When the finished content was a fallback message, playback stops here and no next
            // chapter is loaded.
            if (stopRequested) {
                stop();
                return;
            }
            reportListenTime();
            PlayContentManager.getInstance().saveMark();
            playingSentences = null;

            int chapterCount = chapterList.chapterCount();
            int currentChapterIdx = playInfo.getChapterId();
            // Chapter ids run from 1 to chapterCount, as the first and last checks in
            // updatePlayInfo assume. With 20 chapters, chapter 20 ending sends the error
            // broadcast, while chapter 19 ending moves on to chapter 20.
            if (currentChapterIdx == chapterCount) {
                BroadcastSender.sendErrorBroadcast();
            } else {
                BroadcastSender.sendPlayingBroadcast();
                // When the player should pause after each chapter, startMark receives false. The
                // next chapter's info is then shown and announced but not fetched or played.
                boolean notManualOrAutoStop = !PlayerManager.getInstance().shouldPauseAfterChapter();
                playChapterAt(notManualOrAutoStop);
            }
        }

    };

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from a control action is caught and printed, so it never leaves
            // onReceive.
            try {
                String action = intent.getAction();
                handleAction(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 广播接收器是否已注册
    public boolean receiverRegistered;

    /**
     * The flag prevents a double registration. The receiver is registered with
     * LocalBroadcastManager on the application instance, not on the context passed in. exit
     * unregisters it and clears the flag.
     */
    private void registerReceiver(Context context) {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ClassifyStatistics.ACTION_EXIT);
        filter.addAction(ClassifyStatistics.ACTION_NEXT);
        filter.addAction(ClassifyStatistics.ACTION_PREVIOUS);
        filter.addAction(ClassifyStatistics.ACTION_PLAY_PAUSE);
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(stateReceiver, filter);
        receiverRegistered = true;
    }

    private Object queryState(String method) {
        // String dispatch for the time recorder's queries. Any other name gives null.
        if ("getPlayState".equals(method)) {
            return getPlayState();
        }
        if ("getPlayingInfo".equals(method)) {
            return getPlayInfo();
        }
        return null;
    }

    /**
     * 播放信息通知
     */
    public final void notifyPlayInfo(PlayInfo info) {
        // Null entries are skipped. Every listener receives the same shared playInfo object.
        for (PlayStateListener listener : infoListeners) {
            if (listener != null) {
                listener.onPlayInfoUpdate(info);
            }
        }
    }

    /**
     * 句子Range 通知
     */
    public final void notifySentences(Mark mark, DataItem play, DataItem next) {
        // Sentence-range events fan out to every registered position listener, and null entries
        // are skipped.
        for (TtsCallback listener : positionListeners) {
            if (listener != null) {
                listener.onMarkRange(mark, play, next);
            }
        }
    }

    /**
     * 进度通知
     */
    public final void notifyPosition(Mark mark, int chunkIndex, TextPosition textPosition) {
        // Forwards the position built in onMarkChunk to every non-null listener.
        for (TtsCallback listener : positionListeners) {
            if (listener != null) {
                listener.onMarkChunk(mark, chunkIndex, textPosition);
            }
        }
    }

    /**
     * 当前播放 Mark 通知
     */
    public final void notifyProgress(Mark mark, int chunkIndex) {
        // Forwarded from the engine's pause event.
        for (TtsCallback listener : positionListeners) {
            if (listener != null) {
                listener.onMarkPause(mark, chunkIndex);
            }
        }
    }

    /**
     * 当前播放句子通知
     */
    public final void notifySentenceChange(Mark mark, DataItem play) {
        // Forwarded from the engine's sentence-end event.
        for (TtsCallback listener : positionListeners) {
            if (listener != null) {
                listener.onMarkEnd(mark, play);
            }
        }
    }

    public final void onBooksLoaded(Mark request, BookFileSource source, QRTxtBook book, Mark[] marks, BookInfoCallback callback) {
        // Chapters whose book id or path is empty or "0" take the request's id, so later lookups
        // against that book match them.
        List<LocalChapter> localChapters = MarkConverter.buildChaptersFromMarks(marks);
        for (LocalChapter chapter : localChapters) {
            if (chapter != null && (TextUtils.isEmpty(chapter.getBookIdOrPath()) || chapter.getBookIdOrPath().equals("0"))) {
                chapter.setBookIdOrPath(request.getId());
            }
        }
        setChapters(localChapters);
        // The request's chapter mark is looked up after setChapters, so it resolves against the
        // chapters just built. The callback runs on the main thread and may be null.
        Mark chapterMark = findChapterMark(request);
        MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
            @Override
            public void runOnUiThread() {
                if (callback != null) {
                    callback.onLoaded(source, book, chapterMark);
                }
            }
        });
    }

    private void onMarksLoaded(Mark request, BookFileSource source, QRTxtBook book, BookInfoCallback callback, Mark[] marks) {
        // Only reorders the arguments to suit the loadMarks lambda in prepareBook.
        onBooksLoaded(request, source, book, marks, callback);
    }

    public final void playAtPosition(Mark mark, long startOffset) {
        // The caller's mark is cloned so its start point is not changed. The chapter name and id
        // are copied from the local chapter that contains the new start point; for example, a
        // start of 5000 that falls in chapter 3 gets chapter id 3. removeMark then loads and plays
        // it.
        Mark localMark = mark.clone();
        localMark.setStartPoint(startOffset);
        Mark chapterMark = findChapterMark(localMark);
        if (chapterMark != null) {
            localMark.setChapterName(chapterMark.getChapterName());
            localMark.setCurChapterId(chapterMark.getCurChapterId());
        }
        removeMark(localMark);
    }

    // 预缓存下一章节
    public final void prefetchNextChapter(Mark current) {
        Mark nextMark = current.clone();
        int nextIndex = current.getCurChapterId() + 1;
        // With a known chapter list, nothing is fetched past the last chapter; with 10 chapters
        // and the current chapter at 10, index 11 returns here. With an empty list the fetch is
        // still tried.
        if (!chapterList.isChapterListEmpty()) {
            if (nextIndex > chapterList.chapterCount()) {
                return;
            }
        }
        nextMark.setFetchChapterId(nextIndex);
        // The fetched text is handed to the engine under the next chapter index. A failed prefetch
        // is ignored.
        chapterLoader.addMark(nextMark, null, new ChapterFetchCallback() {
            @Override
            public void onSuccess(BookFileSource fetched) {
                String content = TextExtractor.extractText(fetched);
                engine.preloadContent(nextIndex, content);
            }

            @Override
            public void onFailure(int i, ReadOnlineResult readOnlineResult) {

            }

        });
    }

    // 根据 Broadcast action 调用控制接口
    public final void handleAction(String action) {
        if (action == null) {
            return;
        }
        if (ClassifyStatistics.ACTION_NEXT.equals(action)) {
            // Next and previous only run when checkFreeTime allows it; otherwise a message is
            // spoken and nothing changes.
            if (!checkFreeTime()) {
                return;
            }
            playNext();
            return;
        }
        if (ClassifyStatistics.ACTION_PREVIOUS.equals(action)) {
            if (!checkFreeTime()) {
                return;
            }
            playPrevious();
            return;
        }
        if (ClassifyStatistics.ACTION_PLAY_PAUSE.equals(action)) {
            // Play/pause picks its action by state. It pauses while playing or in state 5, resumes
            // in state 1 and restarts from the current mark in states 2 and 3. Any other state
            // does nothing.
            if (engine.isPlaying() || getPlayState() == 5) {
                pause();
                return;
            }
            if (getPlayState() == 1) {
                if (!checkFreeTime()) {
                    return;
                }
                resume();
                return;
            }
            if (getPlayState() == 2 || getPlayState() == 3) {
                if (!checkFreeTime()) {
                    return;
                }
                start();
                return;
            }
            return;
        }
        // Exit is not gated by the free-time check.
        if (ClassifyStatistics.ACTION_EXIT.equals(action)) {
            exit();
        }
    }

    // 内容为空时跳到相邻章节
    public final boolean tryResumeFromMark(Mark current, String content) {
        // Only audio marks with empty text skip chapters, moving in the direction held by
        // autoPlayNext. Returning true tells the fetch callback not to start playback. Empty text
        // for other mark types returns false.
        if (MarkUtils.isAudioMark(current) && TextUtils.isEmpty(content)) {
            if (autoPlayNext) {
                playChapterAt(true);
            } else {
                playFromLastPosition();
            }
            return true;
        }
        return false;
    }

    // 初始化当前播放片段
    public final void selectPlayChapter(Mark target) {
        if (MarkUtils.isHighlightMark(target)) {
            // For highlight marks the text is split into ranges, and the range holding the start
            // point becomes currentSegment. If that range is not ready, info listeners get
            // onPlayEnd.
            chapterList.buildRanges(target);
            currentSegment = chapterList.findRangeAt(target.getStartPoint());
            if (!isSegmentReady(currentSegment)) {
                notifySentenceReady();
            }
        } else {
            // Without a segment, offsets stay chapter-local and isSegmentReady treats the null as
            // ready.
            currentSegment = null;
        }
    }

    // 保存最后阅读书签
    public final void saveLastBookmark() {
        // Does nothing when no current mark exists either in memory or in PlayContentManager.
        Mark mark = currentMarkOrLoad();
        if (mark == null) {
            return;
        }
        LocalSaveLastBookmarkHandle.saveLastMark(mark);
    }

    // 构建并广播当前播放信息
    public final void updatePlayInfo(Mark target) {
        boolean resolved = false;
        // The chapter is looked up in one of three ways depending on the mark type. First and last
        // flags come from chapter id 1 and chapterCount, so a book with a single chapter sets both
        // to true.
        if (MarkUtils.isAudioMark(target)) {
            EPubChapter epubChapter = chapterList.getEpubChapter(target);
            if (epubChapter != null) {
                playInfo.copyFrom(target, epubChapter);
                playInfo.setFirstChapter(epubChapter.getChapterId() == 1);
                playInfo.setLastChapter(epubChapter.getChapterId() == chapterList.chapterCount());
                resolved = true;
            }
        } else if (MarkUtils.isHighlightMark(target)) {
            LocalChapter localChapter = chapterList.findLocalChapter(target);
            if (localChapter != null) {
                playInfo.copyFrom(localChapter);
                playInfo.setBookName(target.getBookName());
                playInfo.setFirstChapter(localChapter.getChapterId() == 1);
                playInfo.setLastChapter(localChapter.getChapterId() == chapterList.chapterCount());
                resolved = true;
            }
        } else {
            int targetChapterId = target.getCurChapterId();
            OnlineChapter onlineChapter = chapterList.findOnlineChapter(targetChapterId);
            if (onlineChapter != null) {
                playInfo.copyFrom(onlineChapter);
                playInfo.setFirstChapter(onlineChapter.getChapterId() == 1);
                playInfo.setLastChapter(onlineChapter.getChapterId() == chapterList.chapterCount());
                resolved = true;
            }
        }
        // Only a resolved chapter is pushed to the service and the listeners. Otherwise playInfo
        // keeps the values it had before.
        if (resolved) {
            if (TextUtils.isEmpty(playInfo.getBookName())) {
                playInfo.setBookName(target.getBookName());
            }
            TtsServiceHelper.updatePlayingInfo(playInfo);
            notifyPlayInfo(playInfo);
        }
    }

    @Override
    public boolean hasMark(Mark target) {
        // While the engine is playing or in state 1 this answers true without asking the loader.
        if (engine.isPlaying() || engine.getState() == 1) {
            return true;
        }
        return chapterLoader.hasMark(target);
    }

    public void addControlListener(StateListener listener) {
        // These listeners attach straight to the engine, not to this controller.
        engine.addListener(listener);
    }

    public void removeControlListener(StateListener listener) {
        engine.removeListener(listener);
    }

    @Override
    public void bindService(Context context, ServiceConnection connection) {
        // The engine is initialised and the receiver registered before the service is bound.
        engine.initPlayer();
        registerReceiver(context);
        ServiceConnection bridgedConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d("TTSController", "TtsPlayerService onServiceConnected");
                // On connect, the service first gets the current play info and engine state. Then
                // the caller's connection, which may be null, is told.
                TtsServiceHelper.updatePlayingInfo(playInfo);
                TtsServiceHelper.notifyStateChanged(engine.getState());
                if (connection != null) {
                    connection.onServiceConnected(name, service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d("TTSController", "TtsPlayerService onServiceDisconnected");
                if (connection != null) {
                    connection.onServiceDisconnected(name);
                }
            }
        };
        TtsServiceHelper.bindService(context, bridgedConnection);
    }

    @Override
    public void setStartTime(long startPoint) {
        // Does nothing when there is no current mark.
        if (currentMarkOrLoad() == null) {
            return;
        }
        Mark current = currentMarkOrLoad();
        if (MarkUtils.isHighlightMark(current) && currentSegment != null) {
            // For highlight marks, a start point outside the current segment's startPoint..endPoint range is not
            // in the loaded text. The content is fetched again with playAtPosition instead of
            // seeking.
            if (startPoint < currentSegment.startPoint || startPoint > currentSegment.endPoint) {
                playAtPosition(current, startPoint);
                return;
            }
        }
        // The current mark is changed in place. The sentence index is then computed against the
        // text the engine is already playing, and the engine seeks to it.
        current.setStartPoint(startPoint);
        int startIndex = computeStartIndex(engine.getContentTextValue(), current, currentSegment);
        engine.seekTo(startIndex);
    }

    public final void notifySentenceReady() {
        // Used by selectPlayChapter to tell info listeners that the chosen segment is not ready
        // yet.
        for (PlayStateListener listener : infoListeners) {
            if (listener != null) {
                listener.onPlayEnd();
            }
        }
    }

    @Override
    public boolean isChapterFree(int chapterId) {
        // Linear search over all chapters. Online chapters report their boolean flag, and EPub
        // chapters count as free when getFree() is 1. An id that is not found gives false.
        for (Chapter chapter : getChapters()) {
            if (chapter instanceof OnlineChapter) {
                OnlineChapter onlineChapter = (OnlineChapter) chapter;
                if (chapterId == onlineChapter.getChapterId()) {
                    return onlineChapter.getBooleanIsFree();
                }
            }

            if (chapter instanceof EPubChapter) {
                EPubChapter epubChapter = (EPubChapter) chapter;
                if (chapterId == epubChapter.getChapterId()) {
                    return epubChapter.getFree() == 1;
                }
            }
        }
        return false;
    }

    /**
     * 通知章节加载失败
     */
    public final void notifyProgressChanged(Mark mark, int progress) {
        // startMark's fetch failure passes its error code in the progress argument.
        for (TtsCallback listener : positionListeners) {
            if (listener != null) {
                listener.onMarkSeek(mark, progress);
            }
        }
    }

    /**
     * 通知 Mark 切换
     */
    public final void notifyMarkChanged(Mark mark) {
        // Null marks are ignored. Each listener gets its own clone, so a listener changing the
        // mark affects neither the other listeners nor the caller. The position is built once and
        // shared.
        if (mark == null) {
            return;
        }
        TextPosition position = buildPosition(mark);
        for (TtsCallback listener : positionListeners) {
            if (listener != null) {
                listener.onMarkStart(mark.clone(), position);
            }
        }
    }

    /**
     * 根据 Mark 构建 TextPosition
     */
    public final TextPosition buildPosition(Mark mark) {
        if (mark == null) {
            return null;
        }
        TextPosition position = new TextPosition();
        // Highlight marks use an absolute offset. Other marks use the chapter id plus the start
        // point within the chapter.
        if (MarkUtils.isHighlightMark(mark)) {
            position.setOffset(mark.getStartPoint());
        } else {
            position.setChapterOffset(mark.getCurChapterId(), mark.getStartPoint());
        }
        return position;
    }

    public final boolean isSegmentReady(ChapterChunk segment) {
        // A null segment counts as ready, so only a highlight segment that is not ready triggers
        // the placeholder and onPlayEnd paths.
        return segment == null || segment.ready;
    }

    /**
     * 获取文本编码
     */
    public final String encodingOf(BookFileSource source) {
        // Any source that is not an AbstractBookInput, including null, or one without book info,
        // falls back to "UTF-8".
        if (source instanceof AbstractBookInput) {
            AbstractBookInput input = (AbstractBookInput) source;
            QRBook info = input.getBookInfo();
            if (info != null) {
                return info.getEncodingStr();
            }
        }
        return "UTF-8";
    }

    public final Mark currentMarkOrLoad() {
        // Loaded lazily from PlayContentManager. The value is kept until clear sets it to null or
        // startMark replaces it, and a null result is fetched again on the next call.
        if (currentMark == null) {
            currentMark = PlayContentManager.getInstance().getCurrentMark();
        }
        return currentMark;
    }

    public final Mark markForChapter(int index) {
        // Returns null when there are no chapters or no current mark. Otherwise the lookup depends
        // on the current mark's type.
        if (chapterList.isChapterListEmpty() || currentMarkOrLoad() == null) {
            return null;
        }
        Mark current = currentMarkOrLoad();
        Mark target;
        if (MarkUtils.isHighlightMark(current)) {
            target = chapterList.seekToChapter(index, current);
        } else if (MarkUtils.isAudioMark(current)) {
            target = chapterList.cloneMarkAtChapter(index, current);
        } else {
            target = chapterList.startOfChapter(index, current);
        }
        return target;
    }

    @Override
    public void updateMark(Mark mark, BookInfoCallback callback) {
        // Once the loader delivers the source and book, prepareBook fills in the mark and then
        // loads the chapter marks.
        chapterLoader.removeMark(mark, (source, book, loadedMark) -> prepareBook(mark, callback, source, book, loadedMark));
    }

    // 补全 Mark 的书名和编码，再加载章节书签
    private void prepareBook(Mark mark, BookInfoCallback callback, BookFileSource source, QRTxtBook book, Mark loadedMark) {
        // A missing book name and an encoding of -1 are filled from the loaded book. The marks are
        // then loaded and passed on through onMarksLoaded to onBooksLoaded.
        if (TextUtils.isEmpty(mark.getBookName())) {
            mark.setBookName(book.getBookName());
        }
        if (mark.getEncoding() == -1) {
            mark.setEncoding(book.getEncoding());
        }
        AudioListCache.getInstance().loadMarks(mark, marks -> onMarksLoaded(mark, source, book, callback, marks));
    }

    @Override
    public void addMark(Mark mark, BookListCallback listener) {
        chapterLoader.updateMark(mark, new BookListCallback() {
            @Override
            public void onBookListLoaded(QREPubBook book2, List<EPubChapter> chapters, List<Mark> marks, boolean synced) {
                // Only a non-empty mark list is stored. When synced, the saved marks for the book
                // path are deleted before the new ones are saved. The caller's listener is called
                // in every case, including null or empty marks.
                if (marks != null && !marks.isEmpty()) {
                    chapterList.setMarks(marks);
                    if (synced) {
                        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().deleteMarks(book2.getBookPath(), false);
                    }
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMarks(book2.getBookPath(), marks.toArray(new Mark[]{}), true);
                    setChapters(chapters);
                }
                if (listener != null) {
                    listener.onBookListLoaded(book2, chapters, marks, synced);
                }
            }

        });
    }

    @Override
    public boolean isServiceConnected() {
        // Connected means the helper currently holds a service object.
        return TtsServiceHelper.getService() != null;
    }

    public final boolean isSameMarkPlaying(Mark target) {
        // Only an engine that is actually playing can match. This lets startMark skip restarting
        // content that is already playing.
        if (target == null || currentMarkOrLoad() == null) {
            return false;
        }
        Mark playing = currentMarkOrLoad();
        if (!isPlaying()) {
            return false;
        }
        // Highlight marks match on start point alone. Other marks need the same non-empty id and
        // the same chapter id; for example, the same book id in chapters 4 and 5 does not match.
        if (MarkUtils.isHighlightMark(playing)) {
            return playing.getStartPoint() == target.getStartPoint();
        }
        return playing != null && !TextUtils.isEmpty(playing.getId())
                && playing.getId().equals(target.getId())
                && playing.getCurChapterId() == target.getCurChapterId();
    }

    @Override
    public long getPlayPosition() {
        // Reports the start of the sentence now playing. The position's type flag selects the
        // absolute or the chapter-local offset, and the result is 0 before the first sentence or
        // after a chapter ends.
        DataItem item = getPlayQueue();
        if (item != null && item.listA != null) {
            TextPosition position = item.listA;
            long offset;
            if (BitFlags.hasFlag(position.getType())) {
                offset = position.getOffset();
            } else {
                offset = position.getChapterOffset();
            }
            return offset;
        }
        return 0L;
    }

    @Override
    public long getBufferLength() {
        return 100L;
    }

    @Override
    public long getTotalLength() {
        return 100L;
    }

    @Override
    public long getCurrentTime() {
        return engine.getPlayedDuration();
    }

    @Override
    public long getDuration() {
        return engine.getPlayedDuration();
    }

    @Override
    public void registerListener(TtsCallback listener) {
        // The contains check keeps one listener from being registered twice and notified twice per
        // event.
        if (!positionListeners.contains(listener)) {
            positionListeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(TtsCallback listener) {
        positionListeners.remove(listener);
    }

    /**
     * 报告听书时长
     */
    @Override
    public void reportListenTime() {
        // Listening time is recorded by controlBridge, which is fed by the onStart, onPause,
        // onStop and onEnd calls in this class.
        controlBridge.reportListenTime();
    }

    @Override
    public long getLastPlayTimeStamp() {
        return controlBridge.getLastActiveTime();
    }

    @Override
    public int getPlayState() {
        return engine.getState();
    }

    @Override
    public boolean isPlaying() {
        return engine.isPlaying();
    }

    @Override
    public DataItem getPlayQueue() {
        // Null until the first sentence-range event, and null again after each chapter completes.
        return playingSentences;
    }

    @Override
    public DataItem getPendingQueue() {
        return nextSentences;
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        playInfo.setCoverUrl(coverUrl);
    }

    @Override
    public void playChapter(int index) {
        Mark next = markForChapter(index);
        // The chosen mark is stored in PlayContentManager before playback. Highlight marks go
        // through playAtPosition, which fills in the chapter name and id.
        PlayContentManager.getInstance().updateMark(next);
        if (MarkUtils.isHighlightMark(next)) {
            playAtPosition(next, next.getStartPoint());
        } else {
            removeMark(next);
        }
    }

    @Override
    public void start() {
        // Starts again from the current mark with a full fetch through removeMark. The engine is
        // not resumed.
        controlBridge.onStart();
        removeMark(currentMarkOrLoad());
    }

    @Override
    public void resume() {
        controlBridge.onStart();
        engine.resume();
    }

    @Override
    public void pause() {
        // The bookmark is saved before the engine pauses, so the stored mark holds the position
        // reached so far.
        saveLastBookmark();
        controlBridge.onPause();
        engine.pause();
    }

    @Override
    public void stop() {
        // As in pause, the bookmark is saved first; the recorder then ends its session.
        saveLastBookmark();
        controlBridge.onEnd();
        engine.stop();
    }

    @Override
    public void seekTo(long charIndex) {
        // The character position is divided by the engine's per-character duration and truncated
        // to an int index. Example: 1100 with a duration of 250 gives index 4.
        int index = (int) (charIndex / engine.getCharDuration());
        engine.seekTo(index);
    }

    @Override
    public void setChapters(List<? extends Chapter> chapters) {
        chapterList.setChapters(chapters);
    }

    @Override
    public int getCurrentIndex() {
        return playInfo.getChapterId();
    }

    @Override
    public int getPlayListSize() {
        return chapterList.chapterCount();
    }

    public List<Chapter> getChapters() {
        return chapterList.getChapters();
    }

    @NonNull
    @Override
    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public final void updateSentencePositions(DataItem current) {
        // current.type and current.count are used as the start and end indices for
        // progressTracker. For highlight marks the segment start is added; for example, offset 120
        // with a segment start of 1200 gives 1320. The item is then stored as playingSentences.
        TextPosition startPos = new TextPosition();
        long segmentStart = currentSegment != null ? currentSegment.startPoint : 0;
        long startOffset = progressTracker.getOffset(current.type);
        Mark target = currentMarkOrLoad();
        if (MarkUtils.isHighlightMark(target)) {
            startPos.setOffset(startOffset + segmentStart);
        } else {
            startPos.setChapterOffset(getCurrentIndex(), startOffset);
        }
        current.listA = startPos;
        TextPosition endPos = new TextPosition();
        long endOffset = progressTracker.getOffset(current.count);
        if (MarkUtils.isHighlightMark(target)) {
            endPos.setOffset(endOffset + segmentStart);
        } else {
            endPos.setChapterOffset(getCurrentIndex(), endOffset);
        }
        current.listB = endPos;
        playingSentences = current;
    }

    public final void saveProgress(long localOffset) {
        // The offset is stored as the start point of PlayContentManager's mark, so a later resume
        // begins from here.
        PlayContentManager.getInstance().setStartPoint(localOffset);
    }

    /**
     * Maps a mark's start point to a sentence index in content. For highlight marks the start
     * point is absolute, so the segment's startPoint (or the chapter mark's start) is subtracted
     * first. Example: start 1500 with base 1200 gives local offset 300. A start before the base is
     * clamped to 0. A negative index from findIndexAt also becomes 0.
     */
    public final int computeStartIndex(String content, Mark target, ChapterChunk segment) {
        int startIndex = 0;
        if (target == null) {
            return startIndex;
        }
        // progressTracker is loaded with this text on every call, so later chunk and sentence
        // lookups in eventCallback refer to it.
        progressTracker.setText(content, encodingOf(currentBook));
        if (MarkUtils.isHighlightMark(target)) {
            long segmentStart;
            if (segment != null) {
                segmentStart = segment.startPoint;
            } else {
                Mark chapterMark = findChapterMark(target);
                segmentStart = chapterMark != null ? chapterMark.getStartPoint() : 0;
            }
            long localPosition = target.getStartPoint() - segmentStart;
            int localOffset = (int) Math.max(localPosition, 0);
            startIndex = progressTracker.findIndexAt(localOffset);
        } else {
            long offset = target.getStartPoint();
            startIndex = progressTracker.findIndexAt(offset);
        }
        return startIndex >= 0 ? startIndex : 0;
    }

    public final boolean checkFreeTime() {
        // When free play is unsupported, playing needs remaining free time. Without it a message
        // is spoken and false is returned. When free play is supported this is always true.
        if (!FreeTimeRewardManager.getInstance().isSupportFreePlay()) {
            boolean freeTime = FreeTimeRewardManager.getInstance().hasFreeTime();
            Log.i("TTSController", "playOrPause : hasFreeTime = " + freeTime);
            if (!freeTime) {
                String result = BaseApplication.getInstance().getString(R.string.tts_no_free_time);
                FreeTimeRewardManager.getInstance().speak(result, null);
                return false;
            }
        }
        return true;
    }

    public final void startMark(Mark target, boolean forceStartPlay) {
        if (target == null) {
            return;
        }
        // Returns early for a null mark, or when the same content is already playing.
        if (isSameMarkPlaying(target)) {
            return;
        }
        if (MarkUtils.isHighlightMark(target)) {
            // 从本地重新获取bookName
            Mark savedMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(target.getBookPath(), false);
            if (savedMark != null) {
                target.setBookName(savedMark.getBookName());
            }
        }
        // A clone is kept so that later changes through setStartTime do not touch the caller's
        // mark. A fetch chapter id of 0 or less defaults to the current chapter id.
        currentMark = target.clone();
        if (currentMark.getFetchChapterId() <= 0) {
            currentMark.setFetchChapterId(currentMark.getCurChapterId());
        }
        // The old content is stopped and the engine reset before any new state is set, and the
        // fallback flags from a previous failure are cleared.
        engine.stop();
        engine.reset();
        stopRequested = false;
        fallbackCode = 0;
        updatePlayInfo(target);
        notifyMarkChanged(target);
        // Without forceStartPlay only the play info and the mark-change notifications happen.
        // Nothing is fetched and nothing plays.
        if (!forceStartPlay) {
            return;
        }
        selectPlayChapter(target);
        chapterLoader.addMark(currentMark, currentSegment, new ChapterFetchCallback() {
            @Override
            public void onSuccess(BookFileSource fetched) {
                // Results arriving after exit are dropped, so a slow fetch cannot restart
                // playback.
                if (!running.get()) {
                    Log.d("TTSController", "loadAndStartPlay onSuccess but is not running, so ignore");
                    return;
                }
                currentBook = fetched;
                String content = TextExtractor.extractText(fetched);
                if (tryResumeFromMark(target, content)) {
                    return;
                }
                // 拆分句子
                List<DataItem> contentSentences = SentenceSplitter.splitSentences(content, Encodings.DEFAULT);
                int startIndex = computeStartIndex(content, target, currentSegment);
                // When the segment is not ready, a default sentence is passed as placeholder
                // content; otherwise the placeholder is empty.
                String placeholderContent = isSegmentReady(currentSegment) ? "" : CheckPointSentences.getDefaultSentence();
                List<DataItem> placeholderSentences = SentenceSplitter.splitSentences(placeholderContent, Encodings.DEFAULT);
                startPlayback(target, content, contentSentences, placeholderContent, placeholderSentences, startIndex);
                // Only underline marks prefetch the following chapter.
                if (MarkUtils.isUnderlineMark(target)) {
                    prefetchNextChapter(target);
                }
            }

            @Override
            public void onFailure(int errCode, ReadOnlineResult errResult) {
                if (!running.get()) {
                    Log.d("TTSController", "loadAndStartPlay onFailure but is not running, so ignore");
                    return;
                }
                // Error codes that have a known message play that message in place of content.
                // stopRequested is then set so onComplete stops instead of advancing. Other codes
                // are only logged.
                if (CheckPointSentences.checkPointMessages.containsKey(errCode)) {
                    String defContent = CheckPointSentences.checkPointMessages.get(errCode);
                    List<DataItem> defSentences = SentenceSplitter.splitSentences(defContent, Encodings.DEFAULT);
                    startPlayback(target, "", null, defContent, defSentences, 0);
                    stopRequested = true;
                    fallbackCode = errCode;
                } else {
                    Log.e("TTSController", "fetchChapterContent failed, code = " + errCode);
                }
                // Error code 1 also broadcasts the failure result as JSON. Every failure reaches
                // the listeners with its code.
                if (errCode == 1) {
                    BroadcastSender.sendAuthorizeResult(new Gson().toJson(errResult));
                }
                notifyProgressChanged(target, errCode);
            }

        });
    }

    @Override
    public void playPrevious() {
        // Sets the backward direction for skipping empty chapters. Highlight marks go through
        // playAtPosition; the bookmark is saved after playback of the new mark has been requested.
        controlBridge.onStop();
        autoPlayNext = false;
        Mark next = nextMark(true);
        if (MarkUtils.isHighlightMark(next)) {
            playAtPosition(next, next.getStartPoint());
        } else {
            removeMark(next);
        }
        saveLastBookmark();
    }

    @Override
    public void playNext() {
        // Mirror of playPrevious, moving forward.
        controlBridge.onStop();
        autoPlayNext = true;
        Mark next = nextMark(false);
        if (MarkUtils.isHighlightMark(next)) {
            playAtPosition(next, next.getStartPoint());
        } else {
            removeMark(next);
        }
        saveLastBookmark();
    }

    public final void playChapterAt(boolean autoStart) {
        // Uses startMark directly rather than removeMark, so the running flag is left as it is.
        // autoStart decides whether the next chapter actually plays.
        BroadcastSender.sendStopBroadcast();
        Mark next = nextMark(false);
        startMark(next, autoStart);
    }

    public final void playFromLastPosition() {
        // Moves to the previous chapter and always plays it.
        Mark next = nextMark(true);
        removeMark(next);
    }

    public final void startPlayback(Mark request, String content, List<DataItem> sentences, String placeholder, List<DataItem> placeholderSentences, int startDisplayIndex) {
        controlBridge.onStart();
        // Resets the direction to forward, so only a direct playPrevious() call makes empty-chapter
        // skipping go backwards.
        autoPlayNext = true;
        // The start index is set before the content so the engine begins at that sentence;
        // startAsync returns without waiting for speech.
        engine.setStartIndex(startDisplayIndex);
        engine.setPlayContent(request, content, sentences, placeholder, placeholderSentences);
        engine.startAsync();
    }

    public final Mark nextMark(boolean previous) {
        // Returns null when no chapters are loaded or there is no current mark.
        if (chapterList.isChapterListEmpty()) {
            return null;
        }
        if (currentMarkOrLoad() == null) {
            return null;
        }
        Mark current = currentMarkOrLoad();
        Mark nextMark;
        if (MarkUtils.isHighlightMark(current)) {
            nextMark = chapterList.seekToNeighbor(previous, current);
        } else if (MarkUtils.isAudioMark(current)) {
            nextMark = chapterList.getNeighborMark(previous, current);
        } else {
            nextMark = chapterList.startOfNeighbor(previous, current);
        }
        // The result is stored in PlayContentManager before it is returned, including a null from
        // the lookup.
        PlayContentManager.getInstance().updateMark(nextMark);
        return nextMark;
    }

    @Override
    public void handleBecomingNoisy() {
        // Pauses only when the engine is in state 0.
        if (getPlayState() == 0) {
            pause();
        }
    }

    @Override
    public void playOrPause() {
        int state = getPlayState();
        // States 5 and 4 are ignored. Playing pauses, states 1 and 6 resume, and anything else
        // starts again from the current mark.
        if (state == 5 || state == 4) {
            return;
        }
        if (isPlaying()) {
            pause();
        } else if (state == 1 || state == 6) {
            resume();
        } else {
            start();
        }
    }

    @Override
    public void clear() {
        // Resets the per-session state. With currentMark null, the next currentMarkOrLoad reads
        // from PlayContentManager again. Chapters and listeners are kept.
        stopRequested = false;
        fallbackCode = 0;
        currentMark = null;
        progressTracker.clear();
        playInfo.clear();
    }

    @Override
    public void exit() {
        // The bookmark is saved before clear wipes currentMark, and running goes false before the
        // engine stops so that pending fetch callbacks are ignored. The receiver flag is reset so
        // bindService can register the receiver again.
        saveLastBookmark();
        running.set(false);
        Log.d("TTSController", "exit, mIsRunning = false");
        clear();
        engine.stop();
        engine.release();
        controlBridge.onEnd();
        TtsServiceHelper.exitService();
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).unregisterReceiver(stateReceiver);
        receiverRegistered = false;
    }

    @Override
    public boolean isServiceBound() {
        return stopRequested;
    }

    @Override
    public void removeMark(Mark target) {
        // Marks the session as running again, then loads and plays the target with forced
        // playback.
        running.set(true);
        Log.d("TTSController", "loadAndStartPlay, mIsRunning = true");
        startMark(target, true);
    }

    @Override
    public void onStateChanged(int oldState) {
        // Engine state changes are forwarded to the service and broadcast as an index.
        TtsServiceHelper.notifyStateChanged(oldState);
        BroadcastSender.sendIndexBroadcast(oldState);
    }

    public Mark findChapterMark(Mark mark) {
        // Returns null when no local chapter contains the mark.
        LocalChapter matched = chapterList.findLocalChapter(mark);
        return matched != null ? matched.getMark() : null;
    }

    @Override
    public void unbindService(Context context) {
        TtsServiceHelper.unbindService(context);
    }

    @Override
    public boolean hasPlayList() {
        // True as soon as chapterList holds at least one chapter.
        return !getChapters().isEmpty();
    }

    @Override
    public void setPlaybackRate(float speed) {
        engine.setSpeed(speed);
    }

    @Override
    public void setPlayScene(int scene) {
        controlBridge.setReadMode(scene);
    }

}
