/*
 * Plays a chapter from a file on the device, either directly or after decrypting it into one
 * shared cache file at AppPaths.DECRYPT_CACHE_PATH. prepare recreates that cache, decrypts with
 * AudioCipher when the song needs it, and prepares the MediaPlayer synchronously. On a later
 * failure it retries through prepareLocal, which decrypts with the song's own secret key through
 * BlockCipher. isPlaying reads only the inherited state field, and progress queries return a fixed
 * 100.
 */
package com.qq.reader.audiobook.player.core;

import android.content.Context;
import android.media.MediaPlayer;

import app.config.AudioTimeSettings;
import app.image.util.IoUtils;
import cipher.BlockCipher;
import crypto.AudioCipher;
import com.qq.reader.audiobook.constant.AudioConfig;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.DateUtils2;
import com.qq.reader.entity.audio.player.core.SongInfo;
import com.tencent.mars.xlog.Log;
import storage.AppPaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LocalPlayer extends BasePlayer {
    public final String filePath;
    public long bookId;

    public LocalPlayer(Context context, SongInfo songInfo, String path, PlayerListener listener) {
        super(context, songInfo, listener, 1);
        // A null path falls back to the song's own file path.
        if (path == null) {
            this.filePath = songInfo.getFilePath();
        } else {
            this.filePath = path;
        }
        this.bookId = songInfo.getBookId();
    }

    /**
     * 尝试解密音频文件
     */
    public boolean decryptFile(String filePath) {
        // Reads 51200-byte chunks and decrypts each chunk on its own, with a key rebuilt from the
        // book id and acid. It writes as many bytes as the cipher returns, and the loop ends when
        // read returns 0 or -1. Opening the output truncates the shared cache file. Any exception
        // returns false, and the finally block closes both streams even after the explicit closes.
        boolean result = false;
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            Log.i("LocalPlayer", "decryptAudioFile read");
            byte[] buffer = new byte[51200];
            is = new FileInputStream(filePath);
            os = new FileOutputStream(AppPaths.DECRYPT_CACHE_PATH);
            for (int nCount = 0; (nCount = is.read(buffer)) > 0; ) {
                byte[] dd = AudioCipher.decrypt(buffer, 0, nCount, AudioCipher.buildKey(String.valueOf(this.songInfo.getBookId()), String.valueOf(this.songInfo.getAcid())));
                os.write(dd, 0, dd.length);
            }
            os.flush();
            os.close();
            is.close();
            return true;
        } catch (Exception e) {
            Log.i("LocalPlayer", "decryptAudioFile e = " + e.toString());
            e.printStackTrace();
            return result;
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * Decrypts in 4096-byte blocks with the caller's key and writes exactly as many bytes as each
     * read returned, so the cache ends the same size as the source. It returns true only once the
     * whole file is written.
     */
    public boolean decryptFileWithKey(String filePath, String key) {
        boolean result = false;
        FileOutputStream os = null;
        BufferedInputStream bufferedSource = null;
        try {
            File file = new File(filePath);
            os = new FileOutputStream(AppPaths.DECRYPT_CACHE_PATH);
            bufferedSource = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[4096];
            int client_offset = 0;
            while (true) {
                int len = bufferedSource.read(buffer, 0, 4096);
                if (-1 == len) {
                    break;
                }
                // the cipher offset carries over from one block to the next
                BlockCipher.CipherResult resDec = BlockCipher.process(buffer, len, client_offset, key);
                client_offset = resDec.nextOffset;
                os.write(resDec.data, 0, len);
            }

            os.flush();
            os.close();
            bufferedSource.close();
            return true;
        } catch (Exception e) {
            Log.printErrStackTrace("LocalPlayer", e, null, null);
            e.printStackTrace();
            return result;
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(bufferedSource);
        }
    }

    /**
     * Fallback when prepare throws. It resets the MediaPlayer but does not recreate the cache file
     * first.
     */
    public final boolean prepareLocal() {
        // Unlike prepare, a decrypt or prepare failure here ends with false; there is no further
        // fallback. Opening the output stream in decryptFileWithKey truncates any partial output
        // left by the first attempt.
        try {
            this.mediaPlayer.reset();
            if (this.songInfo.mIsNeedDecrypt) {
                if (!decryptFileWithKey(this.filePath, this.songInfo.mSecretKey)) {
                    throw new IOException("decryptFileWithKey failed");
                }
                this.mediaPlayer.setDataSource(AppPaths.DECRYPT_CACHE_PATH);
            } else {
                this.mediaPlayer.setDataSource(this.filePath);
            }
            this.mediaPlayer.setAudioStreamType(3);
            this.mediaPlayer.prepare();
            this.prepared = true;
            reportPlayStart();
        } catch (Exception e) {
            Log.printErrStackTrace("LocalPlayer", e, null, null);
            this.prepared = false;
        }
        return this.prepared;
    }


    /**
     * Sends event_XF076 at most once per calendar day, using its own offline timestamp, separate
     * from the one AudioPlayer tracks. Both prepare paths call it on success, so one play from
     * disk can send both events.
     */
    public final void reportPlayStart() {
        if (!DateUtils2.isSameDayAsNow(AudioTimeSettings.getOfflinePlayMillis())) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("adid", String.valueOf(bookId));
            RdmServiceHelper.stat("event_XF076", data);
        }
        AudioTimeSettings.setOfflinePlayMillis(System.currentTimeMillis());
    }

    public long getCurrentPosition() {
        if (this.mediaPlayer != null) {
            return (long) this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (this.mediaPlayer != null) {
            return (long) this.mediaPlayer.getDuration();
        }
        return 0;
    }

    public void onPlayerCompletion(MediaPlayer mediaplayer) {
        // Completion is reported as event 1 only while the song's error code is non-negative. The
        // tracked state is left unchanged.
        if (this.songInfo.getErr() >= 0) {
            notifyListener(1, 0, null);
        }
    }

    public void pause() {
        // A pause before preparation is ignored.
        if (this.mediaPlayer != null && this.prepared) {
            this.mediaPlayer.pause();
            setState(1);
        }
    }

    public void stop() {
        if (this.mediaPlayer != null) {
            // Only the tracked state becomes 6 and event 4 is sent; no call reaches the
            // MediaPlayer.
            setState(6);
            notifyListener(4, 0, null);
        }
    }

    public void start(boolean showBufferDialog) {
        if (this.mediaPlayer != null) {
            // Sends event 12 after starting. resume does the same start and state change without
            // the event.
            this.mediaPlayer.start();
            setState(0);
            notifyListener(12, 0, null);
        }
    }

    public boolean prepare() {
        try {
            // After release mediaPlayer is null, so the body is skipped and the current prepared
            // flag, false by then, is returned.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.reset();

                // The cache is deleted and recreated empty before each prepare, so no bytes from a
                // previous chapter remain. Failing to create it returns false at once, without the
                // prepareLocal fallback.
                File decryptFile = new File(AppPaths.DECRYPT_CACHE_PATH);
                if (decryptFile.exists()) {
                    decryptFile.delete();
                }
                File parentFile = decryptFile.getParentFile();
                try {
                    if (!(parentFile == null || parentFile.exists())) {
                        parentFile.mkdirs();
                    }
                    decryptFile.createNewFile();
                } catch (IOException e) {
                    Log.printErrStackTrace("LocalPlayer", e, null, null);
                    return false;
                }
                if (this.songInfo.mIsNeedDecrypt) {
                    if (!decryptFile(this.filePath)) {
                        throw new IOException("decryptFile failed");
                    }
                    this.mediaPlayer.setDataSource(AppPaths.DECRYPT_CACHE_PATH);
                } else {
                    this.mediaPlayer.setDataSource(this.filePath);
                }
                this.mediaPlayer.setAudioStreamType(3);
                this.mediaPlayer.prepare();
                this.prepared = true;
                reportPlayStart();
            }
        } catch (Exception e2) {
            Log.printErrStackTrace("LocalPlayer", e2, null, null);
            e2.printStackTrace();
            // Any later failure, including a decrypt failure, retries through prepareLocal.
            if (prepareLocal()) {
                return true;
            }
            this.prepared = false;
        }
        return this.prepared;
    }

    public void resume() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            setState(0);
        }
    }

    public void setPlayingState() {
        if (this.mediaPlayer != null) {
			setState(0);
		}
    }

    public void release() {
        // State 2 is set first in every case. A prepared player saves its position to
        // AudioConfig.lastSyncTime before stop and release, because getCurrentPosition returns 0
        // once mediaPlayer is null. An unprepared one is only released. A second call finds
        // mediaPlayer null and prepared false, and only resets state and context.
        setState(2);
        if (this.prepared) {
            AudioConfig.lastSyncTime = getCurrentPosition();
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.prepared = false;
        } else if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.context = null;
    }

	public long seekTo(int pos) {
		// The requested position is kept even without a MediaPlayer, in which case 0 is returned.
		this.position = pos;
		if (this.mediaPlayer != null) {
			this.mediaPlayer.seekTo(pos);
			return pos;
		}
		return 0;
	}

	@Override
	public long getMaxProgress() {
		// A local file counts as fully available, so max progress, buffer percent and buffered
		// duration all report a constant 100.
		return 100;
	}

	@Override
	public int getBufferPercent() {
		return 100;
	}

	@Override
	public long getBufferedDuration() {
		return 100;
	}

	@Override
	public boolean isPlaying() {
		// True after start, resume or setPlayingState; false after pause, stop or release. Natural
		// completion leaves it true.
		return state == 0;
	}
}
