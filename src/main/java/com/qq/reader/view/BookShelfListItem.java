/*
 * Holds the views of one bookshelf row, looked up once from a ViewHolder, together with a little
 * row state. Its setters switch those views between reading, buying, update, selection and
 * playback looks. Several setters read state written by others: setReadState depends on mode from
 * setMode, setChapterState tints according to isBuyState from showBuyState or updateActionState,
 * and updateBarActionVisibility combines hasBadge with isSelected. Many setters return early when
 * the view they touch is null, so one class can serve layouts that lack some of these views.
 */
package com.qq.reader.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import app.config5.BookshelfSettings;
import app.playback.BookFileUtils;

import com.qq.reader.bookshelf.export.R;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.widget.ReaderCheckBox;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.tencent.mars.xlog.Log;

/**
 * 书架列表项：控制封面、书名、状态、勾选等视图显示逻辑。
 */
public class BookShelfListItem {
    /**
     * Book type read by setReadState: 4 selects the listened wording and any other value selects
     * the read wording. The default is 2.
     */
    public int mode = 2;
    /**
     * 是否有徽标。
     */
    public boolean hasBadge = false;
    /**
     * 是否已选中。
     */
    public boolean isSelected = false;
    /**
     * Set by showBuyState and cleared by updateActionState. While it is true, setChapterState
     * clears the action button tint instead of tinting it blue or orange.
     */
    public boolean isBuyState = false;
    public int position = -1;
    public boolean hasFile = false;
    public Context context;
    public ImageView coverView;
    public TextView titleView;
    public TextView nameView;
    public TextView actionView;
    public TextView stateView;
    public TextView operTextView;
    public TextView timeView;
    public TextView formatTagView;
    public ViewStub recommendStub;
    public View tagView;
    public ImageView updateIcon;
    public View selectedView;
    public ImageView playingView;
    public ImageView badgeView;
    public ReaderCheckBox checkBox;
    public ImageView selectArrow;
    public View newChapterIcon;
    public View dividerView;
    public View barActionView;
    public View itemView;

    /**
     * @param holder  列表项 ViewHolder，用于查找内部控件。
     * @param context 上下文。
     */
    public BookShelfListItem(BaseViewHolder holder, Context context) {
        // Views are resolved once, here, so the setters can reuse the references. Each cast
        // assumes its id maps to a widget of that type.
        this.context = context;
        coverView = (ImageView) holder.getView(R.id.bookshelf_item_cover);
        titleView = (TextView) holder.getView(R.id.bookshelf_item_title);
        nameView = (TextView) holder.getView(R.id.bookshelf_item_name);
        actionView = (TextView) holder.getView(R.id.bookshelf_item_read_download);
        stateView = (TextView) holder.getView(R.id.bookshelf_item_state);
        operTextView = (TextView) holder.getView(R.id.bookshelf_item_opertxt);
        timeView = (TextView) holder.getView(R.id.bookshelf_item_time);
        formatTagView = (TextView) holder.getView(R.id.bookshelf_item_format_tag);
        recommendStub = (ViewStub) holder.getView(R.id.bookshelf_item_vs_recommand);
        tagView = holder.getView(R.id.tag_view);
        updateIcon = (ImageView) holder.getView(R.id.update_icon);
        selectedView = holder.getView(R.id.selected_view);
        playingView = (ImageView) holder.getView(R.id.listen_book_playing);
        badgeView = (ImageView) holder.getView(R.id.listen_book_mark);
        checkBox = (ReaderCheckBox) holder.getView(R.id.item_check);
        selectArrow = (ImageView) holder.getView(R.id.select_arrow);
        newChapterIcon = holder.getView(R.id.new_chapter_icon);
        dividerView = holder.getView(R.id.item_diver);
        barActionView = holder.getView(R.id.bar_action);
        this.itemView = holder.itemView;
    }

