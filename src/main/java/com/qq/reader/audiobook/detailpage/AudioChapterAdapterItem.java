/*
 * Chapter list row that shows a title, at most one status indicator (downloaded label, lock icon
 * or free label) and an animated playing icon. bindViews must run first, because every view field
 * starts null and the other methods use them. setCurChapter reads the global AudioPlayController
 * play state to style the title and to start, stop or hide the animation. updateStatusViews and
 * setIsFree give way to it by hiding all status indicators while the row is both the current
 * chapter and being listened to.
 */
package com.qq.reader.audiobook.detailpage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.audiobook.R;
import com.qq.reader.common.utils.FontUtils;

import app.audio3.AudioPlayController;

public class AudioChapterAdapterItem extends RelativeLayout {

    public AudioChapterAdapterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides the three status indicators but leaves the playing icon alone.
     */
    public void hideStatusViews()
    {
        freeView.setVisibility(GONE);
        downloadView.setVisibility(GONE);
        lockIcon.setVisibility(GONE);
    }

    public void bindViews() {
        titleView = findViewById(R.id.chapter_title);
        freeView = findViewById(R.id.chapter_free);
        downloadView = findViewById(R.id.chapter_downloaded);
        playingIcon = findViewById(R.id.chapter_playing_icon);
        // setCurChapter casts this drawable to AnimationDrawable, so this resource must stay an
        // animation list.
        playingIcon.setImageResource(R.drawable.audio_chapter_playing_anim);
        lockIcon = findViewById(R.id.chapter_lock_icon);
    }


    /**
     * Unlike hideStatusViews, this also hides the playing icon.
     */
    public void hideAllViews() {
        freeView.setVisibility(GONE);
        downloadView.setVisibility(GONE);
        playingIcon.setVisibility(GONE);
        lockIcon.setVisibility(GONE);
    }


    public void updateStatusViews(boolean isDownloaded, boolean isLocked, boolean isFree) {
        if (isListening && isCurChapter) {
            hideStatusViews();
            return;
        }
        // Priority is downloaded, then locked, then free; for example, (true, true, true) shows
        // only the downloaded label.
        if (isDownloaded) {
            freeView.setVisibility(GONE);
            lockIcon.setVisibility(GONE);
            downloadView.setVisibility(VISIBLE);
            return;
        }
        if (isLocked) {
            downloadView.setVisibility(GONE);
            freeView.setVisibility(GONE);
            lockIcon.setVisibility(VISIBLE);
        } else if (isFree) {
            downloadView.setVisibility(GONE);
            lockIcon.setVisibility(GONE);
            freeView.setVisibility(VISIBLE);
        } else {
            hideStatusViews();
        }
    }

    public TextView titleView;

    public TextView freeView = null;
    public TextView downloadView = null;
    public View maskView = null;
    public ImageView playingIcon = null;
    public ImageView lockIcon = null;

    public boolean isListening = false;
    public boolean isFree = false;
    public boolean isHighlighted = false;
    public boolean isCurChapter = false;
    public boolean isSelected = false;
    public boolean isNightMode = false;

    public void setCurChapter(boolean isCurChapter) {
        AudioPlayController controller;
        this.isCurChapter = isCurChapter;
        if (isCurChapter) {
            freeView.setVisibility(View.GONE);
            controller = AudioPlayController.getInstance();
            int playState = controller.getPlayState();

            titleView.setTextColor(getResources().getColor(R.color.audio_chapter_title_current));
            titleView.setTypeface(FontUtils.sansSerifMediumTypeface);
            // 0: playing, 1: paused
            if (playState == 0) {
                hideStatusViews();
                playingIcon.setVisibility(View.VISIBLE);
                ((AnimationDrawable) playingIcon.getDrawable()).start();
            } else if (playState == 1) {
                ((AnimationDrawable) playingIcon.getDrawable()).stop();
                freeView.setVisibility(View.GONE);
                playingIcon.setVisibility(View.GONE);
            } else {
                // Any play state other than 0 or 1 only hides the icon.
                playingIcon.setVisibility(View.GONE);
            }
        } else {
            // The title colour is not reset here; a later setIsDownloaded call applies the regular
            // colour.
            titleView.setTypeface(FontUtils.sansSerifTypeface);
            ((AnimationDrawable) playingIcon.getDrawable()).stop();
            playingIcon.clearAnimation();
            playingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only turns the free label on; passing false updates the field but leaves the views
     * unchanged.
     */
    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
        if (isListening && isCurChapter) {
            hideStatusViews();
            return;
        }
        if (isFree) {
            freeView.setVisibility(VISIBLE);
            downloadView.setVisibility(GONE);
            lockIcon.setVisibility(GONE);
        }
    }

    public void setIsDownloaded(boolean isDownloaded) {
        setChapterTextColor(isDownloaded);
    }

    /**
     * Only stores the flag, which takes effect on the next updateStatusViews or setIsFree call.
     */
    public void setListening(boolean isListening) {
        this.isListening = isListening;
    }

    public void setNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
    }

    /**
     * A null text keeps the previous title, which a recycled row may still show.
     */
    public void setText(String text) {
        if(text != null) {
            titleView.setText(text);
        }

    }

    /**
     * Skipped for the current chapter, so the highlight colour set by setCurChapter stays; every
     * other row gets the regular colour.
     */
    private void setChapterTextColor(boolean isDownloaded) {
        if (isCurChapter) {
            return;
        }
        titleView.setTextColor(getResources().getColor(R.color.audio_chapter_title));

    }

    public AudioChapterAdapterItem(Context context) {
        super(context);

    }


}
