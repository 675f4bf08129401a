/*
 * Routes playback commands from the rest of the app to one of two controller singletons: the
 * online one for comment marks, and the local read-aloud one for any other mark.
 * switchControllerByMark makes that choice, and until it has run the controller field is null, so
 * every command is ignored and every getter returns a fixed default. reset and playCurrent share
 * the replayCurrent flag, so the chapter that was just stopped is started again rather than
 * skipped. exit reports listening time and saves the mark before both controllers are shut down.
 */
package app.audio3;

import androidx.annotation.NonNull;

import com.qq.reader.audiobook.player.core.AudioFocusHelper;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.tencent.mars.xlog.Log;

import audio.init.AudioPlayerInitializer;
import audioplayer.AudioController;
import audioplayer.TtsController;
import app.audio4.AudioPlayer;
import app.audio4.AudioPlayerController;
import app.audio4.AudioPlaybackController;
import audiobook.playback.PlayContentManager;
import app.reader.MarkUtils;
import threading.MainThreadRunner;

public class AudioPlayController {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    public static volatile AudioPlayController instance;
    /**
     * Both controllers are fetched once, when this class loads, and the controller field is only
     * ever assigned one of these two.
     */
    public static final AudioPlayerController onlineController = AudioController.getInstance();
    public final static AudioPlaybackController localController = TtsController.getInstance();
    public AudioFocusHelper player;
    public AudioPlayer controller;
    /** Set by reset: playCurrent plays the current chapter whatever the controller's state. */
    public boolean replayCurrent;
    /**
     * Runs the player initializer before creating the focus helper on the application context;
     * when reached through getInstance, this happens once.
     */
    public AudioPlayController() {
        AudioPlayerInitializer.initialize();
        player = new AudioFocusHelper(BaseApplication.getInstance());
    }
    public static AudioPlayController getInstance() {
        if (instance == null) {
            synchronized (AudioPlayController.class) {
                if (instance == null) {
                    instance = new AudioPlayController();
                }
            }
        }
        return instance;
    }

    public void reportListenTime() {
        if (controller != null) {
            controller.reportListenTime();
        }
    }

    public void resume() {
        if (controller != null) {
            controller.resume();
        }
    }

    /**
     * Only hands the controller a start time through setStartTime, while seekToTime below calls
     * the controller's own seekTo.
     */
    public void seekTo(long startTime) {
        if (controller != null) {
            controller.setStartTime(startTime);
        }
    }

    public void seekToTime(long startTime) {
        if (controller != null) {
            controller.seekTo(startTime);
        }
    }

    public void setSource(String mark) {
        if (controller != null) {
            controller.setCoverUrl(mark);
        }
    }

    /**
     * Unlike the other commands, this reaches both controllers, so the scene is already set on
     * whichever one a later switchControllerByMark picks.
     */
    public void setPlayScene(int playScene) {
        if (onlineController != null) {
            onlineController.setPlayScene(playScene);
        }
        if (localController != null) {
            localController.setPlayScene(playScene);
        }
    }

    public void start() {
        if (controller != null) {
            controller.start();
        }
    }

    public void stop() {
        if (controller != null) {
            controller.stop();
        }
    }

    public void next() {
        if (controller != null) {
            controller.playNext();
        }
    }

    /**
     * A null mark leaves the current choice unchanged. The controller not chosen is exited first,
     * and the chosen one is not exited even when it was already current.
     */
    public void switchControllerByMark(Mark mark) {
        if (mark == null) { return;}
        Log.d("AudioPlayController", "changeController mark: " + mark);
        if (MarkUtils.isCommentMark(mark)) {
            localController.exit();
            controller = onlineController;
        } else {
            onlineController.exit();
            controller = localController;
        }
    }

    public void setSpeed(float speed) {
        if (controller != null) {
            controller.setPlaybackRate(speed);
        }
    }

    public void clear() {
        if (controller != null) {
            controller.clear();
        }
    }

    /**
     * The current chapter stands unplayed again (one bought after its refusal): what plays (its
     * refusal's notice) stops, the controller's info is cleared, and the next playCurrent plays
     * that chapter, not the one after it.
     */
    public void reset() {
        stop();
        clear();
        // playCurrent checks this flag before the play state, so it wins even when the stopped
        // controller then reports state 3.
        replayCurrent = true;
    }

