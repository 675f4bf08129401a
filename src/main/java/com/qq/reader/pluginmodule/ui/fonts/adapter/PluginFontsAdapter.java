/*
 * Lists font plugins in a RecyclerView and lets the user download, pause, resume, install, update
 * or apply each one from its row. setData builds one FontDownloadManager per FontInfo at the same
 * index, so a row position indexes both lists. A row click checks network and login, may ask for
 * confirmation, and then acts on the font's status through updateFontStatus. Download callbacks
 * send message 1000 to the shared handler, which rebinds every position in downloadingPositions
 * with a "progress" payload, and each bind redraws the row's controls from the current status.
 * stopDownloads cancels and releases non-system font downloads and drops pending refresh messages.
 */
package com.qq.reader.pluginmodule.ui.fonts.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.core.utils.BitmapUtil;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.pluginmodule.R;
import com.qq.reader.pluginmodule.statistics.PluginDataReporter;
import com.qq.reader.pluginmodule.ui.fonts.FontDownloadManager;
import com.qq.reader.pluginmodule.ui.fonts.FontHelper;
import com.qq.reader.ServiceLocator;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.widget.ReaderInstallLoadProgress;
import com.tencent.mars.xlog.Log;

import fontdownload.FontDownloadListener;

import app.login.IntTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.display.ResourceUtils;

import plugininfo.FontInfo;

import plugin.BasePluginHandler;

import app.ui.toast.ReaderToast;

