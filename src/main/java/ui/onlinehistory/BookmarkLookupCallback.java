/*
 * Receives, on the main thread, the result of the bookmark lookup started by
 * OnlineHistoryViewHolder.loadBookmark and sets up the row's action button. A found mark gets a
 * label chosen by its resource type, its own styling and a BookmarkClickListener. No mark gets a
 * different label, other styling and an AddShelfClickListener. The holder, bookId and type kept
 * here are what those listeners and their callbacks later read.
 */
package ui.onlinehistory;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.utils.ValueHolder;
import com.qq.reader.profilemodule.R;

import io.reactivex.functions.Consumer;
import helpers.FileUtil;

public class BookmarkLookupCallback implements Consumer<ValueHolder<Mark>> {
    public final OnlineHistoryAdapter.OnlineHistoryViewHolder holder;
    public final String bookId;
    public final int type;

    public BookmarkLookupCallback(OnlineHistoryAdapter.OnlineHistoryViewHolder onlineHistoryViewHolder, final String bookId, final int type) {
        this.holder = onlineHistoryViewHolder;
        this.bookId = bookId;
        this.type = type;
    }

    @Override
    public void accept(ValueHolder<Mark> valueHolder) throws Exception {
        // RxJava 2 does not allow null items, so findMark's result travels wrapped and a missing
        // bookmark arrives here as a holder with a null value.
        final Mark mark = valueHolder.getValue();
        if (mark != null) {
            String string = mark.getResourceType() == 2 ? FileUtil.getString(R.string.n0) : FileUtil.getString(R.string.o0);
            holder.getActionButton().setText(string);
            // Both branches pick colors by channel: the vendor style sets a background drawable,
            // while the default style tints the button's drawable color instead.
            if (ChannelChecker.useVendorButtonStyle()) {
                holder.getActionButton().setTextColor(OnlineHistoryAdapter.getActivity(holder.adapter).getResources().getColor(R.color.a));
                holder.getActionButton().setBackgroundResource(R.drawable.g);
            } else {
                holder.getActionButton().setTextColor(OnlineHistoryAdapter.getActivity(holder.adapter).getResources().getColor(R.color.t));
                holder.getActionButton().setDrawableColor(OnlineHistoryAdapter.getActivity(holder.adapter).getResources().getColor(R.color.p));
            }

            // A fresh listener replaces whatever an earlier bind of this recycled row attached.
            holder.getActionButton().setOnClickListener(new BookmarkClickListener(this, mark));
        } else {
            holder.getActionButton().setText(FileUtil.getString(R.string.m0));
            if (ChannelChecker.useVendorButtonStyle()) {
                holder.getActionButton().setTextColor(OnlineHistoryAdapter.getActivity(holder.adapter).getResources().getColor(R.color.b));
                holder.getActionButton().setBackgroundResource(R.drawable.h);
            } else {
                holder.getActionButton().setTextColor(OnlineHistoryAdapter.getActivity(holder.adapter).getResources().getColor(R.color.r));
                holder.getActionButton().setDrawableColor(OnlineHistoryAdapter.getActivity(holder.adapter).getResources().getColor(R.color.t));
            }
            holder.getActionButton().setOnClickListener(new AddShelfClickListener(this));
        }
    }
}
