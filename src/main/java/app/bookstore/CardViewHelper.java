/*
 * Static helpers for bookstore card rows: they pad a row and the first CustomCardView inside it,
 * map a finished flag to a label, bind a card through the inherited rank-card binder, shuffle
 * element lists in place, style tag TextViews, and test text for a nonzero number. The methods
 * share no state and act only on the views or list passed in, so they can be called in any order
 * while binding a row.
 */
package app.bookstore;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.bookstore.base.BaseDataItem;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.view.card.CustomCardView;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Card view styling and binding utilities.
 */
public class CardViewHelper extends BookstoreCardHelper {

    // ======================== Card padding ========================

    /**
     * Applies edge padding to the item view and its nested card view, only when the channel check passes.
     */
    public static void applyCardPadding(Activity activity, View itemView) {
        if (activity == null || itemView == null) return;
        // Padding changes only when ChannelChecker.isAlternateEdition() returns true; otherwise
        // the row keeps its current padding.
        if (!ChannelChecker.isAlternateEdition()) return;

        CustomCardView cardView = findCardView(itemView);
        // Rows with no CustomCardView in their tree are left untouched, including the outer item
        // padding below.
        if (cardView == null) return;

        int hMargin = activity.getResources().getDimensionPixelSize(R.dimen.i0);
        // Only left and right padding change; the existing top and bottom values are read back and
        // kept.
        itemView.setPadding(hMargin, itemView.getPaddingTop(), hMargin, itemView.getPaddingBottom());

        int cvPadding = activity.getResources().getDimensionPixelSize(R.dimen.B);
        int cvTopPadding = 0;
        int cvBottomPadding = activity.getResources().getDimensionPixelSize(R.dimen.p);
        // The card gets equal left and right padding, no top padding and a separate bottom value,
        // all resolved to pixels from dimension resources.
        cardView.setCardAndViewEdgePadding(cvPadding, cvTopPadding, cvPadding, cvBottomPadding);
    }

    /**
     * Recursive CustomCardView finder.
     */
    public static CustomCardView findCardView(View view) {
        // Depth-first, pre-order search: the view itself is tested before its children, and
        // children are visited in index order, so the first match on that walk wins. A null view
        // fails both instanceof tests and yields null.
        if (view instanceof CustomCardView) {
            return (CustomCardView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CustomCardView found = findCardView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Convert finished flag to text.
     */
    public static String finishedText(DataItemElement element) {
        // Only the exact string "1" selects the first label; a null, empty or any other flag
        // selects the second, and the literal-first comparison keeps a null flag from throwing.
        return "1".equals(element.getFinished()) ? "完本" : "连载";
    }

    // ======================== Card binding ========================

    /**
     * Binds the card with an empty page key prefix.
     */
    public static void bindCard(BaseDataItem<DataItemBean> item, Activity activity, View itemView, TextView headTextView, ImageView imageView, View itemViewRoot, boolean itemLeftMargin) {
        // Every argument other than the empty prefix is forwarded unchanged and in the same order.
        BookstoreCardHelper.bindRankCardDefault("", item, activity, itemView, headTextView, imageView, itemViewRoot, itemLeftMargin);
    }

    // ======================== Element shuffle ========================

    public static void shuffleElements(List<DataItemElement> elements) {
        // Seeded from the clock, so two calls in the same millisecond give the same permutation
        // for lists of equal size.
        Random random = new Random(System.currentTimeMillis());
        if (elements != null && elements.size() > 1) {
            // Fisher–Yates from the back: index i swaps with a random index in 0..i. For 3
            // elements, i=2 picks from 0..2, i=1 from 0..1, and i=0 always swaps with itself.
            for (int i = elements.size() - 1; i >= 0; i--) {
                Collections.swap(elements, random.nextInt(i + 1), i);
            }
        }
    }

    // ======================== Tag styling ========================

    public static void applyTagStyle(TextView textView, String text, boolean isTryReadBook) {
        // Null views and null or empty text leave the view as it was.
        if (textView == null || TextUtils.isEmpty(text)) return;
        textView.setTextColor(CommonUtility.getColor(R.color.E));
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.j);
        textView.setBackgroundTintList(ColorStateList.valueOf(CommonUtility.getColor(R.color.L)));
    }

    /**
     * Apply simple card-type tag style — sets text and default tag background + tint.
     */
    public static void applyTagStyleSimple(TextView textView, String text) {
        if (textView == null || TextUtils.isEmpty(text)) return;
        textView.setTextColor(CommonUtility.getColor(R.color.E));
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.j);
        textView.setBackgroundTintList(ColorStateList.valueOf(CommonUtility.getColor(R.color.L)));
    }

    /**
     * Price tag styling by keyword; the tag is hidden when no keyword matches.
     */
    public static void setVipTag(TextView textView, String priceMark) {
        if (TextUtils.isEmpty(priceMark)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(priceMark);
            int textColorInt = CommonUtility.getColor(R.color.D0);
            boolean isTryRead = true;
            int bgColorInt;

            // Keywords are tested in this order, and the first one contained anywhere in the mark
            // decides the colours, so a mark holding two keywords takes the earlier branch.
            if (priceMark.contains("免费")) {
                bgColorInt = Color.parseColor("#F56607");
            } else if (priceMark.contains("限免")) {
                bgColorInt = Color.parseColor("#E71D0F");
            } else if (priceMark.contains("会员")) {
                bgColorInt = Color.parseColor("#F7C26C");
                textColorInt = Color.parseColor("#A16608");
            } else {
                // With no keyword matched, the tint is transparent and the tag is hidden below,
                // though the text set above stays on the view.
                bgColorInt = 0;
                isTryRead = false;
            }

            // The default drawable is installed only when the view has no background yet, so an
            // existing background is kept and only re-tinted.
            if (isTryRead && textView.getBackground() == null) {
                textView.setBackgroundResource(R.drawable.k);
            }

            textView.setBackgroundTintList(ColorStateList.valueOf(bgColorInt));
            textView.setTextColor(textColorInt);
            textView.setVisibility(isTryRead ? View.VISIBLE : View.GONE);
        }
    }

    // ======================== Helpers ========================

    public static boolean isNonZeroNumber(String text) {
        if (TextUtils.isEmpty(text)) return false;
        try {
            double value = Double.parseDouble(text);
            return value != 0;
        } catch (NumberFormatException e) {
            // Text that Double.parseDouble rejects counts as nonzero, so "abc" returns true while
            // "0" and "0.0" return false.
            return true;
        }
    }

    /**
     * Applies the tag style with the flag off.
     */
    public static void applyTagStyleDefault(TextView textView, String text) {
        applyTagStyle(textView, text, false);
    }
}
