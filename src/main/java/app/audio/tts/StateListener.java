/*
 * Single-method callback that receives a playback state as a plain integer code.
 */
package app.audio.tts;

/**
 * 播放状态监听.
 * 
 */
public interface StateListener {

	public void onStateChanged(int state);

}
