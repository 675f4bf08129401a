/*
 * Ties the shared AudioPlayerManager to Android audio focus. The constructor fetches the
 * AudioManager and requests focus at once. The listener pauses on loss and restarts on regain. The
 * resumeOnFocusGain flag links the two: it is set only when a loss actually paused playing audio,
 * so a gain never restarts a player that was already stopped.
 */
package com.qq.reader.audiobook.player.core;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.mars.xlog.Log;

import playback.AudioPlayerManager;

public class AudioFocusHelper {

    /**
     * Static, so it applies to every instance. When true, transient losses leave playback running,
     * but a permanent loss still pauses.
     */
    public static boolean sSuppressFocusLoss;

    public AudioManager audioManager;
    public boolean resumeOnFocusGain;

    /**
     * Codes follow AudioManager: -3 is transient loss with ducking, -2 is transient loss, -1 is
     * permanent loss and 1 is gain. Only the two transient codes break out of the switch to the
     * shared pause step below; every other code returns inside it.
     */
    public AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            try {
                switch (focusChange) {
                    case -3:
                    case -2:
                        break;
                    case -1:
                        if (AudioPlayerManager.getInstance().isPlay()) {
                            AudioFocusHelper.this.resumeOnFocusGain = true;
                            AudioPlayerManager.getInstance().pause();
                            return;
                        }
                        return;
                    case 1:
                        // Restarts only if a loss set the flag and nothing has restarted playback
                        // since. The flag is cleared first, so a repeated gain does nothing.
                        if (AudioPlayerManager.getInstance().isPlay()
                                || !AudioFocusHelper.this.resumeOnFocusGain) {
                            return;
                        }
                        AudioFocusHelper.this.resumeOnFocusGain = false;
                        AudioPlayerManager.getInstance().start();
                        return;
                    default:
                        return;
                }
                // Transient loss: pause unless suppressed, and resume on regain
                if (!AudioFocusHelper.sSuppressFocusLoss
                        && AudioPlayerManager.getInstance().isPlay()) {
                    AudioFocusHelper.this.resumeOnFocusGain = true;
                    AudioPlayerManager.getInstance().pause();
                }
            } catch (Exception e) {
                Log.printErrStackTrace("AudioFocusHelper", e, null, null);
            }
        }
    };

    public boolean requestFocus() {
        boolean granted = true;
        boolean denied = false;
        try {
            // 3 is STREAM_MUSIC and 1 is AUDIOFOCUS_GAIN. Only a result of 1 (request granted)
            // yields true, and an exception yields false.
            if (this.audioManager.requestAudioFocus(this.focusChangeListener, 3, 1) != 1) {
                denied = true;
            }
            if (denied) {
                granted = false;
            }
            return granted;
        } catch (Exception e) {
            Log.printErrStackTrace("AudioFocusHelper", e, null, null);
            return false;
        }
    }

    public void abandonFocus() {
        try {
            this.audioManager.abandonAudioFocus(this.focusChangeListener);
        } catch (Exception e) {
            Log.printErrStackTrace("AudioFocusHelper", e, null, null);
        }
    }

    public AudioFocusHelper(Context ctx) {
        this.resumeOnFocusGain = false;
        this.audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // The grant result is dropped here.
        requestFocus();
    }
}
