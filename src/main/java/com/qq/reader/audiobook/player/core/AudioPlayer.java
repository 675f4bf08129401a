/*
 * Facade holding at most one BasePlayer. It picks the concrete player type per chapter and
 * forwards commands and queries to it. With no player, each query returns a neutral default (0, or
 * state 3, the BasePlayer starting state) and each command does nothing. play releases the
 * previous player before building the next one.
 */
package com.qq.reader.audiobook.player.core;

import android.content.Context;

import app.config.AudioTimeSettings;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.common.utils.DateUtils2;
import com.qq.reader.entity.audio.player.core.SongInfo;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioPlayer {
	public BasePlayer player = null;
	public final PlayerListener listener;
    public long bookId;

    public AudioPlayer(PlayerListener listener) {
        this.listener = listener;
    }

    public void setSpeed(float playSpeed) {
        if(player != null){
            player.setSpeed(playSpeed);
        }
    }

    /**
     * releasePlayer frees the MediaPlayer and drops the reference. detachPlayer only clears the
     * player's callbacks and listener before dropping it. release frees the player but keeps the
     * reference.
     */
    public void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void detachPlayer() {
		if (player != null) {
			player.detachListeners();
			player = null;
		}
	}

	public long getMaxProgress(){
		return player != null ? player.getMaxProgress() : 0;
	}

    public int getBufferPercent(){
        return player != null ? player.getBufferPercent() : 0;
    }
	
	public long getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	public long getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}
	
	public int getState() {
		return player != null ? player.getState() : 3;
	}

    public long getPosition() {
        return player != null ? player.getPosition() : 0;
    }

    public float getSpeed() {
        return player != null ? player.getSpeed2() : 0;
    }

    public long getBufferedDuration() {
        return player != null ? player.getBufferedDuration() : 0;
    }

	/**
	 * LocalPlayer is used only when a stored local path resolves and that file exists. Otherwise
	 * StreamPlayer plays the song's file path. Any exception, including a null songinfo, gives
	 * false.
	 */
	public boolean play(Context context, SongInfo songinfo, int streamType){
        boolean result = false;
        try {
			if(player != null)player.release();

	    	String path = OnlineTagUtils.getLocalPath(String.valueOf(songinfo.getBookId()), songinfo.relatedChapter.getChapterId());
	        if (path != null) {
    			File file = new File(path);
    			if(!file.exists()){
    				player = new StreamPlayer(context, songinfo, songinfo.getFilePath(), listener);
    			}else{
    				player = new LocalPlayer(context, songinfo, path, listener);
    			}
    		}else{
    			player = new StreamPlayer(context, songinfo, songinfo.getFilePath(), listener);
    		}
	        bookId = songinfo.getBookId();
    		// bookId is set before this call so the daily report below carries the right id. The
    		// report runs whatever prepare returned.
    		result = player.prepare();
			reportPlayStart();
		} catch (Exception e) {
            Log.printErrStackTrace("AudioPlayer", e, null, null);
			e.printStackTrace();
			result = false;
		}
        return result;
    }
	
	public boolean isPlaying() {
		try {
			if(player!=null)
				return player.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void pause() {
		if (player != null)player.pause();
	}
	
	public void stop() {
		if (player != null)player.stop();
	}
	
	public void start(boolean showBufferDialog) {
		if (player != null)player.start(showBufferDialog);
	}
	
	public void resume() {
		if (player != null){
            player.resume();
        }
	}
	
	public long seekTo(int pos){
		return (player!=null)?player.seekTo(pos):0;
	}

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public void setPlayingState() {
        if (player != null) {
            player.setPlayingState();
        }
    }

	/**
	 * Sends event_XF077 at most once per calendar day. For example, a stored play time from
	 * yesterday sends the event; a second play later today finds the same day and only refreshes
	 * the stored time.
	 */
	public final void reportPlayStart() {
		if (!DateUtils2.isSameDayAsNow(AudioTimeSettings.getPlayMillis())) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("adid", String.valueOf(bookId));
			RdmServiceHelper.stat("event_XF077", data);
		}
		AudioTimeSettings.setPlayMillis(System.currentTimeMillis());
	}

	public void release() {
		if (player != null)
			player.release();
	}
}
