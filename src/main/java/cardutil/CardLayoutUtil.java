package cardutil;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.discovery.data.TopVotePkCommentUserData;

import java.util.List;

/**
 * Small layout rules the discovery cards share: dividers and arrows, the comment avatar and edit
 * icon, the voter's side tag, and how many entries an entry row shows.
 */
public class CardLayoutUtil {

    /** The layout of a discovery book-comment card. */
    public static int getLayoutId() {
        return R.layout.discovery_book_comment_card;
    }

    /** Entries an entry row of a card shows at most. */
    public static final int MAX_ITEMS = 3;

    public static void setDividerVisible(View divider, boolean visible) {
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setArrowVisible(View arrow, boolean visible) {
        if (arrow != null) {
            arrow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The number of entries of the list a row shows: all of them, at most MAX_ITEMS. */
    public static int getItemCount(List<?> list) {
        return list == null ? 0 : Math.min(list.size(), MAX_ITEMS);
    }

    /** Avatars are cropped to fill their round frame. */
    public static void applyAvatarStyle(ImageView avatar) {
        if (avatar != null) {
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /** The "write a comment" icon keeps its size inside the row. */
    public static void applyEditIcon(ImageView icon) {
        if (icon != null) {
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /** The side the commenter voted for, in that side's colour; hidden when the user did not vote. */
    public static void bindUserLevel(TopVotePkCommentUserData user, TextView view) {
        if (view == null) {
            return;
        }
        if (user == null || TextUtils.isEmpty(user.getUserVoteTag())) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(user.getUserVoteTag());
        try {
            view.setTextColor(Color.parseColor(user.getVoteTagColor()));
        } catch (RuntimeException ignored) {
            // no colour given: the view keeps its own
        }
    }
}
