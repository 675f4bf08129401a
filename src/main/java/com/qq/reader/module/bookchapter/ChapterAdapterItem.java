/*
 * Row view for a chapter list that shows a title, a status icon and an animated playing icon,
 * styling them from chapter state. initViews must run first, since most setters use the views it
 * looks up and would throw before it. The boolean fields are both state and input: setIsFree reads
 * bookType, listening, curChapter and purchased, and setCurChapter reads bookType, listening and
 * isFree, so their results depend on which setters ran earlier. Text colors vary by channel, theme
 * and download state.
 */
package com.qq.reader.module.bookchapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;

public class ChapterAdapterItem extends RelativeLayout {
    public TextView titleView;
    public TextView subtitleView = null;
    public ImageView statusIcon = null;
    public View dividerView = null;
    public ImageView playingIcon = null;

    public boolean curChapter;
    public boolean purchased;
    public boolean nightMode;

    public int bookType = 0;
    public boolean listening;
    public boolean isFree;

    public ChapterAdapterItem(Context context) {
        super(context);
    }

    public ChapterAdapterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        findViewById(R.id.Q4).setVisibility(View.GONE);
        this.titleView = (TextView) findViewById(R.id.qc);
        this.subtitleView = (TextView) findViewById(R.id.Eb);
        this.subtitleView.setVisibility(View.GONE);
        statusIcon = (ImageView) findViewById(R.id.C4);// 解锁图标
        statusIcon.setImageResource(R.drawable.J0);
        playingIcon = (ImageView) findViewById(R.id.V4);// 当前播放图标
        // setCurChapter casts this image's drawable to AnimationDrawable to start and stop it, so
        // the resource set here has to be an animation list or those casts throw.
        playingIcon.setImageResource(R.drawable.S0);
        dividerView = findViewById(R.id.z0);
    }

    public void setDividerVisiable(boolean isVisiable) {
        if (dividerView != null) {
            dividerView.setVisibility(isVisiable ? VISIBLE : GONE);
        }
    }

    public void setText(String str) {
        if (str != null) {
            titleView.setText(str);
        }
    }

    /**
     * Only a locked state changes the image, picking the night or day variant from the reader
     * theme; passing false leaves whatever image was set before.
     */
    public void setLockIcon(boolean locked) {
        if (!locked) {
            return;
        }
        if (ReaderThemeUtils.isNightTheme()) {
            statusIcon.setImageResource(R.drawable.K0);
        } else {
            statusIcon.setImageResource(R.drawable.L0);
        }
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    /**
     * Visibility is worked out from stored fields: while a type 1 book is listening on the current
     * chapter the icon is hidden, otherwise it is hidden when the chapter is free or purchased.
     * INVISIBLE keeps the icon's space in the row, unlike the GONE used by setPurchased.
     */
    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
        if (bookType == 1 && listening && curChapter) {
            this.statusIcon.setVisibility(View.INVISIBLE);
        } else {
            if (isFree || purchased) {
                this.statusIcon.setVisibility(View.INVISIBLE);
            } else {
                this.statusIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The stored flag is read later by setIsFree, so calling setIsFree afterwards can switch the
     * icon from GONE to INVISIBLE or VISIBLE.
     */
    public void setPurchased(boolean isPurchased) {
        if (isPurchased) {
            this.statusIcon.setVisibility(View.GONE);
        } else {
            this.statusIcon.setVisibility(View.VISIBLE);
        }
        this.purchased = isPurchased;
    }

    /**
     * The second argument is passed on as updateTextColor's currentChap flag.
     */
    public void setIsDownloaded(boolean isDownloaded, boolean isRead) {
        updateTextColor(isDownloaded, isRead);
    }

    /**
     * Both channel branches give the current chapter a highlight color and medium typeface, start
     * the playing animation when a type 1 book is listening, and otherwise hide the playing icon
     * and, for a free chapter, the status icon. A non-current chapter gets the regular typeface
     * and a stopped, hidden playing icon, and its color is left to updateTextColor. The branches
     * differ only in the color resource.
     */
    public void setCurChapter(boolean isCurChapter) {
        if (ChannelChecker.isSpecialChannel()) {
            curChapter = isCurChapter;
            if (curChapter) {
                this.titleView.setTextColor(getResources().getColor(R.color.k0));
                Typeface medium = FontUtils.sansSerifMediumTypeface;
                this.titleView.setTypeface(medium);
                if (bookType == 1 && listening) {
                    this.playingIcon.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) this.playingIcon.getDrawable()).start();
                } else {
                    this.playingIcon.setVisibility(View.GONE);
                    if (isFree) {
                        this.statusIcon.setVisibility(View.GONE);
                    }
                }
                this.titleView.setTypeface(medium);
            } else {
                Typeface regular = FontUtils.sansSerifTypeface;
                this.titleView.setTypeface(regular);
                ((AnimationDrawable) this.playingIcon.getDrawable()).stop();
                this.playingIcon.clearAnimation();
                this.playingIcon.setVisibility(View.GONE);
                this.titleView.setTypeface(regular);
            }
        } else {
            this.curChapter = isCurChapter;
            if (curChapter) {
                this.titleView.setTextColor(getResources().getColor(R.color.b0));
                this.titleView.setTypeface(FontUtils.sansSerifMediumTypeface);
                if (bookType == 1 && listening) {
                    this.playingIcon.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) this.playingIcon.getDrawable()).start();
                } else {
                    this.playingIcon.setVisibility(View.GONE);
                    if (isFree) {
                        this.statusIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                this.titleView.setTypeface(FontUtils.sansSerifTypeface);
                ((AnimationDrawable) this.playingIcon.getDrawable()).stop();
                this.playingIcon.clearAnimation();
                this.playingIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The flag is stored only once setBookType has set type 1; for other types it keeps its
     * previous value, so setBookType has to be called first.
     */
    public void setListening(boolean listen) {
        if (bookType == 1) {
            listening = listen;
        }
    }

    public void setNightMode(boolean isNightMode) {
        this.nightMode = isNightMode;
    }

    /**
     * In the special channel the second argument is ignored and the color depends on download
     * state and on whether nightMode is set while app-wide night mode is off, giving four colors.
     * Otherwise it depends on download state and currentChap, and a current chapter also switches
     * on the reader theme, giving six colors.
     */
    public final void updateTextColor(boolean downloaded, boolean currentChap) {
        if (ChannelChecker.isSpecialChannel()) {
            if (downloaded) {
                if (ChannelChecker.isSpecialChannel() && !NightModeUtils.isNightMode() && nightMode) {
                    this.titleView.setTextColor(getResources().getColor(R.color.R1));
                } else {
                    this.titleView.setTextColor(getResources().getColor(R.color.y));
                }
            } else {
                if (ChannelChecker.isSpecialChannel() && !NightModeUtils.isNightMode() && nightMode) {
                    this.titleView.setTextColor(getResources().getColor(R.color.S1));
                } else {
                    this.titleView.setTextColor(getResources().getColor(R.color.x));
                }
            }
        } else {
            if (downloaded) {
                if (currentChap) {
                    if (ReaderThemeUtils.isNightTheme()) {
                        this.titleView.setTextColor(CommonUtility.getColor(R.color.D0));
                    } else {
                        this.titleView.setTextColor(CommonUtility.getColor(R.color.C0));
                    }
                } else {
                    this.titleView.setTextColor(getResources().getColor(R.color.C));
                }
            } else {
                if (currentChap) {
                    if (ReaderThemeUtils.isNightTheme()) {
                        this.titleView.setTextColor(CommonUtility.getColor(R.color.F0));
                    } else {
                        this.titleView.setTextColor(CommonUtility.getColor(R.color.E0));
                    }
                } else {
                    this.titleView.setTextColor(getResources().getColor(R.color.C1));
                }
            }
        }
    }
}
