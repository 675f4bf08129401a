package com.qq.reader.audiobook.player.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.audiobook.R;

import java.util.Locale;

import app.audio3.AudioPlayController;
import app.audiobook2.AudioBookStats;

/**
 * The sleep timer of the players: stops playback after a chosen time, or at the end of the
 * chapter being played. One timer for the whole process.
 */
public class PlayerManager {

    /** Minutes of the timer choices, in the order the clock view lists them. */
    public static final int[] TIMER_MINUTES = {15, 30, 60, 90};

    public interface TimerListener {
        void onCancel();

        void onFinish();

        void onStart();

        void onTimeChanged(String timeText);
    }

    private static volatile PlayerManager instance;

    public PlaybackCountDownTimer timer;
    public boolean stopAfterChapter;
    public TimerListener listener;

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * True while a timed countdown or a stop at the chapter's end is set.
     */
    public boolean isRunning() {
        return stopAfterChapter || (timer != null && timer.isRunning());
    }

    public boolean isPlaying() {
        return isRunning();
    }

    public boolean isStopAfterChapter() {
        return stopAfterChapter;
    }

    /**
     * Asked when a chapter ends: true once if the timer was set to stop there, which also ends the
     * timer.
     */
    public boolean shouldPauseAfterChapter() {
        if (!stopAfterChapter) {
            return false;
        }
        stopAfterChapter = false;
        if (listener != null) {
            listener.onFinish();
        }
        return true;
    }

    public void startTimer(int minutes) {
        cancelTimer();
        stopAfterChapter = false;
        timer = new PlaybackCountDownTimer(minutes * 60_000L, 1000L);
        timer.setListener(new PlaybackCountDownTimer.CountDownListener() {
            @Override
            public void onFinish() {
                timer = null;
                AudioPlayController.getInstance().pause();
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onTick2(long millis) {
                if (listener != null) {
                    listener.onTimeChanged(formatRemaining(millis));
                }
            }
        });
        timer.setRunning(true);
        timer.start();
        if (listener != null) {
            listener.onStart();
        }
    }

    public void setStopAfterChapter() {
        cancelTimer();
        stopAfterChapter = true;
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Ends a countdown or a chapter-end stop, and tells the listener.
     */
    public void stop() {
        boolean wasRunning = isRunning();
        cancelTimer();
        stopAfterChapter = false;
        if (wasRunning && listener != null) {
            listener.onCancel();
        }
    }

    /**
     * A chapter reloaded from its start: a chapter-end stop now applies to that chapter, and a
     * countdown goes on.
     */
    public void resetPlayer() {
        if (timer == null && !stopAfterChapter && listener != null) {
            listener.onCancel();
        }
    }

    public void release() {
        cancelTimer();
        stopAfterChapter = false;
        listener = null;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.setRunning(false);
            timer = null;
        }
    }

    public static String formatRemaining(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The choices of the sleep timer dialog: the fixed times, the end of this chapter, and off.
     * Picking one sets the timer and tells listener through onStart or onCancel.
     */
    public View createClockView(Context context, long bookId, TimerListener listener, ViewGroup parent) {
        setListener(listener);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int index = 0;
        for (final int minutes : TIMER_MINUTES) {
            final int value = ++index;
            addChoice(layout, context.getString(R.string.sleep_timer_minutes, minutes), v -> {
                AudioBookStats.reportSleepTimerValue(value);
                startTimer(minutes);
            });
        }
        addChoice(layout, context.getString(R.string.sleep_timer_chapter_end), v -> {
            AudioBookStats.reportSleepTimerValue(5);
            setStopAfterChapter();
        });
        addChoice(layout, context.getString(R.string.sleep_timer_off), v -> {
            AudioBookStats.reportSleepTimerValue(6);
            stop();
        });
        return layout;
    }

    private static void addChoice(LinearLayout layout, String text, View.OnClickListener click) {
        TextView item = new TextView(layout.getContext());
        item.setText(text);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        int pad = (int) (12 * layout.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(click);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
