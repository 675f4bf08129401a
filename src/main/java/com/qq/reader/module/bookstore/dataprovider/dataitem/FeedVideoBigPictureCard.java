/*
 * Renders one short-video feed card in one of two forms, picked by singleColumn: a half-width card
 * with cover, title, label and category tags, or a full-span card with colors taken from its
 * cover, details, a follow button and an inline player. For the full-span form, shouldShow loads
 * the cover, works out a palette on a background task and then posts the binding steps that read
 * that palette, so they run only after it is set. Playback goes through the VideoItemHolder's
 * player manager, driven by onVisibilityChanged, updatePlayState, pausePlayback and release, with
 * lastPosition carrying the resume point. Follow state is read and toggled on IO tasks and posted
 * back to the item view, with clickLocked keeping toggles from overlapping. Exposures and clicks
 * are reported as stat events.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClickStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookstore.dataprovider.bean.VideoItemHolder;
import com.qq.reader.module.bookstore.dataprovider.constant.FeedCardSource;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.utils.ShortVideoHelper;
import com.qq.reader.utils.VideoShelfHelper;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

import app.bookstore.base.BaseDataItem;
import app.channel.FeedItemBuilder;
import app.valnovel.VideoPlayerView;
import app.ad.route.UrlRouter;

import java.util.HashMap;
import java.util.Map;

public class FeedVideoBigPictureCard extends BaseDataItem<DataItemBean> {
    /**
     * Decides whether reports add the operation-config fields (ext2, card_type) and a resource
     * name.
     */
    private FeedCardSource cardSource;
    /**
     * Reported as card_type only when it is zero or more, so the default -1 from the no-argument
     * constructor is never sent.
     */
    private int cardType;
    /**
     * Switches reporting to the largecard position and the node id as resource name.
     */
    private boolean largeCard;
    /**
     * Shared between visibility callbacks and setPlayEnabled; bindPlayer reads it to start playing
     * as soon as the player is set up.
     */
    private boolean playWhenVisible;
    private boolean singleColumn = false;
    private boolean hidePageNum;
    /**
     * Playback position saved by savePositionAndStop; startPlayback resumes from it only when it
     * is above zero.
     */
    long lastPosition;
    /**
     * Set when the follow button is tapped and cleared when the toggle task ends or the card is
     * bound again, so taps made while a toggle runs are ignored.
     */
    private boolean clickLocked;
    /**
     * Palette filled in by extractColors; until a cover has loaded, all four are 0.
     */
    private int primaryColor,backgroundColor, secondaryColor, selectedColor;

    public FeedVideoBigPictureCard() {
        this.cardSource = FeedCardSource.SHORT_VIDEO;
        cardType = -1;
    }

    public FeedVideoBigPictureCard(FeedCardSource source, int cardType) {
        FeedCardSource defaultSource = FeedCardSource.RECOMMEND;
        this.cardType = cardType;
        this.cardSource = source;
    }

    /**
     * Splits the comma-separated category string and shows at most two parts: "a,b,c" gives tag1
     * "a" and tag2 "b". A string made only of commas splits into zero parts, so tag1 is left as it
     * was and tag2 is hidden.
     */
    private static void bindCategoryTags(View itemView, DataItemElement element) {
        TextView categoryView1 = itemView.findViewById(R.id.tv_tag1);
        TextView categoryView2 = itemView.findViewById(R.id.tv_tag2);
        String categoryName = element.getCategory();
        if (TextUtils.isEmpty(categoryName)) {
            categoryView1.setVisibility(View.GONE);
            categoryView2.setVisibility(View.GONE);
            return;
        }
        String[] categories = categoryName.split(",");
        if (categories.length >= 1) {
            categoryView1.setVisibility(View.VISIBLE);
            categoryView1.setText(categories[0]);
        }
        if (categories.length > 1) {
            categoryView2.setVisibility(View.VISIBLE);
            categoryView2.setText(categories[1]);
        } else {
            categoryView2.setVisibility(View.GONE);
        }
    }

    /**
     * Reads title and intro from the first element, while the click handler routes with the
     * element passed in; every caller passes that same first element. Making the item view visible
     * here is what reveals a card that shouldShow hid.
     */
    private void bindTitle(View itemView, DataItemElement element) {
        if (getData().getElements() == null || getData().getElements().isEmpty())
            return;
        TextView titleView = itemView.findViewById(R.id.al);
        TextView introView = itemView.findViewById(R.id.aj);
        titleView.setText(getData().getElements().get(0).getVideoTitle());
        introView.setText(getData().getElements().get(0).getIntro());
        itemView.setVisibility(View.VISIBLE);
        // A click is always reported, whether or not the deeplink can be routed.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UrlRouter.canRoute(element.getDeeplink())){
                    UrlRouter.route(ActivityUtils2.getActivity(itemView.getContext()), element.getDeeplink());
                }
                reportEvent(false, "3");
            }
        });
    }
    /**
     * The palette must exist before the details, follow state and player are bound, so those steps
     * run inside the task, after extractColors, and are posted back to the UI thread.
     */
    private void loadCover(View itemView) {
        ImageView coverView = itemView.findViewById(R.id.ea);
        DataItemElement element = getData().getElements().get(0);
        ImageLoader2.loadImage(itemView.getContext(), element.getCoverUrl(), coverView, new com.bumptech.glide.request.RequestOptions(), new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            // Returning true tells Glide the bitmap has been handled, so the image is set only in
            // the posted step, together with the colored details.
            @Override
            public boolean onResourceReady(final Bitmap bitmap, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                //回调在主线程 耗时操作需在子线程处理
                TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                    @Override
                    public void run() {
                        extractColors(bitmap);
                        if (itemView == null)
                            return;
                        itemView.post(() -> {
                            if (itemView == null)
                                return;
                            coverView.setImageBitmap(bitmap);
                            itemView.setVisibility(View.VISIBLE);
                            bindTitle(itemView, element);

                            bindDetails(itemView, element);
                            bindPlayer(itemView);
                        });
                    }

                    private void extractColors(Bitmap bitmap) {
                        //抽取卡片配色
                        int dominantRoughColor = ImageLoader2.getDominantColor(bitmap, 72, true);
                        // Keeps the hue of the dominant color and fixes the rest: primary uses
                        // saturation 0.6 and value 0.4, background uses 0.15 and 0.9. Secondary is
                        // primary at alpha (int)(0.7*255) = 178 and selected is primary at alpha
                        // (int)(0.3*255) = 76.
                        float[] dominantHsv = new float[3];
                        Color.colorToHSV(dominantRoughColor, dominantHsv);
                        float[] backgroundHsv = {dominantHsv[0],dominantHsv[1],dominantHsv[2],};
                        dominantHsv[1] = 0.6f;
                        dominantHsv[2] = 0.4f;
                        backgroundHsv[1] = 0.15f;
                        backgroundHsv[2] = 0.9f;
                        primaryColor = Color.HSVToColor(dominantHsv);
                        backgroundColor = Color.HSVToColor(backgroundHsv);
                        int red = Color.red(primaryColor);
                        int green = Color.green(primaryColor);
                        int blue = Color.blue(primaryColor);
                        secondaryColor = Color.argb((int)(0.7*255), red, green, blue);
                        selectedColor = Color.argb((int)(.3*255), red, green, blue);
                    }
                });
                return true;
            }
        });
    }

    /**
     * Empty data leaves the card unbound; shouldShow does not make it visible in this case.
     */
    private void bindLargeCover(View itemView) {
        if (getData() == null || getData().getElements() == null || getData().getElements().isEmpty())
            return;
        loadCover(itemView);
    }
    /**
     * Styles 2, 3 and 4 each pick their own tint; any other style, including 0, uses the last
     * color in the chain.
     */
    private void bindLabel(View itemView, DataItemElement element) {
        TextView label=itemView.findViewById(R.id.Bj);
        String labelText = element.getLabel();
        if (TextUtils.isEmpty(labelText)){
            label.setVisibility(View.GONE);
        }else{
            label.setVisibility(View.VISIBLE);
            label.setText(labelText);
            int style = element.getLabelStyle();
            int color = style==2 ? Color.parseColor("#F4A00D"): (style==3?Color.parseColor("#F56607"):(style==4?Color.parseColor("#E71D0F"):Color.parseColor("#00990F")));
            label.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * With no element, the label and both tags are hidden and no image is requested. Otherwise the
     * card only becomes visible once the cover has loaded and bindTitle runs.
     */
    private void bindNormalCard(View itemView) {
        ImageView coverView = itemView.findViewById(R.id.ea);
        if (getData() == null || getData().getElements() == null || getData().getElements().isEmpty()) {
            TextView categoryView1 = itemView.findViewById(R.id.tv_tag1);
            TextView categoryView2 = itemView.findViewById(R.id.tv_tag2);
            TextView label = itemView.findViewById(R.id.Bj);
            label.setVisibility(View.GONE);
            categoryView1.setVisibility(View.GONE);
            categoryView2.setVisibility(View.GONE);
            return;
        }
        // Label and tags are bound at once, without waiting for the image.
        DataItemElement element = getData().getElements().get(0);
        ImageLoader2.loadImage(itemView.getContext(), element.getCoverUrl(), coverView, new com.bumptech.glide.request.RequestOptions(), new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                coverView.setImageBitmap(bitmap);
                bindTitle(itemView, element);
                return true;
            }
        });

        bindLabel(itemView, element);

        bindCategoryTags(itemView, element);
    }
    /**
     * Used as the resource id of every reported event; null when there is no element.
     */
    public String currentVdid(){
        if (getData() == null || getData().getElements() == null || getData().getElements().isEmpty())
            return null;
        return getData().getElements().get(0).getVdid();
    }
    /**
     * Only the full-span card has a player; on other cards this does nothing.
     */
    public void pausePlayback(){
        if(!singleColumn)
            return;
        savePositionAndStop();
    }

    /**
     * Hides the player when there is nothing to play. The stub is inflated only when no player
     * view is found yet, and one VideoPlayerView per holder is created and reused across binds.
     */
    private void bindPlayer(View itemView) {
        ViewStub vs = itemView.findViewById(R.id.vm);
        View player = itemView.findViewById(R.id.N7);
        if(getData().getElements()== null || getData().getElements().size()==0){
            if (player != null)
                player.setVisibility(View.GONE);
            return;
        }
        DataItemElement element = getData().getElements().get(0);
        if(TextUtils.isEmpty(element.getPlayUrl())){
            if (player != null)
                player.setVisibility(View.GONE);
            return;
        }
        if (player==null)
            player = vs.inflate();
        // Assumes the holder is a VideoItemHolder; the player view is stored on it so later calls
        // can reach the player manager.
        VideoItemHolder holder= (VideoItemHolder) holderRef.get();
        holder.playerView = player;
        player.setVisibility(View.VISIBLE);
        if (holder.playerManager==null)
            holder.playerManager = new VideoPlayerView(player, null);
        if(playWhenVisible)
            startPlayback(element);
    }

    /**
     * Applies the palette, then fills the tags: with category "a,b" and 12 episodes, tag1 shows
     * "a" and tag2 the " · 12" episode text. With no category, tag2 points at tag1, so the episode
     * text replaces the first tag instead.
     */
    private void bindDetails(View itemView,DataItemElement element){
        TextView titleView = itemView.findViewById(R.id.al);
        TextView categoryView1 = itemView.findViewById(R.id.tv_tag1);
        TextView categoryView2 = itemView.findViewById(R.id.tv_tag2);
        TextView introView = itemView.findViewById(R.id.aj);
        TextView followingView = itemView.findViewById(R.id.di);
        View cardView = itemView.findViewById(R.id.km);
        View cardImage = itemView.findViewById(R.id.p3);

        titleView.setTextColor(primaryColor);
        introView.setTextColor(secondaryColor);
        categoryView1.setTextColor(secondaryColor);
        categoryView2.setTextColor(secondaryColor);
        cardView.setBackground(new ColorDrawable(backgroundColor));
        cardImage.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
        followingView.setTextColor(primaryColor);

        String categoryName = element.getCategory();
        if(TextUtils.isEmpty(categoryName)){
            categoryView2 = categoryView1;
        }else{
            categoryView1.setText(categoryName.split(",")[0]);
        }

        introView.setText(element.getIntro());
        categoryView2.setText(" · " + element.getTotalCount() +"集");

        // Reads the current follow state and wires the follow button.
        updateFollowState(element, false);
    }

    @Override
    public boolean shouldShow() throws Exception {
        // Re-binding clears a lock that a toggle may have left set.
        clickLocked = false;
        BaseViewHolder holder = (BaseViewHolder) holderRef.get();
        if (getActivity() == null)
            return false;
        View itemView = holder.itemView;
        // Half-width cards stay hidden until their cover and title are bound; the full-span card
        // keeps its current visibility until loadCover shows it.
        if(!singleColumn)
            itemView.setVisibility(View.INVISIBLE);
        // Only staggered-grid params carry full-span; in other layouts the span is left to
        // isFullSpan.
        if(itemView.getLayoutParams()instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            params.setFullSpan(singleColumn);
            itemView.setLayoutParams(params);
        }
        itemView.setClipToOutline(true);
        if(singleColumn)
            bindLargeCover(itemView);
        else
            bindNormalCard(itemView);
        return true;
    }
    @Override
    public void exposeItem() {
        super.exposeItem();
        reportEvent(true, "");
    }

    @Override
    public int getLayoutRes() {
        // The full-span form uses layout O2 and the half-width form N2.
        return singleColumn ? R.layout.O2 : R.layout.N2;
    }

    /**
     * An unfollow is passed as "2" and a follow as "1".
     */
    private void reportFollowAction(boolean cancelFollow) {
       reportEvent(false, cancelFollow ? "2" : "1");
    }
    /**
     * Builds one parameter map and sends it either as an exposure (StatEvent2) or as a click
     * (ClickStatEvent); both builders take the same chain of setters. Nothing is sent when there
     * is no element.
     */
    private void reportEvent(boolean exposure, String btnText){
        final DataItemElement element = (getData() == null || getData().getElements() == null || getData().getElements().isEmpty())?null:getData().getElements().get(0);
        if(element!=null) {
            String playlet = element.getVideoTitle();
            Map<String, String> map = new HashMap<>();
            String resName, posName, layNam;
            if (largeCard){
                resName = ""+getData().getNodeId();
                posName = "largecard";
                layNam = "bid";
            }
            else{
                map.put("waterflowstyle", singleColumn ? "single" : "double");
                // The page number is 1-based: page index 0 is reported as "1", or "-" when hidden.
                map.put("pagenum", hidePageNum ? "-" : "" + (getData().getPageIndex() + 1));
                resName = FeedCardSource.RECOMMEND_OPERATION_CONFIG == cardSource ? getData().getParentNodeId() + "" : null;
                posName = "waterflow";
                layNam = "recommend";
            }
            map.put("playletname", playlet);
            map.put("ext1", getData() == null ? "" : getData().getCategoryId() + "");
            if (FeedCardSource.RECOMMEND_OPERATION_CONFIG == cardSource){
                map.put("ext2", "" + getData().getNodeId());
                if (cardType >= 0) {
                    map.put("card_type", cardType + "");
                }
            }
            map.put("pos", "" + getIndex());

            (exposure ? new StatEvent2.StatEventBuilder("jingxuan") : new ClickStatEvent.Builder("jingxuan"))
                    .setPosName(posName)
                    .setPageKey(getPageKey())
                    .setResId(currentVdid())
                    .setLayName(layNam)
                    .setResName(resName)
                    .setExtra(map)
                    .build().report();
        }
    }

    /**
     * The position is saved only while the card has data, so a card without elements keeps its old
     * lastPosition but its player is still stopped.
     */
    private void savePositionAndStop(){
        if (holderRef==null || holderRef.get()==null)
            return;
        VideoItemHolder holder= (VideoItemHolder) holderRef.get();
        if (holder.playerManager==null)
            return;
        if(getData() != null && getData().getElements() != null && !getData().getElements().isEmpty())
            lastPosition=holder.playerManager.getCurrentTime();
        holder.playerManager.stop();
    }
    /**
     * Ignores half-width cards and repeated calls with the same visibility, so the same state
     * never restarts or stops playback twice. The flag is stored before the player check, so a
     * later bindPlayer still honors it.
     */
    public void onVisibilityChanged(boolean visible) {
        if (!singleColumn || playWhenVisible == visible)
            return;
            playWhenVisible = visible;
        if(holderRef==null||holderRef.get() == null || ((VideoItemHolder) holderRef.get()).playerManager==null)
            return;
        if (visible){
            // A card not attached to the window does not start playing, though the flag stays set.
            if (holderRef==null||holderRef.get() == null || !holderRef.get().itemView.isAttachedToWindow())
                return;
            if(getData() == null || getData().getElements() == null || getData().getElements().isEmpty())
                return;
            startPlayback(getData().getElements().get(0));
        }else
            savePositionAndStop();
    }

    /**
     * Returns when the holder has no player manager yet.
     */
    private void startPlayback(DataItemElement element){
        VideoItemHolder holder= (VideoItemHolder) holderRef.get();
        if (holder.playerManager==null)
            return;
        // Each call first sets the start to the peak start time and seeks to the peak end time,
        // then hands the URL to the player.
        holder.playerManager.setStartTime(element.getPeakStartTime());
        holder.playerManager.seekTo(element.getPeakEndTime());
        // Only a positive saved position is passed on; the next source starts there.
        if(lastPosition>0)
            holder.playerManager.setStartTime(lastPosition);
        holder.playerManager.playUrl(element.getPlayUrl());
    }

    /** Only the single-column card carries a player. */
    public boolean isVideoItem() {
        return singleColumn;
    }

    /** Whether the card may play; updatePlayState applies it. */
    public void setPlayEnabled(boolean enabled) {
        playWhenVisible = enabled;
    }

    /** Plays the card's video when it may play and is on screen; otherwise stops it where it is. */
    public void updatePlayState() {
        if (!singleColumn) {
            return;
        }
        // Every condition must hold to play; if any one fails, the player is stopped and its
        // position saved instead.
        if (playWhenVisible && holderRef != null && holderRef.get() != null
                && holderRef.get().itemView.isAttachedToWindow() && ((VideoItemHolder) holderRef.get()).playerManager != null
                && getData() != null && getData().getElements() != null && !getData().getElements().isEmpty()) {
            startPlayback(getData().getElements().get(0));
        } else {
            savePositionAndStop();
        }
    }

    /** The card leaves the list: its player stops. */
    public void release() {
        savePositionAndStop();
    }

    public boolean isLargeCard() {
        return largeCard;
    }

    /** The card at the feed's card position: it shows large and starts a new group of cards. */
    public void setShowCardPoint(boolean showCardPoint) {
        this.largeCard = showCardPoint;
    }

    public boolean isGroupStart() {
        return largeCard;
    }

    /** The column's id; -1 without data. */
    public long getCardId() {
        return getData() == null ? -1 : getData().getId();
    }

    @Override
    public void setData(DataItemBean data) {
        super.setData(data);
    }

    public void setSingleColumn(boolean singleColumn) {
        this.singleColumn = singleColumn;
    }

    public void setHidePageNum(boolean hidePageNum) {
        this.hidePageNum = hidePageNum;
    }

    @Override
    public boolean isFullSpan() {
        return singleColumn;
    }
    /**
     * Only the full-span card shows a follow button, so other cards skip this.
     */
    public void refreshFollowState(){
        if(!isFullSpan())
            return;
        if (getData() == null || getData().getElements() == null || getData().getElements().size()==0)
            return;
        updateFollowState(getData().getElements().get(0), false);

    }
    /**
     * Runs on an IO task: reads the shelf state, reports the action, adds the video to the shelf
     * when it is not there, and in both cases stores the updated info through ShortVideoHelper if
     * it already holds that video. Any exception is only logged, and the steps after the try still
     * run.
     */
    private void toggleFollow(DataItemElement element) {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                boolean addFollow = false;
                boolean actionDone = false;
                try {
                    VideoInfo info = FeedItemBuilder.toVideoInfo(element);
                    boolean videoOnShelf = VideoShelfHelper.isVideoOnShelf(info.getVdid());
                    //追剧按钮点击埋点
                    reportFollowAction(videoOnShelf);
                    info.setOnShelf(!videoOnShelf);
                    if (!videoOnShelf){
                        //未在书架：加入书架
                        if(VideoShelfHelper.addToShelf(info)){
                            if (ShortVideoHelper.getVideoById(info.getVdid()) != null)
                                ShortVideoHelper.addVideo(info);
                            addFollow = true;
                        }
                    }else {
                        //已在书架
                        if (VideoShelfHelper.hasVideo(info.getVdid())) {
                            if (ShortVideoHelper.getVideoById(info.getVdid())!=null)
                                ShortVideoHelper.addVideo(info);
                        }
                    }
                    // A message is shown when the add succeeded or the video was already on the
                    // shelf; a failed add shows nothing.
                    actionDone = addFollow || videoOnShelf;
                }catch (Exception e){
                    Log.d("VideoBigPicCard",e.getMessage());
                }
                final boolean toastString = addFollow;
                final boolean showToast = actionDone;
                // Released before the holder check, so the lock is cleared even when the view is
                // gone.
                clickLocked = false;
                if (holderRef.get() == null)
                    return;
                holderRef.get().itemView.post(() -> {
                        if (showToast)
                            ToastUtil.show(toastString ? "追剧成功， 已在“我的追剧”中" : "取消追剧成功");
                        // Re-reads the shelf so the button shows the stored state rather than the
                        // expected one.
                        updateFollowState(element, false);
                });
            }
        });
    }
    /**
     * Looks up the shelf state off the UI thread, then posts the button update. Each call
     * re-attaches the click listener, so the button always toggles the element last bound. The
     * button's colors come from the palette, so this must run after extractColors on the full-span
     * path.
     */
    private void updateFollowState(DataItemElement element, boolean hasFocus){
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                try{
                    final boolean followingVideo = VideoShelfHelper.isVideoOnShelf(element.getVdid());
                    if (holderRef.get() == null)
                        return;
                    holderRef.get().itemView.post(() -> {
                        View followView = holderRef.get().itemView.findViewById(R.id.o3);
                        ImageView followIcon=holderRef.get().itemView.findViewById(R.id.fa);
                        TextView followLabel = holderRef.get().itemView.findViewById(R.id.di);
                        // Followed videos use the lighter selected color and icon i1; others use
                        // the primary color and icon h1.
                        followLabel.setTextColor(primaryColor);
                        if(followingVideo){
                            followLabel.setText("已追剧");
                            followIcon.setImageResource(R.drawable.i1);
                            followLabel.setTextColor(selectedColor);
                            ImageViewCompat.setImageTintList(followIcon, ColorStateList.valueOf(selectedColor));
                            followIcon.invalidate();
                        }else {
                            followLabel.setText("追剧");
                            followIcon.setImageResource(R.drawable.h1);
                            followLabel.setTextColor(primaryColor);
                            ImageViewCompat.setImageTintList(followIcon, ColorStateList.valueOf(primaryColor));
                        }
                        followView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only one toggle runs at a time; the lock is released when
                                // toggleFollow's task finishes.
                                if (clickLocked)
                                    return;
                                clickLocked = true;
                                toggleFollow(element);
                            }
                        });
                    });

                }catch (Exception e){
                    Log.printErrStackTrace("VideoBigPicCard", e, "", "");
                }
            }
        });

    }
}