public class PluginFontsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ReaderBaseActivity activity;
    /**
     * Index-aligned with fontItems, and both lists are replaced together in setData, so
     * getFontItem(i) always belongs to fontInfos.get(i).
     */
    public final List<FontInfo> fontInfos = new ArrayList<>();
    public final List<FontDownloadManager> fontItems = new ArrayList<>();
    public final LayoutInflater inflater;
    /**
     * Per-position time of the last progress refresh in milliseconds. startDownload stores 0 for a
     * position before starting it, so the first progress callback always refreshes.
     */
    public final HashMap<Integer, Long> lastUpdateTimes = new HashMap<>();
    /**
     * Positions acted on through updateFontStatus. Each refresh message rebinds all of them, and
     * nothing here removes an entry, so every position once acted on is rebound on each later
     * refresh.
     */
    public final HashSet<Integer> downloadingPositions = new HashSet<>();
    /**
     * The no-argument Handler binds to the looper of the thread that runs the constructor, so
     * refresh messages from download callbacks run notifyItemChanged on that thread.
     */
    public final Handler handler;

    @SuppressLint("HandlerLeak")
    public PluginFontsAdapter(ReaderBaseActivity readerBaseActivity) {
        this.activity = readerBaseActivity;
        this.inflater = LayoutInflater.from(readerBaseActivity);
        this.handler = new Handler() {
            @Override 
            public void handleMessage(Message message) {
                // Refresh the progress of every row that has been touched by a download
                if (message.what == 1000) {
                    // Each message rebinds every tracked row, not only the row whose download sent
                    // it. The "progress" payload sends each row through the payload overload of
                    // onBindViewHolder.
                    Iterator it = PluginFontsAdapter.this.downloadingPositions.iterator();
                    while (it.hasNext()) {
                        PluginFontsAdapter.this.notifyItemChanged(((Integer) it.next()).intValue(), "progress");
                    }
                }
            }
        };
    }

    @Override 
    public int getItemCount() {
        // fontItems holds the same number of entries after setData, so this count also bounds
        // getFontItem.
        List<FontInfo> list = this.fontInfos;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public final FontDownloadManager getFontItem(int i) {
        List<FontDownloadManager> list = this.fontItems;
        // Returns null for an index at or past the end, so callbacks for a position that no longer
        // exists after setData skip their work. Example: with 3 fonts, getFontItem(3) is null.
        if (list == null || list.size() == 0 || i >= this.fontItems.size()) {
            return null;
        }
        return this.fontItems.get(i);
    }

    /**
     * Cancels and releases the download of every font whose id FontHelper does not report as a
     * system font. System fonts and null managers are left alone, and fontItems keeps all its
     * entries afterwards.
     */
    public void stopDownloads() {
        List<FontDownloadManager> list = this.fontItems;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < this.fontItems.size(); i++) {
                FontDownloadManager fontDownloadManager = this.fontItems.get(i);
                if (fontDownloadManager != null) {
                    BasePluginHandler pluginHandler = fontDownloadManager.getPluginHandler();
                    if (pluginHandler != null && !FontHelper.isSystemFont(pluginHandler.getPluginInfo().getId())) {
                        // Only handlers that are not yet installed are marked not installed; an
                        // installed font keeps its state, but its manager is still cancelled and
                        // released.
                        if (!pluginHandler.isInstalled()) {
                            pluginHandler.markNotInstalled();
                        }
                        fontDownloadManager.cancel();
                        fontDownloadManager.release();
                    }
                }
            }
        }
        Handler handler = this.handler;
        if (handler != null) {
            // Passing null removes every pending message and runnable, including queued refresh
            // messages and the login follow-up posted from onClick, so no row is rebound from them
            // after the downloads stop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setData(List<FontInfo> list) {
        // A null or empty list is ignored and the previous rows stay, so this method cannot clear
        // the list.
        if (list == null || list.isEmpty()) {
            return;
        }
        Log.i("PluginFontsAdapter", "setData data size = " + list.size());
        // Both lists are cleared and refilled in the same pass to keep the index alignment that
        // getFontItem and every row click depend on.
        this.fontInfos.clear();
        this.fontItems.clear();
        this.fontInfos.addAll(list);
        for (int i = 0; i < this.fontInfos.size(); i++) {
            FontDownloadManager fontDownloadManager = new FontDownloadManager(this.activity, this.fontInfos.get(i));
            this.fontItems.add(fontDownloadManager);
        }
        // lastUpdateTimes and downloadingPositions are not reset here, so they keep the positions
        // recorded for the earlier data.
        notifyDataSetChanged();
    }

    @Override 
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FontViewHolder fontViewHolder = (FontViewHolder) viewHolder;
        // A full bind of texts, icon and status controls for position i.
        fontViewHolder.bind(this.fontInfos.get(i), i);
    }

    @Override 
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List<Object> list) {
        // RecyclerView may merge payloads: two "progress" notifications before one rebind arrive
        // as a list of two, which fails the size check and goes to super. In RecyclerView.Adapter,
        // super calls the two-argument overload, so either path ends in bind.
        if (list.size() != 1 || !"progress".equals(list.get(0))) {
            super.onBindViewHolder(viewHolder, i, list);
        } else if (viewHolder instanceof FontViewHolder) {
            ((FontViewHolder) viewHolder).bind(this.fontInfos.get(i), i);
        }
    }

    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout params of the row's root element are not
        // applied.
        return new FontViewHolder(this.inflater.inflate(R.layout.plugin_font_item, (ViewGroup) null));
    }

    /**
     * Holds one row's views and handles clicks on its action text and its progress bar. position
     * holds the adapter index from the last bind, and every click uses it.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView actionView;
        public final TextView nameView;
        public final TextView sizeView;
        public final ImageView iconView;
        public final ReaderInstallLoadProgress progressView;
        public final TextView systemFontView;
        public final TextView usedView;
        public int position;

        public FontViewHolder(View view) {
            super(view);
            this.progressView = view.findViewById(R.id.font_download_progress);
            this.usedView = view.findViewById(R.id.font_used);
            this.actionView = view.findViewById(R.id.font_action);
            // Only the progress bar and the action text take clicks; both route to onClick.
            this.progressView.setOnClickListener(this);
            this.actionView.setOnClickListener(this);
            this.nameView = view.findViewById(R.id.font_name);
            this.sizeView = view.findViewById(R.id.font_size);
            this.iconView = view.findViewById(R.id.font_icon);
            this.systemFontView = view.findViewById(R.id.font_system_name);
        }

        public void bind(FontInfo fontInfo, int i) {
            // Stored first, because refreshDownloadStatus and later clicks look the font up by
            // this index.
            this.position = i;
            this.nameView.setText(fontInfo.getName());
            this.sizeView.setText(fontInfo.getSize());
            this.systemFontView.setText(fontInfo.getDisplayName());
            // The system font entry, matched by id against CommonConfig.SystemFont, shows its
            // display-name text and takes its image from a local preview file. Any other font
            // loads its icon from a URL.
            if (TextUtils.equals(fontInfo.getId(), CommonConfig.SystemFont)) {
                this.systemFontView.setVisibility(View.VISIBLE);
                this.iconView.setVisibility(View.INVISIBLE);
                String previewPath = fontInfo.getPreviewPath();
                this.iconView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.decodeFile(previewPath)));
            } else {
                this.systemFontView.setVisibility(View.INVISIBLE);
                this.systemFontView.setText(fontInfo.getDisplayName());
                this.iconView.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(PluginFontsAdapter.this.activity, fontInfo.getIconUrl(), this.iconView, ImageLoader2.getDefaultOptions());
            }
            // The status controls are redrawn on every bind, which is how the refresh messages
            // reach the screen.
            refreshDownloadStatus();
        }

        public boolean isMainThread() {
            // A thread with no looper gets null from myLooper and so counts as not main.
            return Looper.getMainLooper() == Looper.myLooper();
        }

        public final void setStatusText(final String str) {
            if (isMainThread()) {
                this.actionView.setText(str);
            } else {
                // View text must change on the UI thread, so calls from other threads are posted
                // to the activity.
                PluginFontsAdapter.this.activity.runOnUiThread(new Runnable() {
                    @Override 
                    public void run() {
                        FontViewHolder.this.actionView.setText(str);
                    }
                });
            }
        }

        /**
         * Reads the status from the FontInfo held by the manager at position i when the action
         * runs, not from what the row last drew.
         */
        public final void updateFontStatus(int i) {
            Log.i("PluginFontsAdapter", "handlerFontDownload position = " + i);
            final FontDownloadManager fontItem = getFontItem(i);
            if (fontItem == null) {
                return;
            }
            // Recorded before acting so that the refresh messages from the listener include this
            // row.
            PluginFontsAdapter.this.downloadingPositions.add(Integer.valueOf(i));
            int status = fontItem.getFontInfo().getStatus();
            Log.i("PluginFontsAdapter", "handlerFontDownload status = " + status);
            switch (status) {
                case 0:
                case 1:
                case 5:
                    // Statuses 0, 1 and 5 start a fresh download through the same path as a retry.
                    retryDownload(i);
                    break;
                case 2:
                    fontItem.pause();
                    break;
                case 3:
                    fontItem.resume();
                    break;
                case 6:
                    // applyFont returns false when the font is already in use or no FontInfo
                    // matches its id, and then nothing is reported or redrawn.
                    if (applyFont(fontItem.getPluginHandler())) {
                        PluginDataReporter.reportFontApplied(fontItem.getFontInfo());
                        // All rows are redrawn because the row that showed the used label before
                        // must switch back to its use text as well.
                        PluginFontsAdapter.this.notifyDataSetChanged();
                    }
                    break;
                case 7:
                    if (fontItem.getPluginHandler().isDownloadable()) {
                        retryDownload(i);
                    }
                    break;
                case 8:
                    fontItem.getPluginHandler().isUpdatable();
                    retryDownload(i);
                    break;
                default:
                    break;
            }
        }

        public final void retryDownload(int i) {
            // Same path as a first download; startDownload resets the throttle time for i and
            // reports a new start.
            startDownload(i);
        }

        public final void startDownload(int i) {
            Log.i("PluginFontsAdapter", "startDownload");
            // An empty list or an index past the end does nothing. Otherwise the manager at i is
            // started with a listener bound to the same i.
            if (PluginFontsAdapter.this.fontItems.size() != 0 && i < PluginFontsAdapter.this.fontItems.size()) {
                final FontDownloadManager fontDownloadManager = (FontDownloadManager) PluginFontsAdapter.this.fontItems.get(i);
                if (fontDownloadManager == null) {
                    return;
                }
                // Reset to 0 so that the first onProgress passes the 500 ms check, since any
                // current time minus 0 exceeds 500.
                PluginFontsAdapter.this.lastUpdateTimes.put(Integer.valueOf(i), 0L);
                PluginDataReporter.reportDownloadStart(fontDownloadManager.getFontInfo());
                // Every callback sends message 1000 instead of touching views, so the row updates
                // run on the handler's looper whatever thread the manager calls from.
                fontDownloadManager.start(new FontDownloadListener() {
                    @Override 
                    public void onCancel() {
                        PluginFontsAdapter.this.handler.sendEmptyMessage(1000);
                    }

                    @Override 
                    public void onComplete() {
                        PluginFontsAdapter.this.handler.sendEmptyMessage(1000);
                    }

                    @Override 
                    public void onConnecting() {
                        Log.i("PluginFontsAdapter", "onConnecting");
                        PluginFontsAdapter.this.handler.sendEmptyMessage(1000);
                    }

                    @Override 
                    public void onDownloadFailed() {
                        PluginFontsAdapter.this.handler.sendEmptyMessage(1000);
                    }

                    @Override 
                    public void onError(String str) {
                        Log.i("PluginFontsAdapter", "onError = " + str);
                        PluginFontsAdapter.this.handler.sendEmptyMessage(1000);
                    }

                    @Override 
                    public void onFinish() {
                        Log.i("PluginFontsAdapter", "onFinish");
                        PluginFontsAdapter.this.handler.sendEmptyMessage(1000);
                    }

                    @Override 
                    public void onPause(float f) {
                        Log.i("PluginFontsAdapter", "onPause");
                        // Skipped when position i has no manager, as after setData with a shorter
                        // list.
                        if (PluginFontsAdapter.this.getFontItem(i) != null) {
                            PluginFontsAdapter.this.handler.sendEmptyMessage(1000);
                        }
                    }

                    @Override 
                    public void onProgress(float f) {
                        Log.i("PluginFontsAdapter", "onProgress");
                        if (PluginFontsAdapter.this.getFontItem(i) != null) {
                            // lastUpdateTimes has an entry for i at this point because
                            // startDownload stored one before calling start; the unboxing on the
                            // next check relies on it.
                            long currentTimeMillis = System.currentTimeMillis();
                            // Throttle progress refreshes to one every 500 ms
                            if (currentTimeMillis - ((Long) PluginFontsAdapter.this.lastUpdateTimes.get(Integer.valueOf(i))).longValue() > 500) {
                                // Example: the last refresh is at 10000 ms. A callback at 10300
                                // gives 300 and is dropped; one at 10600 gives 600, so 10600 is
                                // stored and a refresh is sent.
                                PluginFontsAdapter.this.lastUpdateTimes.put(Integer.valueOf(i), Long.valueOf(currentTimeMillis));
                                PluginFontsAdapter.this.handler.sendEmptyMessage(1000);
                            }
                        }
                    }

                    @Override 
                    public void onResume() {
                        PluginFontsAdapter.this.handler.sendEmptyMessage(1000);
                    }

                    @Override 
                    public void onWait() {
                        Log.i("PluginFontsAdapter", "onWait");
                        PluginFontsAdapter.this.handler.sendEmptyMessage(1000);
                    }

                    @Override 
                    public void onWarning(String str) {
                        PluginFontsAdapter.this.handler.sendEmptyMessage(1000);
                    }
                });
            }
        }

        @Override
        public void onClick(View view) {
            // Both clickable views lead to the same action; the check keeps any other view from
            // acting.
            if (this.progressView == view || this.actionView == view) {
                // When isNetReqInterceptOn returns false, the click stops with a network error
                // toast and nothing else.
                if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
                    ReaderToast.makeCharText(PluginFontsAdapter.this.activity, ResourceUtils.getString5(R.string.font_network_error), 0).show();
                } else if (ServiceLocator.getService(LoginService.class).isLogin()) {
                    // A confirmation dialog appears only when isWifiNetwork returns false and the
                    // status would start a new download.
                    if (!NetworkInterceptUtils.isWifiNetwork() && needsConfirm(this.position)) {
                        showConfirmDialog(this.position);
                    } else {
                        updateFontStatus(this.position);
                    }
                } else {
                    // Without a login the action is deferred: a next task is stored on the
                    // activity and login starts. Nothing happens if the activity is null.
                    ReaderToast.makeCharText(PluginFontsAdapter.this.activity, ResourceUtils.getString5(R.string.font_login_required), 0).show();
                    ReaderBaseActivity readerBaseActivity = PluginFontsAdapter.this.activity;
                    if (readerBaseActivity != null) {
                        readerBaseActivity.setLoginNextTask(new IntTask() {
                            @Override 
                            public void doTask(int i) {
                                // Only result 1 resumes the click; any other result drops it.
                                if (i == 1) {
                                    // Posted through the shared handler, so the
                                    // removeCallbacksAndMessages call in stopDownloads also drops
                                    // it while it is still pending.
                                    PluginFontsAdapter.this.handler.post(new Runnable() {
                                        @Override 
                                        public void run() {
                                            // position is read when the runnable runs, so if the
                                            // holder was rebound to another row during login, that
                                            // row's font is acted on.
                                            FontViewHolder fontViewHolder = FontViewHolder.this;
                                            fontViewHolder.updateFontStatus(fontViewHolder.position);
                                        }
                                    });
                                }
                            }
                        });
                        PluginFontsAdapter.this.activity.startLogin();
                    }
                }
            }
        }

        /**
         * Every listed status shows exactly one of the progress bar, the used label and the action
         * text, chosen from the status of the manager at this row's position. A row with no
         * manager, or an unlisted status, keeps its previous controls.
         */
        public void refreshDownloadStatus() {
            String text;
            String str;
            final FontDownloadManager fontItem = getFontItem(this.position);
            if (fontItem == null) {
                return;
            }
            int status = fontItem.getFontInfo().getStatus();
            String id = fontItem.getFontInfo().getId();
            Log.i("PluginFontsAdapter", "refreshDownloadStatus id = " + id + " name = " + fontItem.getFontInfo().getDisplayName() + " status = " + status);
            switch (status) {
                case 0:
                case 5:
                    this.progressView.setState(0);
                    this.progressView.setVisibility(View.GONE);
                    this.usedView.setVisibility(View.GONE);
                    this.actionView.setVisibility(View.VISIBLE);
                    text = ResourceUtils.getString5(R.string.font_download);
                    setStatusText(text);
                    return;
                case 1:
                    this.progressView.setVisibility(View.VISIBLE);
                    this.usedView.setVisibility(View.GONE);
                    this.actionView.setVisibility(View.GONE);
                    // The bar keeps whatever state it had. The waiting text goes to the action
                    // view, which is hidden in this status.
                    text = ResourceUtils.getString5(R.string.font_waiting);
                    setStatusText(text);
                    return;
                case 2:
                    this.progressView.setVisibility(View.VISIBLE);
                    this.usedView.setVisibility(View.GONE);
                    this.actionView.setVisibility(View.GONE);
                    this.progressView.setState(1);
                    // The bar gets the progress truncated to int, while the label joins the value
                    // as returned with a percent sign.
                    this.progressView.setProgress((int) fontItem.getPluginHandler().getDownloadProgress());
                    ReaderInstallLoadProgress readerInstallLoadProgress = this.progressView;
                    readerInstallLoadProgress.setText(fontItem.getPluginHandler().getDownloadProgress() + "%");
                    return;
                case 3:
                    this.progressView.setVisibility(View.VISIBLE);
                    this.usedView.setVisibility(View.GONE);
                    this.actionView.setVisibility(View.GONE);
                    this.progressView.setState(1);
                    this.progressView.setProgress((int) fontItem.getPluginHandler().getDownloadProgress());
                    // A fixed literal rather than a string resource, and the bar keeps its last
                    // progress while paused.
                    this.progressView.setText("继续");
                    return;
                case 6:
                    // Only the row of the font in use shows the used label; any other font in this
                    // status leaves the switch to show the font_use text.
                    if (CommonConfig.getFontUsedId().equals(id)) {
                        this.progressView.setProgress(100);
                        this.progressView.setVisibility(View.GONE);
                        this.usedView.setVisibility(View.VISIBLE);
                        this.actionView.setVisibility(View.GONE);
                        return;
                    }
                    str = ResourceUtils.getString5(R.string.font_use);
                    break;
                case 7:
                    this.progressView.setVisibility(View.GONE);
                    this.usedView.setVisibility(View.GONE);
                    this.actionView.setVisibility(View.VISIBLE);
                    // The bar is given state 3 while it is hidden, so it has that state if it is
                    // shown later.
                    this.progressView.setState(3);
                    text = ResourceUtils.getString5(R.string.font_install);
                    setStatusText(text);
                    return;
                case 8:
                    text = ResourceUtils.getString5(R.string.font_update);
                    setStatusText(text);
                    this.progressView.setState(0);
                    this.progressView.setVisibility(View.GONE);
                    this.usedView.setVisibility(View.GONE);
                    this.actionView.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
            // Reached only from status 6 when this font is not the one in use.
            setStatusText(str);
            this.progressView.setVisibility(View.GONE);
            this.usedView.setVisibility(View.GONE);
            this.actionView.setVisibility(View.VISIBLE);
        }

        /**
         * True for statuses 0, 5 and 8, whose click starts a download (a click on 7 fetches again a
         * file that fails its check, with no question). Unknown positions never ask for confirmation.
         */
        public final boolean needsConfirm(int i) {
            FontDownloadManager fontItem = getFontItem(i);
            if (fontItem == null) {
                return false;
            }
            int status = fontItem.getFontInfo().getStatus();
            return status == 5 || status == 0 || status == 8;
        }

        public final void showConfirmDialog(final int i) {
            // Skips the dialog when there is no activity or it is finishing, so the click then
            // does nothing.
            if (PluginFontsAdapter.this.activity == null || PluginFontsAdapter.this.activity.isFinishing()) {
                return;
            }
            // The cancel listener is empty, so cancel does nothing beyond what the dialog does
            // itself. The positive button, labelled with the font_download string, runs
            // updateFontStatus for the position captured when the dialog opened.
            new AlertDialogWrapper.Builder(PluginFontsAdapter.this.activity).setTitle2(R.string.font_download_dialog_title).setMessage2(PluginFontsAdapter.this.activity.getResources().getString(R.string.font_download_dialog_message)).setNegativeButtonText(PluginFontsAdapter.this.activity.getResources().getString(R.string.font_download_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override 
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            }).setPositiveButtonText(PluginFontsAdapter.this.activity.getResources().getString(R.string.font_download), new DialogInterface.OnClickListener() {
                @Override 
                public void onClick(DialogInterface dialogInterface, int which) {
                    FontViewHolder.this.updateFontStatus(i);
                }
            }).create2().show();
        }

        public final boolean applyFont(BasePluginHandler basePluginHandler) {
            // The ids are compared ignoring case, so a font already in use returns false and
            // changes nothing.
            if (CommonConfig.getFontUsedId().equalsIgnoreCase(basePluginHandler.getPluginInfo().getId())) {
                return false;
            }
            // The new id is stored and FontHelper.initUsedFont runs before the display-name
            // lookup, so the stored id changes even if no FontInfo in the list matches.
            CommonConfig.setFontUsedId(basePluginHandler.getPluginInfo().getId());
            FontHelper.initUsedFont();
            for (FontInfo fontInfo : PluginFontsAdapter.this.fontInfos) {
                // This match uses exact equals. Only the first matching FontInfo sets the stored
                // display name and shows the toast, and true is returned only then.
                if (basePluginHandler.getPluginInfo().getId().equals(fontInfo.getId())) {
                    CommonConfig.setFontUsedStr(fontInfo.getDisplayName());
                    Toast.makeText(PluginFontsAdapter.this.activity, ResourceUtils.getString5(R.string.font_applied), 0).show();
                    return true;
                }
            }
            return false;
        }
    }
}