    public void exit() {
        // Listening time is reported while the current controller is still running, before either
        // one is exited; the controller field keeps pointing at the exited controller, so later
        // calls still reach it.
        reportListenTime();
        PlayContentManager.getInstance().saveMark();
        onlineController.exit();
        localController.exit();
    }

    public long getBufferLength() {
        if (controller != null) {
            return controller.getBufferLength();
        }
        return 0L;
    }

    public int getChapterIndex() {
        if (controller != null) {
            return controller.getCurrentIndex();
        }
        return 0;
    }

    public int getChapterCount() {
        if (controller != null) {
            return controller.getPlayListSize();
        }
        return 1;
    }

    public void pause() {
        if (controller != null) {
            controller.pause();
        }
    }

    public long getPlayPosition() {
        if (controller != null) {
            return controller.getPlayPosition();
        }
        return 0;
    }

    public long getCurrentTime() {
        if (controller != null) {
            return controller.getCurrentTime();
        }
        return 0;
    }

    public long getLastPlayTimeStamp() {
        if (controller != null) {
            return controller.getLastPlayTimeStamp();
        }
        return 0;
    }

    public int getPlayState() {
        if (controller != null) {
            return controller.getPlayState();
        }
        // With no controller this reports 3, the state playCurrent starts from, though playCurrent
        // itself does nothing until a controller is chosen.
        return 3;
    }

    @NonNull
    public PlayInfo getPlayInfo() {
        if (controller != null) {
            return controller.getPlayInfo();
        }
        // Keeps the @NonNull promise by building a fresh empty PlayInfo on each call made without
        // a controller.
        return new PlayInfo();
    }

    public long getTotalLength() {
        if (controller != null) {
            return controller.getTotalLength();
        }
        return 0;
    }

    public long getPlayedTime() {
        if (controller != null) {
            return controller.getCurrentTime();
        }
        return 0;
    }

    public boolean isBuffering() {
        if (controller != null) {
            return controller.isServiceConnected();
        }
        return false;
    }

    /** Whether a controller was chosen and its playback service is there. */
    public boolean isInitialized() {
        return controller != null && controller.isServiceConnected();
    }

    /** Whether the read-aloud (local) controller is the current one. */
    public boolean isLocalPlay() {
        return controller != null && controller == localController;
    }

    /**
     * Locked: the current controller's chapter list has this chapter, and not as free (nothing is
     * known locked before the list is loaded); a local book's never are.
     */
    public boolean isChapterLocked(int chapterId) {
        if (controller != null && controller.hasPlayList() && !PlayContentManager.getInstance().isLocalBook()) {
            return !controller.isChapterFree(chapterId);
        }
        return false;
    }

    /** The current chapter's length. */
    public long getDuration() {
        if (controller != null) {
            return controller.getDuration();
        }
        return 0;
    }

    public boolean isMarkPlayable(Mark mark) {
        if (controller != null) {
            return controller.hasMark(mark);
        }
        return false;
    }

    public boolean setIndex(int id) {
        if (controller != null) {
            return controller.isChapterFree(id);
        }
        return false;
    }

    public boolean isPlayingLocal() {
        if (controller != null) {
            return controller.hasPlayList();
        }
        return false;
    }

    public boolean isPlaying() {
        if (controller != null) {
            return controller.isPlaying();
        }
        return false;
    }

    public void playOrPause() {
        if (controller != null) {
            controller.playOrPause();
        }
    }

    public void playNext() {
        if (controller != null) {
            controller.playNext();
        }
    }

    /** The chapter after the current one. */
    public void playNextChapter() {
        playNext();
    }

    /**
     * Plays on: the next chapter, or the current one while it stands idle (3), none of it played
     * (its authorization refused), or after a reset (it was just bought).
     */
    public void playCurrent() {
        if (controller != null && replayCurrent) {
            // after the reset's stop, which a controller may queue on the main thread
            replayCurrent = false;
            // The method reference binds the current controller now, so the start reaches it even
            // if switchControllerByMark changes the field before the post runs; the flag is
            // cleared first, so a second playCurrent before then takes the normal path instead of
            // queuing another start.
            MainThreadRunner.post(controller::start);
        } else if (controller != null && controller.getPlayState() == 3) {
            controller.start();
        } else {
            playNext();
        }
    }

    public void playChapter(int position) {
        if (controller != null) {
            controller.playChapter(position);
        }
    }

    public void togglePlay() {
        if (controller != null) {
            controller.playOrPause();
        }
    }

    public void playPrevious() {
        if (controller != null) {
            controller.playPrevious();
        }
    }
}
