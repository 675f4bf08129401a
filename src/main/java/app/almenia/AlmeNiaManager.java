/*
 * Routes audio playback callbacks and listen-bar clicks into the controller it creates. Play-state
 * changes restyle the footer bar and leave listen mode on state 3. Each spoken chunk pushes the
 * service's current sentence range before the position, so the highlight uses that chunk's
 * sentence. Mark starts and the return button send the host back to the playing page and post a
 * range sync and refresh on the footer. Navigation and the from-here button need setReaderHost
 * first.
 */
package app.almenia;

import listen.ListenActionListener;
import listen.ReaderHost;

import android.os.Bundle;
import android.os.Handler;

import app.audio.tts.StateListener;
import app.audio.tts.TtsCallback;
import app.audio.tts.TtsCallbackAdapter;
import app.model.DataItem;

import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.AudioBookService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.ReadPageStat;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.tencent.mars.xlog.Log;

import position.TextPosition;

/**
 * Connects AudioBookService playback events and listen-bar clicks to a AlmeNiaController. The
 * constructor registers with the service; unregisterListeners must undo it.
 */
public class AlmeNiaManager {

    public AlmeNiaController controller;
    public PageFooter pageFooter;
    public ReaderHost readerHost;

    public final StateListener progressListener = this::onPlayStateChanged;
    public final TtsCallback playStateListener = new TtsCallbackAdapter() {
        @Override
        public void onMarkStart(Mark mark, TextPosition position) {
            // Stores the mark and position before navigating, so buildResultBundle builds from the
            // new mark.
            getController().setPlayingPosition(mark, position);
            if (mark != null) {
                Log.d("AlmeNia", "onPlayContentChanged: " + mark.getCurChapterId() +
                        ", startPoint = " + mark.getStartPoint());
            }
            backToPage(position, getController().buildResultBundle());
        }

        @Override
        public void onMarkRange(Mark mark, DataItem range, DataItem range1) {
            bindRangeToMark(mark, range);
        }

        @Override
        public void onMarkChunk(Mark mark, int textIndex, TextPosition position) {
            onPlayPosition(mark, position);
        }

        @Override
        public void onMarkPause(Mark mark, int textIndex) {
            getController().onMarkChanged(mark);
        }
    };
    public final ListenActionListener uiListener = new ListenActionListener() {
        @Override
        public void onPlayClick() {
            // Playing pauses, play state 1 resumes, and any other state starts playback.
            ReadPageStat.reportPlay();
            if (ServiceLocator.getService(AudioBookService.class).isPlaying()) {
                ServiceLocator.getService(AudioBookService.class).pause();
            } else if (ServiceLocator.getService(AudioBookService.class).getPlayState() == 1) {
                ServiceLocator.getService(AudioBookService.class).resume();
            } else {
                ServiceLocator.getService(AudioBookService.class).start();
            }
        }

        @Override
        public void onReturnClick() {
            ReadPageStat.reportReturn();
            // Jumps back to the stored play position and then shows the bar directly, without
            // waiting for a progress callback.
            TextPosition point = controller.getPlayPosition();
            Bundle bundle = controller.buildResultBundle();
            backToPage(point, bundle);
            getController().setListenBarVisible(true);
        }

        @Override
        public void onFromHereClick() {
            ReadPageStat.reportFromThisButton();
            if (readerHost != null) {
                readerHost.startFromCurrentPage();
            }
        }
    };

    /**
     * The controller is built first because the listeners registered below call into it.
     */
    public AlmeNiaManager(ReaderPageSwitcher pageSwitcher, PageFooter pageFooter, Handler handler) {
        controller = new AlmeNiaController(pageSwitcher, pageFooter, handler);
        this.pageFooter = pageFooter;
        if (pageFooter != null) {
            pageFooter.setAlmeNiaBarClickListener(uiListener);
        }
        registerListeners();
    }

    /**
     * The footer style follows the service's isPlaying, not the state argument.
     */
    private void onPlayStateChanged(int state) {
        boolean isPlaying = ServiceLocator.getService(AudioBookService.class).isPlaying();
        if (pageFooter != null) {
            pageFooter.setAlmeNiaStyle(isPlaying);
        }
        if (state == 3) {
            controller.exitListenMode();
        }
    }

    /**
     * The range is set before the position so onPositionChanged highlights this chunk's sentence;
     * a null range keeps the previous one.
     */
    public final void onPlayPosition(Mark mark, TextPosition position) {
        DataItem curRange = ServiceLocator.getService(AudioBookService.class).getCurSentenceRange();
        if (curRange != null) {
            controller.setCurrentRange(curRange);
        }
        controller.onPositionChanged(mark, position);
    }

    public void stopListening() {
        controller.exitListenMode();
    }

    public void registerListeners() {
        ServiceLocator.getService(AudioBookService.class).registerListener(progressListener);
        ServiceLocator.getService(AudioBookService.class).registerListener(playStateListener);
    }

    /**
     * Also drops the controller's listen-state listeners.
     */
    public void unregisterListeners() {
        controller.clearListeners();
        ServiceLocator.getService(AudioBookService.class).unregisterListener(progressListener);
        ServiceLocator.getService(AudioBookService.class).unregisterListener(playStateListener);
    }

    public void setReaderHost(ReaderHost host) {
        readerHost = host;
        getController().setReaderHost(host);
    }

    /**
     * After entering listen mode, matches the bar style and current sentence to the service at
     * once.
     */
    public void onStartListen(Mark mark) {
        controller.startListening(mark);

        boolean isPlaying = ServiceLocator.getService(AudioBookService.class).isPlaying();
        if (pageFooter != null) {
            pageFooter.setAlmeNiaStyle(isPlaying);
        }
        DataItem curRange = ServiceLocator.getService(AudioBookService.class).getCurSentenceRange();
        if (curRange != null) {
            controller.setCurrentRange(curRange);
        }
    }

    /**
     * Without a host nothing moves and only an error is logged. The sync is posted on the footer,
     * so it runs after this call returns.
     */
    public final void backToPage(TextPosition position, Bundle bundle) {
        if (readerHost != null) {
            readerHost.backToListeningPage(position, bundle);
            if (pageFooter != null) {
                pageFooter.post(this::syncSentenceRange);
            }
        } else {
            Log.e("AlmeNia", "backToListeningPage failed");
        }
    }

    private void syncSentenceRange() {
        DataItem range = ServiceLocator.getService(AudioBookService.class).getCurSentenceRange();
        if (range != null) {
            controller.setCurrentRange(range);
        }
        getController().requestRefresh();
    }

    public final void bindRangeToMark(Mark mark, DataItem range) {
        controller.bindRange(mark, range);
    }

    public void clearControllerPositions() {
        controller.clearPositions();
    }

    public AlmeNiaController getController() {
        return controller;
    }

}
