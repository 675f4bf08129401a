/*
 * Backs the browsing-history list: it holds the history records, binds each to a recycled row
 * through the inner view holder, and routes taps by record type to detail screens, readers or a
 * web page. Each bind starts an off-thread bookmark lookup whose callback rewires the row's action
 * button. The listener classes in this package call back into the adapter through its static
 * helpers to open items, add to the shelf, delete records and report events. Adding to the shelf
 * can be deferred through login via a next task set on the activity.
 */
package ui.onlinehistory;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.db.handle.HistoryRecord;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ValueHolder;
import com.qq.reader.mygene.protocol.QueryUserReadRecordHxTask;
import com.qq.reader.onlinehistory.OnlineHistoryActivity;
import com.qq.reader.profilemodule.R;
import com.qq.reader.widget.ReaderButton;
import com.tencent.mars.xlog.Log;

import app.ad.route.ReaderJumpUtil;
import app.listener.StateListener;
import app.login.IntTask;
import app.ui.toast.ReaderToast;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import mainthread.MainThreadScheduler;
import helpers.FileUtil;
import reader.util.PairStore;

import java.util.ArrayList;
import java.util.List;

public class OnlineHistoryAdapter extends BaseAdapter {
    public final OnlineHistoryActivity activity;
    /**
     * Starts empty and is replaced wholesale by loadHistory; getCount and getItem treat a null
     * list as empty.
     */
    public List<HistoryRecord> items = new ArrayList<>();

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes when an earlier record is deleted.
        return position;
    }

    /**
     * Shows a short login toast and opens the login flow; its only caller posts it to the UI
     * thread.
     */
    private void showLoginPrompt() {
        ReaderToast.makeCharText(this.activity, "请先登录", Toast.LENGTH_SHORT).show();
        ServiceLocator.getService(LoginService.class).startLogin(this.activity);
    }

    public OnlineHistoryAdapter(OnlineHistoryActivity onlineHistoryActivity) {
        this.activity = onlineHistoryActivity;
    }

    @Override
    public int getCount() {
        List<HistoryRecord> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        List<HistoryRecord> list = this.items;
        if (list != null) {
            // An index outside the list throws from List.get; only the null-list case returns
            // null.
            return list.get(position);
        }
        return null;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        OnlineHistoryViewHolder onlineHistoryViewHolder;
        // Standard view recycling: a new row is inflated with its holder stored as the tag, and a
        // reused row reads the holder back, so every bind must reset all row state.
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.I, viewGroup, false);
            onlineHistoryViewHolder = new OnlineHistoryViewHolder(view);
            view.setTag(onlineHistoryViewHolder);
        } else {
            onlineHistoryViewHolder = (OnlineHistoryViewHolder) view.getTag();
        }
        // getItem returns null only for a null list, and then getCount is 0, so the list view
        // never asks for a row.
        HistoryRecord historyRecord = (HistoryRecord) getItem(position);
        onlineHistoryViewHolder.loadCover(historyRecord.cover);
        onlineHistoryViewHolder.setTitle(historyRecord.title);
        onlineHistoryViewHolder.setItemType(historyRecord.type);
        onlineHistoryViewHolder.setAuthor(DateUtil.format(historyRecord.author));
        onlineHistoryViewHolder.bindClick(historyRecord);
        // The lookup finishes asynchronously, so until its callback runs a reused row's button
        // still shows what the previous bind set.
        onlineHistoryViewHolder.loadBookmark(historyRecord.bookId, historyRecord.type);
        onlineHistoryViewHolder.updateDivider(position);
        // An exposure event is reported on every bind, including repeated binds of the same
        // position while scrolling.
        reportBrowse("bid", historyRecord.bookId, "A_002");
        return view;
    }

    /**
     * Caches a row's views; one instance lives in each inflated row's tag and is rebound for
     * whatever record that row shows.
     */
    public class OnlineHistoryViewHolder {
        public final TextView authorView;
        public final ReaderButton btBookOpen;
        public final ImageView coverView;
        public final View divider;
        public final RelativeLayout rootLayout;
        public final ImageView iconFrom;
        public int itemType;
        public final TextView statusView;
        public final TextView titleView;

        // Lets the listener classes reach the owning adapter.
        final OnlineHistoryAdapter adapter = OnlineHistoryAdapter.this;

        /**
         * Several views are forced visible here, and statusView gets its fixed text once; later
         * binds only toggle visibility.
         */
        public OnlineHistoryViewHolder(View view) {
            this.rootLayout = view.findViewById(R.id.Z0);
            this.titleView = view.findViewById(R.id.U4);
            this.authorView = view.findViewById(R.id.O4);
            this.authorView.setVisibility(View.VISIBLE);
            this.coverView = view.findViewById(R.id.x1);
            this.iconFrom = view.findViewById(R.id.o1);
            this.iconFrom.setVisibility(View.VISIBLE);
            this.statusView = view.findViewById(R.id.V4);
            this.statusView.setVisibility(View.VISIBLE);
            this.statusView.setText(FileUtil.getString(R.string.l2));
            this.btBookOpen = view.findViewById(R.id.X);
            this.divider = view.findViewById(R.id.a1);
        }

        public void loadCover(String coverUrl) {
            ImageLoader2.loadImage(OnlineHistoryAdapter.this.activity, coverUrl, this.coverView, ImageLoader2.getDefaultOptions());
        }

        public void setTitle(String title) {
            this.titleView.setText(title);
            this.titleView.requestLayout();
        }

        public void setAuthor(String author) {
            this.authorView.setText(author);
        }

        public void updateDivider(int position) {
            if (this.divider != null) {
                // The last row hides its divider; for example, with 5 records only position 4
                // hides it and positions 0 to 3 show it.
                if (position == OnlineHistoryAdapter.this.getCount() - 1) {
                    this.divider.setVisibility(View.GONE);
                } else {
                    this.divider.setVisibility(View.VISIBLE);
                }
            }
        }

        public void loadBookmark(final String bookId, final int type) {
            // The empty-string item only starts the chain. The store lookup runs on the io
            // scheduler and the result is delivered on the main thread to a
            // BookmarkLookupCallback. A failing lookup reaches the empty error consumer and leaves
            // the button as it was.
            Observable.just("").subscribeOn(Schedulers.io()).map(new Function<String, ValueHolder<Mark>>() {
                @Override
                public ValueHolder<Mark> apply(@NonNull String s) throws Exception {
                    // findMark's result, possibly null, is wrapped so a missing bookmark still
                    // reaches the success consumer.
                    return new ValueHolder<>(ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().findMark(bookId));
                }
            }).observeOn(MainThreadScheduler.mainThread()).subscribe(new BookmarkLookupCallback(this, bookId, type), new Consumer<Throwable>() {
                @Override
                public void accept(Throwable th) throws Exception {
                }
            });
        }

        public void setItemType(int type) {
            this.itemType = type;
            // Each branch sets the visibility of both views because the holder is rebound for
            // records of different types.
            if (type == 2) {
                this.iconFrom.setVisibility(View.VISIBLE);
                this.iconFrom.setBackgroundResource(R.drawable.C);
                this.statusView.setVisibility(View.GONE);
            } else if (type == 1) {
                this.iconFrom.setVisibility(View.GONE);
                this.iconFrom.setBackgroundResource(R.drawable.C);
                this.statusView.setVisibility(View.VISIBLE);
            } else {
                this.iconFrom.setVisibility(View.GONE);
                this.statusView.setVisibility(View.GONE);
            }
        }

        public void bindClick(final HistoryRecord historyRecord) {
            this.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnlineHistoryAdapter.this.reportRead("bid", historyRecord.bookId, "A_003");
                    // Routes by type: 0 opens book detail, 2 opens comic detail, and anything
                    // else, including 1, opens the book id in the contents web browser.
                    int type = historyRecord.type;
                    if (type == 0) {
                        ReaderJumpUtil.openBookDetail(OnlineHistoryAdapter.this.activity, String.valueOf(historyRecord.bookId), null, null, null);
                    } else if (type == 2) {
                        ReaderJumpUtil.openComicDetail(OnlineHistoryAdapter.this.activity, historyRecord.bookId);
                    } else {
                        Intent intent = new Intent();
                        try {
                            // The browser activity is resolved by class name at run time, and the
                            // intent carries the book id as web content plus collect and share
                            // flags.
                            intent.setClass(OnlineHistoryAdapter.this.activity, Class.forName("com.qq.reader.activity.WebBrowserForContents"));
                            intent.putExtra("com.qq.reader.WebContent", historyRecord.bookId);
                            intent.putExtra("com.qq.reader.WebContent_collect", true);
                            intent.putExtra("com.qq.reader.WebContent_share", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        PairStore.set(R.anim.b, R.anim.d);
                        OnlineHistoryAdapter.this.activity.startActivity(intent);
                    }
                }
            });
            // The long-press listener gets this holder and record so its delete dialog can reach
            // the adapter and the exact listed object.
            this.rootLayout.setOnLongClickListener(new HistoryItemLongClickListener(this, historyRecord));
        }

        public ReaderButton getActionButton() {
            return this.btBookOpen;
        }
    }

    /**
     * Opens the reader rather than the detail screen, with the same type routing as a row tap;
     * type 2 parses bookId as a long, so a non-numeric id throws NumberFormatException.
     */
    public final void openItem(String bookId, int type) {
        reportRead("read", bookId, "A_004");
        if (type == 0) {
            ReaderJumpUtil.openBookReader(this.activity, bookId, 0, 0, null);
        } else if (type == 2) {
            ReaderJumpUtil.openComicReader(this.activity, Long.valueOf(bookId), null);
        } else {
            Intent intent = new Intent();
            try {
                intent.setClass(this.activity, Class.forName("com.qq.reader.activity.WebBrowserForContents"));
                intent.putExtra("com.qq.reader.WebContent", bookId);
                intent.putExtra("com.qq.reader.WebContent_collect", true);
                intent.putExtra("com.qq.reader.WebContent_share", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            PairStore.set(R.anim.b, R.anim.d);
            this.activity.startActivity(intent);
        }
    }

    /**
     * Asks the cloud action manager to add the mark to the shelf. Toasts are posted with
     * runOnUiThread, so they work whatever thread calls back. A successful add also stores the
     * mark locally.
     */
    public final void addToBookshelf(final Mark mark) {
        ServiceLocator.getService(BookHandleService.class).getCloudActionManager().doBookshelfAction("add", mark, null, new StateListener() {
            @Override
            public void onDataCleared() {
                OnlineHistoryAdapter.this.addToBookshelfAfterLogin(mark);
            }

            @Override
            public void onItemStateChanged(String msg, boolean success) {
                if (success) {
                    // The local mark is stored on the callback's own thread, before the toast is
                    // posted.
                    ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark);
                    OnlineHistoryAdapter.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAddedToast();
                        }
                    });
                    return;
                }
                OnlineHistoryAdapter.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAddFailedToast();
                    }
                });
            }

            private void showAddedToast() {
                ReaderToast.makeCharText(OnlineHistoryAdapter.this.activity, "成功加入书架", Toast.LENGTH_LONG).show();
                // The refresh rebinds visible rows so their action buttons pick up the new
                // bookmark.
                OnlineHistoryAdapter.this.notifyDataSetChanged();
            }

            private void showAddFailedToast() {
                ReaderToast.makeCharText(OnlineHistoryAdapter.this.activity, "加入书架失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Prompts for login on the UI thread and registers a next task on the activity. A login result
     * of 1 retries the shelf add with the same mark; any other result drops it.
     */
    public final void addToBookshelfAfterLogin(final Mark mark) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnlineHistoryAdapter.this.showLoginPrompt();
            }
        });
        this.activity.setLoginNextTask(new IntTask() {
            @Override
            public void doTask(int result) {
                if (result == 1) {
                    OnlineHistoryAdapter.this.addToBookshelf(mark);
                }
            }
        });
    }

    public void loadHistory() {
        // Replaces items with every stored history record; the adapter does not notify itself
        // here, so callers refresh the view.
        this.items = ServiceLocator.getService(BookHandleService.class).getHistoryInfoHandler().getAllHistoryCount();
        if (ChannelChecker.isPartnerEdition()) {
            new QueryUserReadRecordHxTask(new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String response, long time) {
                }
            }, 50);
        }
    }

    /**
     * Clears the store first, then the in-memory list. Any exception from either step is logged
     * and returns false, and the view is not refreshed here.
     */
    public boolean clearHistory() {
        try {
            ServiceLocator.getService(BookHandleService.class).getHistoryInfoHandler().clear();
            List<HistoryRecord> list = this.items;
            if (list != null) {
                list.clear();
            }
            return true;
        } catch (Exception e) {
            Log.printErrStackTrace("OnlineHistoryAdapter", e, null, null);
            Log.e("OnlineHistoryAdapter delAllItem", e.toString(), e);
            return false;
        }
    }

    /**
     * Deletes from the store by type, book id and title, then removes the same object from items. Null
     * input returns false. If the list removal fails, it is logged and true is still returned,
     * since the stored record is gone.
     */
    public boolean deleteHistoryItem(Object item) {
        boolean deleted = false;
        try {
            // An argument that is not a HistoryRecord throws ClassCastException, which the catch
            // turns into false.
            HistoryRecord historyRecord = (HistoryRecord) item;
            if (historyRecord != null) {
                ServiceLocator.getService(BookHandleService.class).getHistoryInfoHandler().deleteHistory(historyRecord.type, historyRecord.bookId, historyRecord.title);
                deleted = true;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("OnlineHistoryAdapter", e, null, null);
            Log.e("OnlineHistoryAdapter", e.toString(), e);
            return false;
        }
        if (deleted) {
            try {
                List<HistoryRecord> list = this.items;
                if (!(list == null || item == null)) {
                    // Removes by List.remove(Object); ConfirmDeleteListener passes the very record
                    // that was bound to the row.
                    list.remove(item);
                }
            } catch (Exception e) {
                Log.printErrStackTrace("OnlineHistoryAdapter", e, null, null);
                Log.e("OnlineHistoryAdapter", e.toString(), e);
            }
        }
        return deleted;
    }

    /**
     * Click events under the browsinghistory page, used for row taps (A_003), reader opens (A_004)
     * and, through reportClickFor, the add button (A_005).
     */
    public final void reportRead(String dataType, String dataId, String actionId) {
        new ClickEvent.Builder("browsinghistory").setActionId(actionId).setDataId(dataId).setDataType(dataType).build().report();
    }

    /**
     * Exposure counterpart of reportRead, called once for each getView.
     */
    public final void reportBrowse(String dataType, String dataId, String actionId) {
        new ExposureEvent.Builder("browsinghistory").setActionId(actionId).setDataId(dataId).setDataType(dataType).build().report();
    }

    /**
     * Static bridges used by the listener classes in this package to reach the adapter's activity
     * and actions.
     */
    public static OnlineHistoryActivity getActivity(OnlineHistoryAdapter adapter) {
        return adapter.activity;
    }

    public static void openItemFor(OnlineHistoryAdapter adapter, String bookId, int type) {
        adapter.openItem(bookId, type);
    }

    public static void addToBookshelfFor(OnlineHistoryAdapter adapter, Mark mark) {
        adapter.addToBookshelf(mark);
    }

    public static void addAfterLoginFor(OnlineHistoryAdapter adapter, Mark mark) {
        adapter.addToBookshelfAfterLogin(mark);
    }

    public static void reportClickFor(OnlineHistoryAdapter adapter, String dataType, String dataId, String actionId) {
        adapter.reportRead(dataType, dataId, actionId);
    }
}
