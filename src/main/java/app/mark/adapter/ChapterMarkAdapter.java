/*
 * Shows a user's marks grouped by chapter. addMarks sorts each mark into a SparseArray keyed by
 * chapter id, and each adapter row is one chapter group. getView builds a group view with a
 * chapter title, one child row per mark and a divider between groups, and sends taps and long
 * presses to the MarkActionListener. Colours come from channel checks and, when themeEnabled is
 * set, from the reader's day or night theme; the theme is applied later, so it wins. None of these
 * methods calls notifyDataSetChanged, so callers must refresh the list after changing data.
 */
package app.mark.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.module.bookstore.qweb.fragment.MarkActionListener;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChapterMarkAdapter extends BaseAdapter {
    /**
     * Maps each chapter id to that chapter's marks. SparseArray keeps keys in ascending order, so
     * row positions follow chapter ids, not insertion order. Stays null until the first non-empty
     * addMarks.
     */
    public SparseArray<List<Mark>> marksByChapter;
    /**
     * The most recent list passed to addMarks, held by reference and not copied.
     */
    public List<Mark> marks;
    public final Context context;
    public MarkActionListener listener;
    /**
     * When true, the title, mark text and divider colours follow the reader's day or night theme.
     */
    public boolean themeEnabled = false;

    public ChapterMarkAdapter(Context context) {
        this.context = context;
        marks = new ArrayList<>();
    }

    // 添加数据
    public void addMarks(List<Mark> pMarks) {
        // Null or empty input leaves both the list and the groups unchanged.
        if (pMarks == null || pMarks.size() == 0) {
            return;
        }
        // The caller's list becomes this adapter's list, so clearMarks later empties that same
        // list.
        marks = pMarks;
        // Existing groups are kept, so marks from earlier calls stay and the new ones are appended
        // to them.
        if (marksByChapter == null)
            marksByChapter = new SparseArray<>();
        for (Mark mark : marks) {
            // Every mark must be a UserMark, or this cast throws ClassCastException. Example:
            // marks in chapters 5, 2, 5 give keyAt(0)=2 with one mark, and keyAt(1)=5 with two
            // marks in input order.
            int curChapterId = ((UserMark) mark).getCurChapterId();
            if (marksByChapter.indexOfKey(curChapterId) < 0) {
                List<Mark> list = new ArrayList<>();
                list.add(mark);
                marksByChapter.put(curChapterId, list);
            } else {
                List<Mark> list = marksByChapter.get(curChapterId);
                list.add(mark);
                marksByChapter.put(curChapterId, list);
            }
        }
    }

    /**
     * Works before any addMarks, because both fields are null-checked.
     */
    public void clearMarks() {
        if (marksByChapter != null && marksByChapter.size() > 0) {
            marksByChapter.clear();
        }
        if (marks != null) {
            synchronized (marks) {
                if (marks != null) {
                    marks.clear();
                }
            }
        }
    }

    /**
     * Requires that addMarks has created marksByChapter and that the mark's chapter has a group;
     * otherwise list is null and remove throws. A group left empty is dropped, so getCount falls
     * by one. The flat marks list is not touched.
     */
    public void removeMark(Mark mark) {
        int chapterId = mark.getCurChapterId();
        List<Mark> list = marksByChapter.get(chapterId);
        list.remove(mark);
        if(list.size()>0){
            marksByChapter.put(chapterId,list);
        } else {
            marksByChapter.remove(chapterId);
        }
    }

    @Override
    public int getCount() {
        // Counts chapter groups, not marks.
        if (marksByChapter == null) return 0;
        synchronized (marksByChapter) {
            return marksByChapter.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (position > getCount() || position < 0)
            return null;
        synchronized (marksByChapter) {
            // position indexes the sorted keys, so row 0 is the lowest chapter id.
            int key = marksByChapter.keyAt(position);
            return marksByChapter.get(key);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getGroupLayoutId() {
        return R.layout.mark_group;
    }

    public int getItemLayoutId() {
        return R.layout.mark_group_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new group view is inflated on each call and filled from scratch.
        LayoutInflater inflator = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout) inflator.inflate(getGroupLayoutId(), null);

        final List<Mark> marks = (List<Mark>) getItem(position);
        TextView tvChapterInfo;
        // The default channel hides the extra header part and writes the title into
        // tv_chapter_title. The alternate channel writes it into tv_chapter_title_alt.
        if (!ChannelChecker.isAlternateChannel()) {
            view.findViewById(R.id.chapter_header_extra).setVisibility(View.GONE);
            tvChapterInfo = view.findViewById(R.id.tv_chapter_title);
        } else tvChapterInfo = view.findViewById(R.id.tv_chapter_title_alt);

        boolean chapterName = false;
        if (marks != null && marks.size() > 0) {
            Mark mark = marks.get(0);
            // The title comes only from the first mark, and only when that mark is a UserMark with
            // a non-empty chapter name.
            if (mark instanceof UserMark && !TextUtils.isEmpty(mark.getChapterName())) {
                tvChapterInfo.setText(mark.getChapterName());
                chapterName = true;
            }
        }
        if (!chapterName) {
            // Fallback title built from the chapter id key; for example, key 12 gives "第 12 章".
            tvChapterInfo.setText("第 " + marksByChapter.keyAt(position) + " 章");
        }
        applyChapterTheme(view);
        if (marks == null) return view;

        for (int i = 0; i < marks.size(); i++) {
            /* 拿到分组下的单个item */
            final Mark markItem = marks.get(i);

            View itemView = inflator.inflate(getItemLayoutId(), null);
            TextView tvDate = itemView.findViewById(R.id.tv_mark_date);
            TextView tvText = itemView.findViewById(R.id.tv_mark_text);
            TextView tvPercent = itemView.findViewById(R.id.tv_mark_percent);
            java.util.Date date = new java.util.Date(markItem.getOperateTime());
            // Operate time is read as epoch milliseconds. Alternate-channel dates use slashes;
            // other channels use dashes.
            if (ChannelChecker.isAlternateChannel()) {
                tvDate.setText(DateFormat.format("yyyy/MM/dd", date));
            } else
                tvDate.setText(DateFormat.format("yyyy-MM-dd", date));
            tvPercent.setText(markItem.getPercentStr());
            tvText.setText(markItem.getDescriptionStr());

            // Night colours for the alternate channel, unless night mode is overridden.
            // applyMarkTheme runs later and replaces them when themeEnabled is true.
            if (ChannelChecker.isAlternateChannel() && !NightModeUtils.isNightModeOverridden() && CommonConfig.isNightMode) {
                tvDate.setTextColor(context.getResources().getColor(R.color.mark_secondary_text_night));
                tvText.setTextColor(context.getResources().getColor(R.color.mark_text_night));
                tvPercent.setTextColor(context.getResources().getColor(R.color.mark_secondary_text_night));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listener must be set through setListener before rows are tapped, because it
                    // is called with no null check.
                    listener.onMarkClick(markItem);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onMarkLongClick(markItem);
                    // Returning true consumes the long press, so Android does not also deliver
                    // the normal click when the finger lifts.
                    return true;
                }
            });
            applyMarkTheme(itemView);
            view.addView(itemView);
        }
        // A divider goes under every group except the last; for example, with 3 groups it goes
        // under rows 0 and 1.
        if (position < getCount() - 1) {
            View divider = inflator.inflate(R.layout.mark_group_divider, null);
            if (themeEnabled) {
                int dividerColor = CommonUtility.getColorFromRes(ReaderThemeUtils.isNightTheme() ? R.color.mark_divider_night : R.color.mark_divider_day);
                // The colour is applied only when the divider layout contains divider_line.
                if (divider.findViewById(R.id.divider_line) != null)
                    divider.findViewById(R.id.divider_line).setBackgroundColor(dividerColor);
            }
            view.addView(divider);
        }
        return view;
    }

    public void setThemeEnabled(boolean themeEnabled) {
        this.themeEnabled = themeEnabled;
    }

    public void setListener(MarkActionListener markActionListener) {
        this.listener = markActionListener;
    }

    public final void applyChapterTheme(View view) {
        if (!themeEnabled) return;
        // Looks up only tv_chapter_title; when that view is absent, nothing changes.
        TextView tvChapterInfo = view.findViewById(R.id.tv_chapter_title);
        if (tvChapterInfo != null) {
            boolean isNight = ReaderThemeUtils.isNightTheme();
            tvChapterInfo.setTextColor(CommonUtility.getColorFromRes(isNight ? R.color.mark_chapter_title_night : R.color.mark_chapter_title_day));
        }
    }

    /**
     * Expects all three mark TextViews from the item layout to be in view. Date and percent share
     * the secondary colour.
     */
    public final void applyMarkTheme(View view) {
        if (!themeEnabled) return;
        boolean isNight = ReaderThemeUtils.isNightTheme();
        TextView tvText = view.findViewById(R.id.tv_mark_text);
        TextView tvPercent = view.findViewById(R.id.tv_mark_percent);
        TextView tvDate = view.findViewById(R.id.tv_mark_date);
        tvText.setTextColor(CommonUtility.getColorFromRes(isNight ? R.color.mark_text_theme_night : R.color.mark_text_theme_day));
        int textColor = CommonUtility.getColorFromRes(isNight ? R.color.mark_secondary_theme_night : R.color.mark_secondary_theme_day);
        tvPercent.setTextColor(textColor);
        tvDate.setTextColor(textColor);
    }
}
