/*
 * Connects a root view's TXCloudVideoView to a ValnoVel player and turns VideoModel values into
 * playback. setVideoModel and playUrl store the model and call play. play stops the player,
 * converts the model with VideoModelConverter into this.source and hands it to applySource, where
 * the play mode chooses between setting the source and resetting. A ViewPlayerListener inner class
 * writes progress into the shared currentTime, duration and playableDuration fields and shows
 * toasts for live quality switches.
 */
package app.valnovel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qq.reader.shortplay.R;
import com.qq.reader.valnovel.ValnoVelDef;
import com.qq.reader.valnovel.model.entity.DynamicWaterConfig;
import com.qq.reader.valnovel.model.entity.VideoQuality;
import com.qq.reader.vodcommon.entity.VideoModel;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXTrackInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

import app.player2.VideoModelConverter;
import playinfo.ImageSpriteInfo;
import playinfo.KeyFrameDescInfo;

public class VideoPlayerView {
	public View rootView;
	public TXCloudVideoView videoView;
	public VideoModel videoModel;
	public com.qq.reader.valnovel.ValnoVelModel source;
	public ValnoVel player;
	public Context context;

	/**
	 * ready is cleared at the start of play and set again once the source has been handed to the
	 * player.
	 */
	public boolean started;
	public boolean ready;
	/**
	 * Holds the source's playMode copied in applySource, not a state reported by player callbacks.
	 */
	public int playerState;
	public long duration;
	public long playableDuration;
	public long currentTime;

	/**
	 * rootView must contain the video view, because initView looks it up during construction and
	 * builds the player around it.
	 */
	public VideoPlayerView(View rootView, VideoModel videoModel){
		this.rootView=rootView;
		this.videoModel=videoModel;
		this.context=rootView.getContext();
		initView();
	}

	public final void initView() {
		videoView=rootView.findViewById(R.id.l0);
		player=new ValnoVel(context,videoView);
		// Registering here lets progress and quality callbacks reach this instance from the first
		// playback on.
		player.setListener(new ViewPlayerListener());
	}

	public void setVideoModel(VideoModel videoModel){
		this.videoModel=videoModel;
		play();

	}
	/**
	 * Builds a VideoModel carrying only the URL, so other model fields keep their defaults, then
	 * plays it at once.
	 */
	public void playUrl(String url){
		VideoModel videoModel=new VideoModel();
		videoModel.videoURL=url;
		setVideoModel(videoModel);

	}
	public final void applySource(com.qq.reader.valnovel.ValnoVelModel source,boolean autoPlay){

		// Reads the mode from this.source, which play assigns just before calling setSource, so on
		// that path it matches the passed source.
		this.playerState=this.source.playMode;

		// 模式 0 与 2 直接播放，其余模式只重置播放器
		if(this.playerState==0||this.playerState==2){
			player.setPlaySource(source);

		}else{

			player.reset();

		}

	}

	public final void setSource(com.qq.reader.valnovel.ValnoVelModel source) {
        applySource(source, true);
    }

	public void play(){
		started=false;
		ready=false;
		// Stopping first halts the previous video before a new source is built and applied.
		player.stop();
		source = VideoModelConverter.toValnoVelModel(videoModel);
		setSource(source);
		// Set only after setSource returns, so ready stays false while the source is being
		// applied.
		ready=true;
	}

	public void seekTo(long ms) {
		// These guards keep the forwarding calls from throwing when player is null; initView
		// always assigns it, but the field is public.
		if(player==null)return;
		player.seekTo(ms);
	}

	public void setDisplayMode(int mode) {
		if(player==null)return;
		player.setDisplayMode(mode);
	}

	public void setStartTime(long ms) {
		if(player==null)return;
		player.setStartTime(ms);
	}

	public void stop(){
		if(player!=null){
			player.stop();
		}
	}
	/**
	 * Returns the last value from onProgress, not a live query to the player.
	 */
	public long getCurrentTime(){
		return this.currentTime;
	}

	public final void onFirstFrame() {
	}

	public final void onEnd() {
	}

	public final void onError() {
	}

	public class ViewPlayerListener extends PlayerListener{

		@Override
		public void onProgress(long current, long duration, long playable) {
			// The qualified this is needed because the parameter duration shadows the outer field.
			VideoPlayerView.this.currentTime=current;
			VideoPlayerView.this.duration=duration;
			VideoPlayerView.this.playableDuration=playable;
		}

		@Override
		public void onFailure(int code, String message) {

		}

		@Override
		public void onInfo(String msg) {
			VideoPlayerView.this.onError();
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onResume() {
			if(VideoPlayerView.this.playerState==2){
				if(!VideoPlayerView.this.started){

				}
			}
		}

		@Override
		public void onStop() {

		}

		@Override
		public void onPrepared() {
			VideoPlayerView.this.onFirstFrame();
		}

		@Override
		public void onPlayerEvent(TXLivePlayer player, String event) {

		}

		@Override
		public void onPlayerTypeChanged(ValnoVelDef.PlayerType playerType) {

		}

		@Override
		public void onSubtitleChanged() {
			super.onSubtitleChanged();
		}

		@Override
		public void onTracksChanged(List<TXTrackInfo> trackInfos) {
			super.onTracksChanged(trackInfos);
		}

		@Override
		public void onTrackSelected(List<TXTrackInfo> trackInfos, TXTrackInfo activeTrackInfo) {
			super.onTrackSelected(trackInfos, activeTrackInfo);
		}

		@Override
		public void onWaterMarkChanged(String url, long durationInSeconds) {
			if (!TextUtils.isEmpty(url)) {
				DynamicWaterConfig mDynamicWaterConfig = new DynamicWaterConfig(url, 30, Color.parseColor("#30FFFFFF"));
				mDynamicWaterConfig.durationInSecond = durationInSeconds;
				mDynamicWaterConfig.setShowType(1);
			}
		}

		@Override
		public void onBitrateChanged(int bitrate) {
		}

		@Override
		public void onQualitySwitched(boolean result, ValnoVelDef.PlayerType playerType, VideoQuality quality) {
			// Toasts only for the LIVE player type; other types switch without a message.
			if (playerType == ValnoVelDef.PlayerType.LIVE) {
				if (result) {
					Toast.makeText(context, "Successfully switched video quality", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "Failed to switch video quality", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onQualitySwitching(boolean result, ValnoVelDef.PlayerType playerType, VideoQuality quality) {
			if (playerType == ValnoVelDef.PlayerType.LIVE) {
				if (result) {
					// quality.title is read for the message, so quality must be non-null when a
					// live switching callback arrives.
					Toast.makeText(context, "Switching to" + quality.title + "...", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "Failed to switch" + quality.title + " video quality. Please try again later.", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onSubtitleInfoLoaded(ImageSpriteInfo downloadedImageSpriteInfo, List<KeyFrameDescInfo> downloadedKeyFrameDescList) {

		}

		@Override
		public void onQualityListChanged(List<VideoQuality> qualities, VideoQuality defaultQuality) {

		}

		@Override
		public void onCompletion() {
			VideoPlayerView.this.onEnd();
		}
	}




}
