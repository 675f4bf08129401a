/*
 * Book state is kept in fields over BookShelfListItem's views. Most setters only record text or
 * flags, while a few write straight to the base views, such as the badge, the selected overlay,
 * the read state and the head tag. refreshViews turns the recorded values into the name bar, the
 * progress text and the extra-info line, and then updates the action bar. The fields decide what
 * refreshViews shows, so a setter called after it has no visible effect until the next refresh.
 */
package com.qq.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

/**
 * 书架列表中一本书的视图：在 BookShelfListItem 的控件上显示封面、进度、更新、限免等状态。
 * 每次绑定前先 reset，再按书籍依次设置，最后 refreshViews。
 */
public class ClickUtils extends BookShelfListItem {
    /** 0 为小封面（列表样式 9011），1 为大封面 */
    public int coverStyle = 1;
    /**
     * Compared against the URL of each finished load, so covers meant for a previous book are
     * dropped.
     */
    public String coverUrl;
    public int placeholderRes;
    public boolean finished;
    public boolean localBook;
    public String progressText;
    /**
     * Shown in the name bar for non-local books; refreshViews fills it with the finished label
     * when it is empty and the book is finished.
     */
    public String updateText;
    /**
     * setLimitFreeInfo and setVipInfo share this field, so whichever runs last wins.
     */
    public String extraText;

    public ClickUtils(BaseViewHolder holder, Context context) {
        super(holder, context);
    }

    /** 清掉上一本书留下的状态：视图复用时不带旧内容 */
    public void reset() {
        isBuyState = false;
        coverUrl = null;
        placeholderRes = 0;
        finished = false;
        localBook = false;
        progressText = null;
        updateText = null;
        extraText = null;
        setNameText(null, false);
        setHasBadge(false);
        drawSelectedView(false);
        showHeadTag(false);
        // refreshViews shows the view again only when extraText is non-empty.
        if (timeView != null) {
            timeView.setVisibility(View.GONE);
        }
    }

    public void setCoverStyle(int style) {
        coverStyle = style;
    }

    public void setCoverUrl(String url) {
        coverUrl = url;
    }

    /** 没有封面地址时直接显示占位图，有地址时占位图由图片加载使用 */
    public void setPlaceholderRes(int res) {
        placeholderRes = res;
        // After reset, coverUrl is null, so calling this before setCoverUrl always draws the
        // placeholder.
        if (coverView != null && TextUtils.isEmpty(coverUrl)) {
            coverView.setImageResource(res);
        }
    }

    /** 本地书没有封面，书名写在名称栏上 */
    /** 封面加载完成：视图已换绑到别的书（地址不同）时不显示 */
    public void setCoverBitmap(String url, Bitmap bitmap) {
        if (coverView != null && TextUtils.equals(url, coverUrl)) {
            coverView.setImageBitmap(bitmap);
        }
    }

    public void setShortName(String name, boolean isLocal) {
        localBook = isLocal;
        // For a non-local book, the name is not written here; refreshViews puts updateText in the
        // name bar instead.
        if (isLocal) {
            setNameText(name, false);
        }
    }

    /** 置顶标识 */
    public void setStateIconVisible(boolean visible) {
        setHasBadge(visible);
    }

    /** 听书标识 */
    public void setSelectedOverlay(boolean selected) {
        drawSelectedView(selected);
    }

    public void setFinishState(boolean isFinished, boolean isLocal) {
        // A local book never counts as finished.
        finished = isFinished && !isLocal;
    }

    /** 读到（听到）第几章；本地书显示百分比进度 */
    public void setReadProgress(int chapterId, String chapterName, int totalCount, String percent, boolean isAudio) {
        // The cases are tried in order: a percentage in mode 1, the episode for audio, the chapter
        // name, and then the chapter number. For example, chapter 12 with no name and no audio
        // gives "读到第12章".
        if (mode == 1 && !TextUtils.isEmpty(percent)) {
            progressText = "已读" + percent;
        } else if (isAudio) {
            progressText = "听到第" + chapterId + "集";
        } else if (!TextUtils.isEmpty(chapterName)) {
            progressText = "读到：" + chapterName;
        } else {
            progressText = "读到第" + chapterId + "章";
        }
        setReadState(true);
    }

    public void setUnreadState(boolean isAudio, int totalCount) {
        progressText = isAudio ? "未听" : "未读";
        setReadState(false);
    }

    public void setUpdateInfo(boolean isFinished, int totalCount, boolean hasNew, String chapterName) {
        if (isFinished) {
            // For example, a finished book with 300 chapters gives "已完结 共300章"; with a count of 0
            // it gives just "已完结".
            updateText = totalCount > 0 ? "已完结 共" + totalCount + "章" : "已完结";
        } else if (!TextUtils.isEmpty(chapterName)) {
            // hasNew chooses between the "更新至" and "最新" prefixes.
            updateText = (hasNew ? "更新至：" : "最新：") + chapterName;
        } else {
            updateText = null;
        }
    }

    public void setTingPlaying(boolean playing) {
        setTingBookPlaying(playing);
    }

    /** 本机记录的阅读时长（毫秒） */
    public void setElapsedTime(long millis) {
        setDuration(millis, true);
    }

    public void setLimitFreeInfo(String title, String remainTime) {
        // For example, the title "限免" with the remaining time "还剩1天" gives "限免 还剩1天"; an empty
        // remaining time leaves just the title.
        extraText = TextUtils.isEmpty(remainTime) ? title : title + " " + remainTime;
    }

    public void setVipInfo(String text) {
        extraText = text;
    }

    /** 内置书未读时显示角标 */
    public void setBuildState(int isInitBuild, boolean isRead) {
        // The tag is shown only when the flag is exactly 1 and the book is unread.
        showHeadTag(isInitBuild == 1 && !isRead);
    }

    /** 显示推荐提示 */
    public void showTipsView() {
        if (recommendStub != null && recommendStub.getParent() != null) {
            recommendStub.inflate();
        }
    }

    /** 按已设置的状态刷新名称栏、进度栏与操作栏 */
    public void refreshViews() {
        // A finished book with no update text still gets the finished label.
        if (finished && TextUtils.isEmpty(updateText)) {
            updateText = "已完结";
        }
        // A local book keeps the name set through setShortName.
        if (!localBook && nameView != null && !TextUtils.isEmpty(updateText)) {
            setNameText(updateText, false);
        }
        if (!TextUtils.isEmpty(progressText) && operTextView != null) {
            operTextView.setText(progressText);
        }
        if (!TextUtils.isEmpty(extraText) && timeView != null) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(extraText);
        }
        // Runs last so that the action bar sees the texts written above.
        updateBarActionVisibility();
    }
}
