/*
 * Caches the child views of one bookshelf list item, looked up once by ID, and provides setters
 * that update them. Most setters return quietly when their view is null, so one holder works with
 * layouts that lack some views. setStatusIcon and setHighlighted each store a state flag and then
 * call updateOverlay, which shows the overlay while either flag is set. setTagState shows the tag
 * label in the subtitle or in the badge, depending on the bookshelf layout type.
 */
package app.bookmark3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookshelf.export.R;
import com.qq.reader.core.BaseApplication;
import app.config5.BookshelfSettings;
import com.qq.reader.widget.ReaderCheckBox;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

public class BookmarkViewHolder {
    public Context context;
    public ImageView coverImage;
    public TextView titleText;
    public TextView subtitleText;
    public ReaderCheckBox checkBox;
    public TextView formatText;
    public View highlightView;
    public ImageView statusIcon;
    public View progressView;
    public View tagView;
    public ReaderTextView badgeText;
    public View overlayView;
    /**
     * Hash of the last key given to updateKeyHash; -1 until it is first called.
     */
    public int keyHash = -1;
    /**
     * These two flags mirror the last values applied by setStatusIcon and setHighlighted, and
     * updateOverlay reads both.
     */
    public boolean selected = false;
    public boolean highlighted = false;

    /**
     * If a lookup yields null, the matching setters below do nothing.
     */
    public BookmarkViewHolder(BaseViewHolder holder, Context context) {
        this.context = context;
        coverImage = holder.getView(R.id.book_cover);
        titleText = holder.getView(R.id.book_title);
        subtitleText = holder.getView(R.id.book_subtitle);
        checkBox = holder.getView(R.id.book_check_box);
        formatText = holder.getView(R.id.book_format);
        highlightView = holder.getView(R.id.highlight_view);
        statusIcon = holder.getView(R.id.status_icon);
        progressView = holder.getView(R.id.progress_view);
        tagView = holder.getView(R.id.tag_view);
        badgeText = holder.getView(R.id.badge_text);
        overlayView = holder.getView(R.id.overlay_view);
    }

    public void hideFormat() {
        if (formatText == null) {
            return;
        }
        formatText.setVisibility(View.GONE);
    }

    public void setCheckVisible(boolean visible) {
        if (checkBox == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the check box's space, so hiding it does not shift the
        // rest of the row.
        checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFormatText(String formatStr) {
        if (formatText == null) {
            return;
        }
        formatText.setVisibility(View.VISIBLE);
        // The extension is the text after the last dot, upper-cased: "book.epub" shows "EPUB". A
        // null string, no dot, or a trailing dot as in "book." leaves no extension, and the app
        // name is shown instead.
        String ext = null;
        if (formatStr != null) {
            int idx = formatStr.lastIndexOf(".");
            if (idx != -1) {
                ext = formatStr.substring(idx + 1, formatStr.length());
            }
        }
        if (ext != null && ext.length() > 0) {
            formatText.setText(ext.toUpperCase());
        } else {
            formatText.setText(BaseApplication.getInstance().getString(R.string.app_name));
        }
    }

    public void setProgressVisibility(int visibility) {
        if (progressView == null) {
            return;
        }
        progressView.setVisibility(visibility);
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public void setSubtitle(String subTitle) {
        if (subtitleText == null) {
            return;
        }
        subtitleText.setText(subTitle);
    }

    public void setSubtitleColor(int colorRes) {
        if (subtitleText == null) {
            return;
        }
        // colorRes must be a color resource ID, not a color value; it is resolved through the
        // application's resources.
        subtitleText.setTextColor(BaseApplication.getInstance().getResources().getColor(colorRes));
    }

    public void setTitle(String title) {
        if (titleText == null) {
            return;
        }
        titleText.setText(title);
    }

    public void setStatusIcon(boolean visibility) {
        if (statusIcon == null) {
            return;
        }
        if (visibility) {
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
        }
        // The flag is recorded only when statusIcon exists, because of the early return above, so
        // without the icon a selection never shows the overlay.
        selected = visibility;
        updateOverlay();
    }

    /**
     * Unlike the other setters, this one has no null checks, so tagView, subtitleText and
     * badgeText must all exist in the layout.
     */
    public void setTagState(int state) {
        // Only state 1 counts as tagged; any other value takes the untagged branch. In layout type
        // 9011 the label goes into the subtitle, otherwise into the badge.
        if (state == 1) {
            tagView.setVisibility(View.VISIBLE);
            if (BookshelfSettings.getBookshelfLayoutType() == 9011) {
                subtitleText.setText(context.getString(R.string.tag_label));
                subtitleText.setTextColor(BaseApplication.Companion.getInstance().getResources().getColorStateList(R.color.tag_label_color));
            } else {
                badgeText.setVisibility(View.VISIBLE);
                badgeText.setText(context.getString(R.string.tag_label));
                badgeText.setBackgroundTintList(BaseApplication.Companion.getInstance().getResources().getColorStateList(R.color.badge_tint_tagged));
            }
        } else {
            // In layout 9011 the badge stays visible and only its tint is reset. The subtitle's
            // tag text is not cleared here, so it must be set again after untagging.
            tagView.setVisibility(View.GONE);
            if (BookshelfSettings.getBookshelfLayoutType() == 9011) {
                badgeText.setBackgroundTintList(BaseApplication.Companion.getInstance().getResources().getColorStateList(R.color.badge_tint_default));
            } else {
                badgeText.setVisibility(View.GONE);
                badgeText.setBackgroundTintList(BaseApplication.Companion.getInstance().getResources().getColorStateList(R.color.badge_tint_default));
            }
        }
    }

    public void updateKeyHash(String key) {
        // key must be non-null.
        keyHash = key.hashCode();
    }

    public void setHighlighted(boolean highlighted) {
        if (highlightView == null) {
            return;
        }
        if (highlighted) {
            highlightView.setVisibility(View.VISIBLE);
        } else {
            highlightView.setVisibility(View.GONE);
        }
        // As in setStatusIcon, the state is kept only when the view exists.
        this.highlighted = highlighted;
        updateOverlay();
    }

    /**
     * Visibility depends on both flags, so clearing one does not hide an overlay the other still
     * needs.
     */
    public final void updateOverlay() {
        if (overlayView == null) return;
        if (selected || highlighted) {
            overlayView.setVisibility(View.VISIBLE);
        } else {
            overlayView.setVisibility(View.GONE);
        }
    }
}
