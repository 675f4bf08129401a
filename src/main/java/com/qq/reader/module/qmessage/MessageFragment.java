/*
 * Runs one message tab as a request loop. onResume asks for the first page once, and scrolling to
 * the bottom asks for the page older than the last card. Replies arrive on the fragment's handler
 * in dispatchMessage, where they are merged without duplicate ids, resorted and redrawn. The
 * loading and finished flags are the shared state that keeps requests one at a time and stops
 * paging after the last page.
 */
package com.qq.reader.module.qmessage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.qmessage.data.impl.MessageBaseCard;
import com.qq.reader.module.qmessage.loader.MessageDataLoader;
import com.qq.reader.profilemodule.R;
import com.qq.reader.view.AlertDialogWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.message.MessageCardStore;
import app.message.MessageFeed;
import app.ui.toast.ReaderToast;
import card.CardEventListener;

/**
 * One tab of the message centre (its "TYPE": 1 notifications, 2 interactions, 3 activities): the
 * messages newest first, from the device's store and then the server, a page (20) at a time as
 * the list is scrolled down; a tap opens a message's link, a long press offers to delete it.
 */
public class MessageFragment extends BaseFragment implements CardEventListener {

    /**
     * Owns every card shown; the adapter reads this list directly, so each change must be followed
     * by showList to redraw.
     */
    private final List<MessageBaseCard> cards = new ArrayList<>();
    private RecyclerView listView;
    private TextView emptyView;
    /**
     * The tab to load; stays 1 unless the arguments carry an Integer under TYPE.
     */
    private int mode = 1;
    /**
     * True from a request until its reply arrives; it blocks a second request, so a burst of
     * scroll events sends only one.
     */
    private boolean loading;
    /**
     * Set from each reply's feed; once true, only a load from timestamp 0 is still allowed.
     */
    private boolean finished;
    /**
     * Makes onResume load the first page only once, not on each return to the fragment.
     */
    private boolean loaded;
    /** The message a long press asked to delete, taken off the list once the server deleted it. */
    private long deletingId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.message_fragment_layout, container, false);
        listView = root.findViewById(R.id.message_list);
        emptyView = root.findViewById(R.id.message_empty);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new CardAdapter());
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // At the bottom, where the list cannot scroll further down, the last card's time
                // is the cursor for the next page; with no cards nothing is asked, since there is
                // no cursor.
                if (!recyclerView.canScrollVertically(1) && !cards.isEmpty()) {
                    loadPage(cards.get(cards.size() - 1).getMessageTime());
                }
            }
        });
        HashMap<String, Object> args = getHashArguments();
        // Read here, before the first onResume, so the first request already uses this tab's mode;
        // a value that is not an Integer is ignored.
        if (args != null && args.get("TYPE") instanceof Integer) {
            mode = (Integer) args.get("TYPE");
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            loadPage(0);
        }
    }

    /** The page older than timestamp (0: the newest). */
    private void loadPage(long timestamp) {
        // Skips when a request is running, when paging past the last page, or when there is no
        // handler to reply on; in the last case loading stays false, so a later call can try
        // again.
        if (loading || (finished && timestamp > 0) || getHandler() == null) {
            return;
        }
        loading = true;
        MessageFeed feed = new MessageFeed(timestamp, 0, this);
        feed.setMode(mode);
        MessageDataLoader.getInstance().loadData(feed, getHandler());
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            // A page arrived. For example, with cards 5 and 6 listed and a page of 6, 7 and 8,
            // only 7 and 8 are added, then the whole list is resorted, so arrival order does not
            // matter.
            case 8000001: {
                loading = false;
                MessageFeed feed = (MessageFeed) msg.obj;
                finished = feed.isFinished();
                for (MessageBaseCard card : feed.getStore().getCards()) {
                    if (!contains(card.mMessageId)) {
                        cards.add(card);
                    }
                }
                Collections.sort(cards, MessageCardStore.timeComparator);
                showList();
                return true;
            }
            // A failed load changes no cards but clears loading, so the next scroll to the bottom
            // retries; showList still reveals the empty view when nothing was ever loaded.
            case 8000002:
                loading = false;
                showList();
                return true;
            case 8000003:
                // Removes every card whose id matches the one saved by the long press.
                cards.removeIf(card -> card.mMessageId == deletingId);
                showList();
                return true;
            case 8000004:
                ReaderToast.makeTextRes(getActivity(), R.string.j1, Toast.LENGTH_SHORT).show();
                return true;
            // Any other message is left unhandled.
            default:
                return false;
        }
    }

    /**
     * A linear scan by id, run once per incoming card.
     */
    private boolean contains(long messageId) {
        for (MessageBaseCard card : cards) {
            if (card.mMessageId == messageId) {
                return true;
            }
        }
        return false;
    }

    private void showList() {
        // Without a list view nothing is drawn; the cards stay, and the next showList draws them.
        if (listView == null) {
            return;
        }
        listView.getAdapter().notifyDataSetChanged();
        emptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void doFunction(Bundle bundle) {
    }

    /**
     * Gives cards the host activity for their events; null while the fragment is detached.
     */
    @Override
    public Activity getFromActivity() {
        return getActivity();
    }

    private class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The view type is the card's layout id, so onCreateViewHolder can inflate it directly,
         * and views are recycled only between cards of one layout.
         */
        @Override
        public int getItemViewType(int position) {
            return cards.get(position).getResLayoutId();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MessageBaseCard card = cards.get(position);
            // The root view must be set before attachView, which fills it; each bind moves the
            // card onto whatever recycled view it now has.
            card.setRootView(holder.itemView);
            card.attachView();
            // Both listeners are set on every bind, so a recycled view acts on its current card,
            // not the one it showed before.
            holder.itemView.setOnClickListener(v -> card.doOnClick());
            holder.itemView.setOnLongClickListener(v -> {
                new AlertDialogWrapper.Builder(getActivity()).setMessage2("确定删除这条消息吗？")
                        .setPositiveButtonRes(R.string.O, (dialog, which) -> {
                            // Saved before the request, so the 8000003 reply knows which card to
                            // drop.
                            deletingId = card.mMessageId;
                            MessageDataLoader.getInstance().deleteMessage(card.mMessageId, getHandler());
                        })
                        .setNegativeButtonRes(R.string.N, null).create2().show();
                // Consumes the long press, so no tap follows it.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }
    }
}