    /**
     * 隐藏格式标签。
     */
    public void hideTag() {
        View view = this.formatTagView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 根据文件类型刷新角标显示。
     */
    public void drawBadgeView(String filePath) {
        View view = this.tagView;
        if (view != null) {
            // Shows the tag view only for paths BookFileUtils reports as imported, and hides it
            // for all other paths.
            if (BookFileUtils.isImportedFile(filePath)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置文件类型标签文字。
     *
     * @param fileName 本地文件名或路径，用于提取扩展名。
     */
    public void setFormatTag(String fileName) {
        TextView view = this.formatTagView;
        if (view != null) {
            String extension = null;
            // The extension is everything after the last dot. For example, "novel.epub" gives
            // "EPUB" at 11 dip. A null name, a name without a dot, or a name ending in a dot such
            // as "book." (substring(5, 5) is empty) falls through to the app name at 10 dip.
            int lastIndexOf = fileName != null ? fileName.lastIndexOf(".") : -1;
            if (lastIndexOf != -1) {
                extension = fileName.substring(lastIndexOf + 1, fileName.length());
            }
            if (extension != null && extension.length() > 0) {
                this.formatTagView.setText(extension.toUpperCase());
                this.formatTagView.setVisibility(View.VISIBLE);
                this.formatTagView.setTextSize(1, 11.0f);
                return;
            }
            this.formatTagView.setVisibility(View.VISIBLE);
            this.formatTagView.setText(this.context.getString(R.string.app_name));
            this.formatTagView.setTextSize(1, 10.0f);
        }
    }

    /**
     * 显示购买状态：按钮使用灰色背景。
     */
    public void showBuyState() {
        // Marks the row as buying before touching any views, so a later setChapterState skips the
        // blue or orange tint. stateView is written without a null check, so the layout must
        // contain it when this is called.
        this.isBuyState = true;
        this.stateView.setText(this.context.getString(R.string.bookshelf_buy));
        TextView view = this.actionView;
        if (view != null) {
            view.setText(this.context.getString(R.string.bookshelf_buy));
            this.actionView.setBackgroundResource(R.drawable.bookshelf_item_text_state_gray);
            // Clearing the tint lets the gray background show as drawn, instead of keeping a tint
            // set earlier by setChapterState.
            this.actionView.setBackgroundTintList(null);
            this.actionView.setVisibility(View.VISIBLE);
            this.stateView.setVisibility(View.VISIBLE);
        }
        View operView = this.operTextView;
        if (operView != null) {
            operView.setVisibility(View.GONE);
        }
    }

    /**
     * 多选时显示勾选框。
     */
    public void setCheckBoxVisible(boolean visible) {
        View view = this.checkBox;
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新阅读按钮的文字与样式。
     */
    public void updateActionState(boolean isRead) {
        // Clears the buy state. When isRead is false, the texts are left unchanged and both labels
        // are hidden, with the operation text shown in their place.
        this.isBuyState = false;
        if (isRead) {
            // On the read path, actionView and stateView are used before the null check below, so
            // both must exist in the layout.
            this.actionView.setText(this.context.getString(R.string.bookshelf_read));
            this.stateView.setText(this.context.getString(R.string.bookshelf_read));
        }
        View view = this.actionView;
        if (view != null) {
            view.setBackgroundResource(R.drawable.bookshelf_item_text_state_orange);
            this.actionView.setVisibility(isRead ? View.VISIBLE : View.GONE);
            this.stateView.setVisibility(isRead ? View.VISIBLE : View.GONE);
        }
        View operView = this.operTextView;
        if (operView != null) {
            // The operation text is always the opposite of the action button: visible exactly when
            // the action and state labels are gone.
            operView.setVisibility(isRead ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置名称文字。
     */
    public void setNameText(String name, boolean selected) {
        if (this.nameView == null) {
            return;
        }
        // Exceptions from selecting or setting the text are logged and printed rather than thrown,
        // so a bad name does not stop the rest of the row from binding.
        try {
            this.nameView.setSelected(selected);
            this.nameView.setText(name);
        } catch (Exception e) {
            Log.printErrStackTrace("BookShelfListItem", e, null, null);
            e.printStackTrace();
        }
    }

    public void setNameColor(int colorRes) {
        if (this.nameView == null) {
            return;
        }
        // colorRes is a color resource id that is resolved through the context's resources, not a
        // packed color value.
        this.nameView.setTextColor(this.context.getResources().getColor(colorRes));
    }

    /**
     * 设置书名。
     */
    public void setTitleText(String title) {
        if (this.titleView == null) {
            return;
        }
        try {
            this.titleView.setText(title);
        } catch (Exception e) {
            Log.printErrStackTrace("BookShelfListItem", e, null, null);
            e.printStackTrace();
        }
    }

    /**
     * 设置操作文字：已读（或已听）时显示“读过”（或“听过”），否则显示“加入”。
     */
    public void setReadState(boolean hasRead) {
        TextView view = this.operTextView;
        if (view == null) {
            return;
        }
        // Mode 4 gives "听过" and other modes give "读过". When hasRead is false, "加入" is shown
        // regardless of mode.
        String str = this.mode == 4 ? "听过" : "读过";
        if (view != null) {
            view.setText(!hasRead ? "加入" : str);
        }
    }

    /**
     * 设置时长。
     */
    public void setDuration(long duration, boolean flag) {
        if (this.timeView == null) {
            return;
        }
        this.timeView.setVisibility(View.VISIBLE);
        // duration is divided by 1000 with integer division before formatting, so 90500 becomes
        // 90.
        this.timeView.setText(DateUtil.formatDuration(duration / 1000L));
    }

    /**
     * 设置书籍类型（4 为听书）。
     */
    public void setMode(int type) {
        this.mode = type;
    }

    /**
     * 设置徽标显示。
     */
    public void setHasBadge(boolean hasBadge) {
        // If the badge view is absent, the method returns before storing the flag, so hasBadge and
        // the bar action both stay unchanged.
        if (this.badgeView == null) {
            return;
        }
        if (hasBadge) {
            this.badgeView.setVisibility(View.VISIBLE);
        } else {
            this.badgeView.setVisibility(View.GONE);
        }
        this.hasBadge = hasBadge;
        // The bar action is recomputed because its visibility depends on hasBadge and isSelected
        // together.
        updateBarActionVisibility();
    }

    /**
     * 根据章节状态更新 UI。
     */
    public void setChapterState(int state) {
        // tintList stays null and serves as the clear-tint value for rows in the buy state.
        ColorStateList tintList = null;
        // State 1 shows the new-chapter icon and an update label. Layout type 9011 puts the label
        // in the name view with the update text color; other layouts show it on the action button,
        // tinted blue unless buying. Any other state hides the icon and, for layout 9011 only,
        // resets the action tint to orange unless buying.
        if (state == 1) {
            this.newChapterIcon.setVisibility(View.VISIBLE);
            if (BookshelfSettings.getBookshelfLayoutType() == 9011) {
                this.nameView.setText(this.context.getString(R.string.update));
                this.nameView.setTextColor(BaseApplication.Companion.getInstance().getResources()
                        .getColorStateList(R.color.bookshelf_update_text_color));
            } else {
                this.actionView.setVisibility(View.VISIBLE);
                this.actionView.setText(this.context.getString(R.string.update));
                this.actionView.setBackgroundTintList(!this.isBuyState
                        ? BaseApplication.Companion.getInstance().getResources()
                                .getColorStateList(R.color.bookshelf_item_text_tint_blue)
                        : tintList);
            }
        } else {
            this.newChapterIcon.setVisibility(View.GONE);
            if (BookshelfSettings.getBookshelfLayoutType() == 9011) {
                this.actionView.setBackgroundTintList(!this.isBuyState
                        ? BaseApplication.Companion.getInstance().getResources()
                                .getColorStateList(R.color.bookshelf_item_text_tint_orange)
                        : tintList);
            }
        }
    }

    /**
     * 设置勾选状态。
     */
    public void setCheckd(boolean checked) {
        ReaderCheckBox view = this.checkBox;
        if (view != null) {
            view.setChecked(checked);
        }
    }

    /**
     * 显示或隐藏选中标记。
     */
    public void drawSelectedView(boolean isSelected) {
        if (this.selectedView == null) {
            return;
        }
        if (isSelected) {
            this.selectedView.setVisibility(View.VISIBLE);
        } else {
            this.selectedView.setVisibility(View.GONE);
        }
        // Unlike setHasBadge, this does not recompute the bar action, so the bar reflects the new
        // flag only after updateBarActionVisibility runs.
        this.isSelected = isSelected;
    }

    /**
     * 听书更新播放状态。
     */
    public void setTingBookPlaying(boolean isPlaying) {
        Log.e("BookShelfListItem", "setTingBookPlaying isPlaying=" + isPlaying);
        if (this.playingView == null) {
            return;
        }
        if (isPlaying) {
            this.playingView.setVisibility(View.VISIBLE);
            // The background is cast to an AnimationDrawable. Stopping it and selecting frame 0
            // before start makes playback restart from the first frame even when it was already
            // running.
            AnimationDrawable animationDrawable = (AnimationDrawable) this.playingView.getBackground();
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            animationDrawable.selectDrawable(0);
            animationDrawable.start();
            // While playing, the operation and time labels are hidden so the playing indicator
            // stands alone. The action and state labels are hidden only for layout 9011.
            if (this.actionView != null && BookshelfSettings.getBookshelfLayoutType() == 9011) {
                this.actionView.setVisibility(View.GONE);
                this.stateView.setVisibility(View.GONE);
            }
            View view = this.operTextView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            View timeLabel = this.timeView;
            if (timeLabel != null) {
                timeLabel.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // When stopping, only an indicator that is currently visible (0 is View.VISIBLE) is
        // touched: its animation is stopped and the view is hidden.
        if (this.playingView.getVisibility() == 0) {
            AnimationDrawable animationDrawable2 = (AnimationDrawable) this.playingView.getBackground();
            if (animationDrawable2 != null) {
                animationDrawable2.stop();
            }
            ImageView imageView = this.playingView;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param visible true 显示，false 隐藏。
     */
    public void showHeadTag(boolean visible) {
        ImageView imageView = this.selectArrow;
        if (imageView == null) {
            return;
        }
        if (visible) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据徽标或选中状态隐藏/显示操作栏。
     */
    public final void updateBarActionVisibility() {
        View view = this.barActionView;
        if (view != null) {
            // The bar shows when either flag is true. For example, hasBadge false with isSelected
            // true still shows it.
            if (this.hasBadge || this.isSelected) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public ImageView getCoverView() {
        return this.coverView;
    }
}
