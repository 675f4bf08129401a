/*
 * Shows a list of recommended books built from a cached recommendation response, with manually
 * picked books placed ahead of the others. onCreate reads an experiment rule from config and sets
 * up the list, header, footer and title bar. It then loads the cached JSON into bookList and hands
 * that list to the nested adapter. When the rule is on, the first chapter of each non-manual book
 * is requested with mHandler, and handleMessageImp uses bookIndexMap to write chapter text into
 * the matching row. The adapter binds rows and reports exposures; the activity handles clicks,
 * adding to the shelf and click stats, all sharing displayRuleEnabled as the experiment flag.
 */
package com.qq.reader;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookhandle.common.readertask.QueryBookIntroTask;
import com.qq.reader.bookshelf.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.v1.ExposureStat;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemElement;
import com.qq.reader.module.bookshelf.BookDetailFirstChapterForIdHelper;
import com.qq.reader.module.bookstore.qnative.model.TitlerControlModel;
import com.qq.reader.module.entity.RecommendV2BookBean;
import com.qq.reader.module.entity.RecommendV2ResponseBean;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.RefreshView;
import com.qq.reader.widget.StateChangeTitler;
import com.qq.reader.widget.StateChangeTitlerWithSubTitle;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;
import com.qq.reader.widget.recyclerview.listener.OnItemChildClickListener;
import com.tencent.mars.xlog.Log;

import app.bookmark2.MarkFactory;
import chaptermessage.ChapterMessage;
import app.cloudaction.CloudActionRequest;
import helpers.FileUtil;
import json.JsonParser;
import app.ad.route.ReaderJumpUtil;
import app.config5.BookshelfSettings;
import app.ui.toast.ReaderToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/bookshelf/ShelfRecommendTwoLevelActivity")
public class RecommendTwoLevelActivity extends ReaderBaseActivity {

    /**
     * Created in initRecyclerView and given bookList in loadRecommendData; handleMessageImp does
     * nothing while it is still null.
     */
    public RecommendAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Cached books with the manual picks inserted at the front. Stays null when the cache cannot
     * be parsed, and then the adapter gets no data and no chapters are requested.
     */
    public List<RecommendV2BookBean> bookList;

    /**
     * Maps a book id, as a decimal string, to its index in bookList after the intent reorder. It
     * is filled only for non-manual books and only when displayRuleEnabled is true.
     * handleMessageImp adds the header count to turn the index into an adapter position.
     */
    public final HashMap<String, Integer> bookIndexMap = new HashMap<>();

    public StateChangeTitlerWithSubTitle titler;
    /**
     * Running sum of the vertical scroll deltas seen by the scroll listener, passed to the titler
     * as its scroll position. It is never read back from the RecyclerView, so it is only right if
     * every dy from the top has been counted.
     */
    public int scrollOffset = 0;
    /**
     * Header text view found in initFooter; showServerDate and showCurrentDate skip it while it is
     * null.
     */
    public TextView updateTimeView;

    /**
     * Set by readRecommendRule before the data loads. It turns on the adapter's chapter mode and
     * the first-chapter requests, and it is reported as the experiment flag in click and add-shelf
     * stats.
     */
    public boolean displayRuleEnabled = false;

    /**
     * Number of manual books at the front of bookList. It bounds the intent reorder and is passed
     * to the column stat id builders.
     */
    public int manualCount = 0;

    /**
     * Binds one row per RecommendV2BookBean: cover, title, status, up to three tags, reading and
     * score labels, rank or chapter text, recommendation reason and the add-to-shelf button.
     * Holders are recycled, so every bind sets the visibility of each optional view in both
     * branches.
     */
    public static class RecommendAdapter extends BaseQuickAdapter<RecommendV2BookBean, BaseViewHolder> {

        /**
         * Copy of the activity's displayRuleEnabled. When true, non-manual rows show chapter title
         * and content instead of the book description, and exposures carry experiment flag "1".
         */
        public boolean chapterMode;

        /**
         * Four fixed labels compared against "+"-prefixed push names in bindPushTag to choose the
         * recommendation icon.
         */
        public static String pushTagOne = "主编力荐";
        public static String pushTagTwo = "影视原著";
        public static String pushTagThree = "全网大热";
        public static String pushTagFour = "风向标";

        public RecommendAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Only sets the field; rows already on screen keep their layout until they are bound
         * again.
         */
        public void setChapterMode(boolean chapterMode) {
            this.chapterMode = chapterMode;
        }

        /**
         * When the bean or its book is null the holder is left as it was, so a recycled holder
         * keeps the previous row's content.
         */
        @Override
        public void convert(BaseViewHolder helper, int position) {
            RecommendV2BookBean bookBean = getItem(position);
            if (bookBean != null && bookBean.getBook() != null) {
                DataItemElement book = bookBean.getBook();

                ImageView coverImage = helper.getView(R.id.cover);
                TextView bookName = helper.getView(R.id.bookName);
                TextView bookStatus = helper.getView(R.id.textView2);
                TextView tagTv1 = helper.getView(R.id.tv_tag1);
                TextView tagTv2 = helper.getView(R.id.tv_tag2);
                TextView tagTv3 = helper.getView(R.id.tv_tag3);
                TextView rankTagView = helper.getView(R.id.tv_rank_difference);
                TextView finishedTagView = helper.getView(R.id.tv_label_ending);
                TextView highScoreTagView = helper.getView(R.id.tv_label_high_score);
                TextView buttonAdd = helper.getView(R.id.btn_add_shelf);

                // Uses the first image URL only; a null or empty array passes an empty URL to the
                // loader.
                String coverUrl = book.getImg() != null && book.getImg().length > 0 ? book.getImg()[0] : "";
                ImageLoader2.loadImage(coverImage.getContext(), coverUrl, coverImage);
                bookName.setText(book.getTitle());
                // Picks the first status label only when getFinished equals "1"; any other value,
                // including null, gives the second label.
                bookStatus.setText("1".equals(book.getFinished()) ? "完结" : "连载");

                bindTags(bookBean, book, tagTv1, tagTv2, tagTv3);
                bindRankDifference(bookBean, rankTagView);
                bindReadingAndScoreLabel(book, finishedTagView, highScoreTagView);

                Mark bookMark = null;
                // A zero id skips the bookmark lookup, so the row shows the enabled add button.
                if (book.getId() != 0) {
                    bookMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().findMarkByBookId(String.valueOf(book.getId()));
                }
                // A bookmark for the id means the book is already on the shelf. Text, clickable
                // and enabled are all reset in both branches, because the holder may come from a
                // row that was in the other state.
                if (bookMark != null) {
                    buttonAdd.setText(R.string.already_in_shelf);
                    buttonAdd.setClickable(false);
                    buttonAdd.setEnabled(false);
                } else {
                    buttonAdd.setText(R.string.add_to_shelf);
                    buttonAdd.setClickable(true);
                    buttonAdd.setEnabled(true);
                }

                TextView bookDesc = helper.getView(R.id.bookDesc);

                View spRecommend = helper.getView(R.id.ll_book_recommend_reason);
                View llBookRankDifference = helper.getView(R.id.ll_book_rank_difference);
                // Manual rows show the recommendation reason and hide both the rank/chapter row
                // and the description. They report no exposure from here.
                if (bookBean.isManual()) {
                    spRecommend.setVisibility(View.VISIBLE);
                    bindPushTag(helper, bookBean);
                    llBookRankDifference.setVisibility(View.GONE);
                    bookDesc.setVisibility(View.GONE);
                } else {
                    spRecommend.setVisibility(View.GONE);
                    // Chapter text comes from the bean and stays empty until handleMessageImp
                    // stores the first chapter and rebinds the row.
                    if (chapterMode) {
                        TextView chapterTitle = helper.getView(R.id.tv_chapter_title);
                        TextView chapterDesc = helper.getView(R.id.tv_chapter_desc);
                        chapterTitle.setText(bookBean.getChapterTitle());
                        chapterDesc.setText(bookBean.getChapterContent());

                        llBookRankDifference.setVisibility(View.VISIBLE);
                        bookDesc.setVisibility(View.GONE);
                    } else {
                        bookDesc.setText(book.getContent());
                        bookDesc.setVisibility(View.VISIBLE);
                        llBookRankDifference.setVisibility(View.GONE);
                    }
                    // Runs on every bind of a non-manual row, so a row scrolled back into view or
                    // refreshed by notifyItemChanged is reported again.
                    reportBookExposure(bookBean);
                }
            }
        }

        /**
         * The first tag view shows the category text before the first comma. The second and third
         * take the first two non-empty tag values that differ from that category. Example:
         * category "A,B" and tags [null, "A", "C", "D", "E"] give "A", then "C" from index 2 and
         * "D" from index 3, and the loop stops there.
         */
        public final void bindTags(RecommendV2BookBean bookBean, DataItemElement book, TextView tagTv1, TextView tagTv2, TextView tagTv3) {
            String categoryArray = null;
            if (!TextUtils.isEmpty(book.getCategory())) {
                categoryArray = book.getCategory().split(",")[0];
                tagTv1.setText(categoryArray);
                tagTv1.setVisibility(View.VISIBLE);
            } else {
                tagTv1.setVisibility(View.GONE);
            }

            // Indexes of the tags placed in the second and third views; -1 means none was found,
            // and that view is hidden after the loop.
            int sp2 = -1;
            int sp3 = -1;
            if (bookBean.getTag() != null && bookBean.getTag().size() > 0) {
                List<RecommendV2BookBean.BookTag> tagList = bookBean.getTag();
                for (int i = 0; i < tagList.size(); i++) {
                    RecommendV2BookBean.BookTag entryHot = tagList.get(i);
                    if (entryHot == null || TextUtils.isEmpty(entryHot.getValue())) {
                        continue;
                    }
                    // The first accepted tag fills the second view; once sp2 is set, the next
                    // accepted tag fills the third view and ends the loop.
                    if (sp2 == -1) {
                        if (categoryArray == null || !categoryArray.equals(entryHot.getValue())) {
                            if (!TextUtils.isEmpty(entryHot.getValue())) {
                                sp2 = i;
                                tagTv2.setText(entryHot.getValue());
                                tagTv2.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (categoryArray == null || !categoryArray.equals(entryHot.getValue())) {
                            if (!TextUtils.isEmpty(entryHot.getValue())) {
                                sp3 = i;
                                tagTv3.setText(entryHot.getValue());
                                tagTv3.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                }
            }
            // Hidden explicitly because a recycled holder may still show a tag from another book.
            if (sp2 == -1) {
                tagTv2.setVisibility(View.GONE);
            }
            if (sp3 == -1) {
                tagTv3.setVisibility(View.GONE);
            }
        }

        /**
         * The two views act as ordered slots. If both labels apply, the reading count goes in the
         * first view and the high score in the second. If only the high score applies, it moves
         * into the first view and the second is hidden. If neither applies, both are hidden.
         */
        public final void bindReadingAndScoreLabel(DataItemElement book, TextView friendReadingView, TextView highScoreView) {
            boolean friendReadingVisible;

            // Zero when the count is below the threshold or cannot be parsed, which hides the
            // reading label.
            int friendReadingCount = getReadingCountWan(book);

            friendReadingVisible = friendReadingCount > 0;

            boolean highScoreVisible = isHighScore(book);

            if (friendReadingVisible) {
                friendReadingView.setText(friendReadingCount + "万书友在读");
                friendReadingView.setVisibility(View.VISIBLE);
            } else {
                friendReadingView.setVisibility(View.GONE);
            }

            // the high-score label takes the first slot when the reading label is hidden
            TextView showingTextView = friendReadingVisible ? highScoreView : friendReadingView;

            if (highScoreVisible) {
                showingTextView.setText("高分佳作");
                showingTextView.setVisibility(View.VISIBLE);
            } else {
                showingTextView.setVisibility(View.GONE);
            }

            // With the reading label hidden, the high-score text was placed in the first view, so
            // the second view must be hidden here or it keeps a recycled label.
            if (!friendReadingVisible) {
                highScoreView.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the reading count in units of ten thousand, truncated by integer division, and
         * only for counts of at least 500000. Example: "1234567" gives 123, while "499999" and
         * "abc" give 0; the parse error is logged and swallowed.
         */
        public final int getReadingCountWan(DataItemElement book) {
            int friendReadingCount = 0;
            if (!TextUtils.isEmpty(book.getReadingNum())) {
                try {
                    int readingNum = Integer.parseInt(book.getReadingNum());
                    if (readingNum >= 500000) {
                        friendReadingCount = readingNum / 10000;
                    }
                } catch (Exception e) {
                    Log.d(BaseQuickAdapter.TAG, "", e);
                }
            }
            return friendReadingCount;
        }

        /**
         * True only when the score parses to a value strictly above 8: "8.0" gives false and "8.5"
         * gives true. Empty or unparsable scores give false.
         */
        public final boolean isHighScore(DataItemElement book) {
            if (!TextUtils.isEmpty(book.getScore())) {
                try {
                    float score = Float.parseFloat(book.getScore());
                    if (score > 8) {
                        return true;
                    }
                } catch (Exception e) {
                    Log.d(BaseQuickAdapter.TAG, "", e);
                }
            }
            return false;
        }

        /**
         * The push name holds comma-separated entries. An entry starting with "-" supplies the
         * reason text, and later ones overwrite earlier ones. An entry starting with "+" picks the
         * icon by matching one of the four labels. With no "-" entry the book content becomes the
         * reason; with no "+" entry the editor icon is used. A "+" entry that matches no label
         * still sets hasTitleTag, so the default is skipped and the icon keeps what the view held
         * before.
         */
        public final void bindPushTag(BaseViewHolder helper, RecommendV2BookBean bookBean) {
            boolean hasContentTag = false;
            boolean hasTitleTag = false;
            ImageView bookRecommendIcon = helper.getView(R.id.iv_book_recommend_icon);
            TextView bookRecommendReason = helper.getView(R.id.tv_book_recommend_reason);
            DataItemElement book = bookBean.getBook();
            if (!TextUtils.isEmpty(book.getPushName())) {
                String[] pushNameArray = book.getPushName().split(",");
                for (String pushName : pushNameArray) {
                    if (!TextUtils.isEmpty(pushName)) {
                        if (pushName.startsWith("-")) {
                            bookRecommendReason.setText(pushName.substring(1));
                            hasContentTag = true;
                        } else if (pushName.startsWith("+")) {
                            pushName = pushName.substring(1);
                            if (pushTagTwo.equals(pushName)) {
                                bookRecommendIcon.setImageDrawable(bookRecommendIcon.getResources().getDrawable(R.drawable.ic_push_tag_adaptation));
                            } else if (pushTagThree.equals(pushName)) {
                                bookRecommendIcon.setImageDrawable(bookRecommendIcon.getResources().getDrawable(R.drawable.ic_push_tag_hot));
                            } else if (pushTagFour.equals(pushName)) {
                                bookRecommendIcon.setImageDrawable(bookRecommendIcon.getResources().getDrawable(R.drawable.ic_push_tag_trend));
                            } else if (pushTagOne.equals(pushName)) {
                                bookRecommendIcon.setImageDrawable(bookRecommendIcon.getResources().getDrawable(R.drawable.ic_push_tag_editor));
                            }
                            hasTitleTag = true;
                        }
                    }
                }
            }
            if (!hasContentTag) {
                bookRecommendReason.setText(book.getContent());
            }
            if (!hasTitleTag) {
                bookRecommendIcon.setImageDrawable(bookRecommendIcon.getResources().getDrawable(R.drawable.ic_push_tag_editor));
            }
        }

        /**
         * Only the first rank entry is shown. A positive position is formatted together with the
         * column name through rank_position_format; zero or a negative position shows the column
         * name alone.
         */
        public final void bindRankDifference(RecommendV2BookBean bookBean, TextView rankDifferenceTag) {
            List<RecommendV2BookBean.RankReferenceInfo> rankDifferences = bookBean.getRankDifferences();
            boolean rankTagShow = rankDifferences != null && rankDifferences.size() != 0;
            if (rankTagShow) {
                rankDifferenceTag.setVisibility(View.VISIBLE);
                RecommendV2BookBean.RankReferenceInfo rankInfo = rankDifferences.get(0);
                String columnName = rankInfo.getColumnName();
                int position = rankInfo.getPosition();
                String tagText = position > 0 ? CommonUtility.formatStringById(R.string.rank_position_format, columnName, rankInfo.getPosition()) : columnName;
                rankDifferenceTag.setText(tagText);
            } else {
                rankDifferenceTag.setVisibility(View.GONE);
            }
        }

        /**
         * Builds one exposure event per bind. The experiment flag follows chapterMode, and ext
         * info is added only when stat params exist.
         */
        public final void reportBookExposure(RecommendV2BookBean bookBean) {
            DataItemElement book = bookBean.getBook();
            ExposureStat.Builder builder = new ExposureStat.Builder("Nshelf");
            builder
                    .setDataType("bid")
                    .setModuleName("BooksRecommend")
                    .setDataId("" + book.getId())
                    .setColumnId(book.getColumnId())
                    .setStatus("1")
                    .setNodeId(String.valueOf(bookBean.getNodeId()))
                    .setManualFlag(bookBean.isManual() ? "1" : "0")
                    .setExperimentFlag(chapterMode ? "1" : "0")
                    .setAlgInfo(book.getAlgInfoId());
            if (book.getStatParams() != null) {
                builder.setExtInfo(book.getStatParams().toJsonString());
            }
            builder.build().report();
        }
    }

    /**
     * Click stat for opening a book. Stat params are first forwarded to LogMonitor when present.
     * The experiment flag reads displayRuleEnabled, which loadRecommendData also copies into the
     * adapter's chapterMode.
     */
    public final void reportBookClick(RecommendV2BookBean bookBean) {
        DataItemElement book = bookBean.getBook();
        if (book.getStatParams() != null) {
            String extInfo = book.getStatParams().toJsonString();
            LogMonitor.getInstance();
            LogMonitor.reportStatParams(extInfo);
        }
        new StatEvent2.StatEventBuilder("Nshelf")
                .setModuleName("BooksRecommend")
                .setDataType("bid")
                .setColumnId(book.getColumnId())
                .setDataId("" + book.getId())
                .setStatus("1")
                .setManualFlag(bookBean.isManual() ? "1" : "0")
                .setNodeId(String.valueOf(bookBean.getNodeId()))
                .setExperimentFlag(displayRuleEnabled ? "1" : "0")
                .build()
                .report();
    }

    /**
     * Same flow as reportBookClick but for the rank tag, with data type "rankId" and module
     * "rankColumn"; the data id is still the book id.
     */
    public final void reportRankColumnClick(RecommendV2BookBean bookBean) {
        DataItemElement book = bookBean.getBook();
        if (book.getStatParams() != null) {
            String extInfo = book.getStatParams().toJsonString();
            LogMonitor.getInstance();
            LogMonitor.reportStatParams(extInfo);
        }
        new StatEvent2.StatEventBuilder("Nshelf")
                .setDataType("rankId")
                .setColumnId(book.getColumnId())
                .setModuleName("rankColumn")
                .setDataId(String.valueOf(book.getId()))
                .setNodeId(String.valueOf(bookBean.getNodeId()))
                .setManualFlag(bookBean.isManual() ? "1" : "0")
                .setStatus("1")
                .setExperimentFlag(displayRuleEnabled ? "1" : "0")
                .build()
                .report();
    }

    /**
     * Handles message 200119, whose obj is a ChapterMessage: the chapter title and content are
     * copied into the matching bean and its row is refreshed. It returns true for that message
     * even when nothing matched, and false for every other message.
     */
    @Override
    public boolean handleMessageImp(Message msg) {
        if (msg.what == 200119) {
            if (adapter == null) return true;
            try {
                ChapterMessage chapterInfo = (ChapterMessage) msg.obj;
                // Ids missing from the map, such as manual books or any book when the rule is off,
                // give null and are ignored.
                final Integer pos = bookIndexMap.get(chapterInfo.getBookId());
                if (pos != null) {
                    // Skips an index that no longer fits the adapter's data.
                    if (adapter.getDataCount() > pos) {
                        RecommendV2BookBean bookBean = adapter.getItem(pos);
                        if (bookBean != null && bookBean.getBook() != null) {
                            bookBean.setChapterTitle(chapterInfo.getChapterTitle());
                            bookBean.setChapterContent(chapterInfo.getChapterContent());
                        }
                        // The header sits before the data rows, so the data index is shifted by
                        // the header count: with one header, index 3 becomes adapter position 4.
                        // The row is refreshed even when the bean had no book to update.
                        adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + pos);
                    }
                }
            } catch (Exception e) {
                // An obj that is not a ChapterMessage throws here and is only logged.
                Log.d("RecommendTwoLevel", "", e);
            }
            return true;
        }
        return false;
    }

    /**
     * Fetches the book's intro by id and, on success, turns the response into a bookmark and adds
     * it to the shelf. The button is passed in so it can be disabled once the book is added. On a
     * connection error only a log line is written, and the button stays enabled.
     */
    public final void addBookToShelf(final RecommendV2BookBean bookBean, ReaderButton button) {
        // When isNetReqInterceptEnabled returns false, the network error toast is shown and no
        // task is queued.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ReaderToast.makeCharText(this, getResources().getString(R.string.net_error_toast), Toast.LENGTH_LONG).show();
            return;
        }
        QueryBookIntroTask queryBookIntroTask = new QueryBookIntroTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exception) {
                android.util.Log.e("RecommendTwoLevel", exception.getMessage() + "");
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, final String data, long l) {
                try {
                    // Posted to the main looper so the button changes and toasts run on the main
                    // thread, whichever thread delivers the data.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String finalData = data;
                                // With the data wrapper on, the payload sits under the "data" key.
                                // A missing key or a parse error keeps the raw string.
                                if (ChannelChecker.useDataWrapper()) {
                                    try {
                                        JSONObject result = new JSONObject(data);
                                        JSONObject dataObject = result.optJSONObject("data");
                                        if (dataObject != null) {
                                            finalData = dataObject.toString();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Data that is not valid JSON throws a JSONException, which is
                                // caught below, so no bookmark is added and the button keeps its
                                // state.
                                Mark mark = MarkFactory.parseDownloadMark(new JSONObject(finalData));

                                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addBookmark(mark);
                                ToastUtil.showToast(RecommendTwoLevelActivity.this, R.string.add_shelf_success);

                                button.setText("已在书架");
                                button.setClickable(false);
                                button.setEnabled(false);

                                LoginService loginService = ServiceLocator.getService(LoginService.class);
                                // Cloud sync needs both a logged-in user and a non-null mark;
                                // without login only the local bookmark is added.
                                if (loginService.isLogin() && mark != null) {
                                    CloudActionRequest addAction = new CloudActionRequest(mark.getBookId(), 1, 0, 0L);
                                    ServiceLocator.getService(BookHandleService.class).getCloudActionManager().addAction(addAction, false, null);
                                }
                                new StatEvent2.StatEventBuilder("Nshelf")
                                        .setModuleName("BooksRecommend")
                                        .setDataType("addshelf")
                                        .setDataId("bid")
                                        .setStatus("1")
                                        .setDataId(String.valueOf(bookBean.getBook().getId()))
                                        .setColumnId(bookBean.getBook().getColumnId())
                                        .setNodeId(String.valueOf(bookBean.getNodeId()))
                                        .setManualFlag(bookBean.isManual() ? "1" : "0")
                                        .setExperimentFlag(displayRuleEnabled ? "1" : "0")
                                        .build()
                                        .report();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, String.valueOf(bookBean.getBook().getId()));

        // The task is queued on the shared scheduler, and this method returns before any response
        // arrives.
        TaskScheduler.getInstance().addTask(queryBookIntroTask);
    }

    @Override
    public int getImmerseMode() {
        return 0;
    }

    /**
     * Order matters. readRecommendRule runs before loadRecommendData because displayRuleEnabled
     * decides chapter mode and the chapter requests. initRecyclerView runs before it because
     * loading uses the adapter, the titler and the header's time view. The column exposure comes
     * last because it needs manualCount and the final bookList, which is null if the cache failed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommend_two_level);
        readRecommendRule();
        initRecyclerView();
        loadRecommendData();
        // Both id strings come from the same list and manual count, differing only in the boolean
        // flag; they become the column id and node id of the column exposure.
        String typeStr = com.qq.reader.view.ColumnStatHelper.buildIds(false, manualCount, bookList);
        String idStr = com.qq.reader.view.ColumnStatHelper.buildIds(true, manualCount, bookList);
        new ExposureStat.Builder("Nshelf")
                .setModuleName("BooksRecommend")
                .setDataType("column")
                .setColumnId(typeStr)
                .setNodeId(idStr)
                .setStatus("1")
                .build()
                .report();
    }

    public final void exitPage() {
        finish();
    }

    @Override
    public void onBackEvent() {
        exitPage();
    }

    /**
     * The update subtitle written by showServerDate or showCurrentDate. resetTitleStyle clears the
     * titler's subtitle but not this field, so showNormalTitle can show it again.
     */
    public String subTitle = "";

    /**
     * Default, unscrolled title style: empty title and no subtitle. It is applied at setup and
     * whenever the titler reports a return to its default state.
     */
    public final void resetTitleStyle() {
        titler.setScrolledStyle();
        titler.resetScrollState();
        getReaderActionBar().setTitle("");
        titler.setSubTitle(null);
        ScreenModeUtils.setStatusBarMode(this, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenModeUtils.setStatusBarMode(this, false);
    }

    /**
     * Scrolled title style: the page title, the stored subtitle and the title background.
     */
    public void showNormalTitle() {
        titler.setScrolledStyle();
        getReaderActionBar().setTitle(CommonUtility.getStringById(R.string.recommend_two_level_title));
        titler.setSubTitle(subTitle);
        getReaderActionBar().setBackgroundResource(R.drawable.recommend_title_bg);
    }

    public final void openBookDetail(RecommendV2BookBean bookBean, int i) {
        // Does nothing for a null bean or book; otherwise the detail page opens first and the
        // click is reported after.
        if (bookBean != null && bookBean.getBook() != null) {
            ReaderJumpUtil.goBookDetail(this, null, 0, false, bookBean.getBook().getId());
            reportBookClick(bookBean);
        }
    }

    /**
     * Turns the rule on when the config string under "recommendBookDisplayRule" contains the last
     * character of the login user name. Example: a name ending in "7" and a rule "1,4,7" turn it
     * on. With no config the flag keeps its value, an empty name sets it false, and a missing key
     * throws, is logged and leaves the flag unchanged.
     */
    public final void readRecommendRule() {
        JSONObject rule = ConfigManager.getInstance().getJSONObject("bp_main_page_config", null);
        if (rule != null) {
            String userName = CommonUtility.getLoginUserName();
            if (TextUtils.isEmpty(userName)) {
                displayRuleEnabled = false;
            } else {
                // A single character tested with contains, so it matches anywhere in the rule
                // string, including inside longer tokens.
                String tag = userName.substring(userName.length() - 1);
                try {
                    String displayRule = rule.getString("recommendBookDisplayRule");
                    displayRuleEnabled = displayRule.contains(tag);
                } catch (Exception e) {
                    Log.d("RecommendTwoLevel", "", e);
                }
            }
        }
    }

    /**
     * Parses the cached recommendation JSON, puts the manual picks in front, applies the intent
     * reorder, gives the list to the adapter and, in chapter mode, starts the first-chapter
     * requests.
     */
    public final void loadRecommendData() {
        String cacheStr = BookshelfSettings.getRecommendNewBook();

        try {
            RecommendV2ResponseBean bean = JsonParser.fromJson(cacheStr, RecommendV2ResponseBean.class);
            bookList = bean.getBody().getBookList();

            List<RecommendV2BookBean> manualList = bean.getBody().getArtificialList();
            if (manualList != null && manualList.size() > 0) {
                for (int i = 0; i < manualList.size(); i++) {
                    RecommendV2BookBean bookBean = manualList.get(i);
                    // Marking the bean manual and giving it the body's node id makes convert and
                    // the stat events treat it as a manual pick.
                    bookBean.setManual(true);
                    bookBean.setNodeId(bean.getBody().getNodeId());
                    // Inserting at index i keeps the manual books in their own order ahead of the
                    // rest: [X,Y,Z] with [M1,M2] becomes [M1,M2,X,Y,Z], and manualCount becomes 2.
                    bookList.add(i, bookBean);
                }
                manualCount = manualList.size();
            }


            // Uses the titler and the header's time view, so initRecyclerView must already have
            // run.
            showServerDate(bean.getBody().getServerTime());
        } catch (Exception e) {
            Log.d("RecommendTwoLevel", "", e);
        }

        // Null when the cache is missing or parsing failed before the assignment; the adapter then
        // stays empty and no chapters are requested.
        if (bookList == null) {
            return;
        }

        if (getIntent() != null) {
            // The "pos" extra is the index in bookList of a book to bring forward; the default 0
            // leaves the order unchanged.
            int intentPos = getIntent().getIntExtra("pos", 0);

            // a picked manual book moves to the top, any other book to the top of the non-manual part
            int moveToPosition = intentPos >= manualCount ? manualCount : 0;

            // Example with manualCount 2 and [M1,M2,X,Y,Z]: pos 4 moves Z to index 2, giving
            // [M1,M2,Z,X,Y], and pos 1 moves M2 to index 0. A pos of 0 or one past the end does
            // nothing.
            if (intentPos > 0 && bookList.size() > intentPos) {
                RecommendV2BookBean bookBean = bookList.remove(intentPos);
                bookList.add(moveToPosition, bookBean);
            }
        }

        // Chapter mode is set before setNewData so the first bind already uses the right layout.
        adapter.setChapterMode(displayRuleEnabled);
        adapter.setNewData(bookList);

        // The map is filled after the reorder, so its indexes match the adapter's data. One helper
        // is created per non-manual book, each given mHandler.
        if (displayRuleEnabled) {
            if (bookList.size() != 0) {
                for (int i = 0; i < bookList.size(); i++) {
                    RecommendV2BookBean bookBean = bookList.get(i);
                    if (!bookBean.isManual()) {
                        DataItemElement book = bookBean.getBook();
                        bookIndexMap.put(String.valueOf(book.getId()), i);
                        BookDetailFirstChapterForIdHelper helper = new BookDetailFirstChapterForIdHelper(bookBean.getBook().getId(), this, mHandler);
                        helper.obtainFirstChapter();
                    }
                }
            }
        }
    }

    /**
     * Inflates and attaches the header and the footer. The header's top padding grows by the
     * status bar height. The footer reports an exposure when it attaches, and its link opens the
     * book store.
     */
    public final void initFooter() {
        View headerView = getLayoutInflater().inflate(R.layout.recommend_two_level_header, null);
        headerView.setPadding(headerView.getPaddingLeft(), headerView.getPaddingTop() + AppConstant.statusBarHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
        View footerView = getLayoutInflater().inflate(R.layout.recommend_two_level_footer, null);

        if (headerView.getParent() == null) {
            adapter.addHeaderView(headerView);
        }

        if (footerView.getParent() == null) {
            adapter.addFooterView(footerView);
        }

        // Must be found before loadRecommendData calls showServerDate; otherwise the header keeps
        // its layout text.
        updateTimeView = headerView.findViewById(R.id.tv_last_update_time);

        // Reports an exposure each time the footer is attached to the window, for example when it
        // scrolls out of view and back in.
        footerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                new ExposureStat.Builder("Nshelf")
                        .setModuleName("MoreButton")
                        .setDataType("download")
                        .build()
                        .report();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        footerView.findViewById(R.id.tv_go_book_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click within the repeat window is dropped, so the store is not opened
                // twice.
                if (FileUtil.isFastRepeatClick()) {
                    return;
                }
                ReaderJumpUtil.goBookStore(RecommendTwoLevelActivity.this, null);

                new StatEvent2.StatEventBuilder("Nshelf")
                        .setModuleName("MoreButton")
                        .setDataType("download")
                        .build()
                        .report();
            }
        });

    }

    /**
     * Registers clicks on four child views: book info and book name open the detail page, the add
     * button adds to the shelf, and the rank tag opens the rank list. The adapter is bound to the
     * RecyclerView after the header, footer and listeners are set.
     */
    public final void initAdapterListeners() {
        adapter.addChildClickViewIds(R.id.rl_book_info, R.id.tv_rank_difference, R.id.btn_add_shelf, R.id.tv_book_name);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                if (FileUtil.isFastRepeatClick()) {
                    return;
                }
                // The listener's position is used directly as an index into the adapter's data
                // list.
                RecommendV2BookBean bookBean = ((BaseQuickAdapter<RecommendV2BookBean, BaseViewHolder>) adapter1).getData().get(position);
                if (view.getId() == R.id.rl_book_info) {
                    openBookDetail(bookBean, position);
                } else if (view.getId() == R.id.btn_add_shelf) {
                    // The clicked view carries this id itself, so findViewById returns that same
                    // view, here typed as ReaderButton.
                    ReaderButton button = view.findViewById(R.id.btn_add_shelf);
                    addBookToShelf(bookBean, button);
                } else if (view.getId() == R.id.tv_book_name) {
                    openBookDetail(bookBean, position);
                } else if (view.getId() == R.id.tv_rank_difference) {
                    List<RecommendV2BookBean.RankReferenceInfo> rankReferenceInfos = bookBean.getRankDifferences();
                    // Acts only when a rank entry exists and, like bindRankDifference, uses the
                    // first entry.
                    if (rankReferenceInfos != null && rankReferenceInfos.size() != 0) {
                        RecommendV2BookBean.RankReferenceInfo rankReferenceInfo = rankReferenceInfos.get(0);

                        ReaderJumpUtil.goRankList(RecommendTwoLevelActivity.this,
                                rankReferenceInfo.getColumnName(),
                                String.valueOf(rankReferenceInfo.getColumnId()),
                                rankReferenceInfo.getSexTag(), null);

                        reportRankColumnClick(bookBean);
                    }
                }
            }
        });
        adapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Sets up the titler: it hides the separate back button container and shows the titler's own
     * back button. The titler is given a Y-position control model spanning 0 to 90dp of scroll and
     * a height of status bar plus titler height. A state listener switches between the default and
     * scrolled title styles. A scroll listener feeds it the running scroll offset.
     */
    public final void initTitleAndScroll() {
        titler = this.findViewById(R.id.titler);
        if (titler != null) {
            View view = findViewById(R.id.title_bar_back_button_container);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            TitlerControlModel model = new TitlerControlModel(TitlerControlModel.POSITION_Y_MODE, (int) 0, CommonUtility.dip2px(90.0f));
            int actionBarHeight = AppConstant.statusBarHeight + (int) getResources().getDimension(com.qq.reader.baseui.R.dimen.common_titler_height);
            int layoutHeight = actionBarHeight;
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
            titler.setLayoutParams(layoutParams);
            titler.setConTrollerModel(model);

            resetTitleStyle();

            View backBtn = titler.findViewById(R.id.title_bar_back_button);
            backBtn.setVisibility(View.VISIBLE);

            titler.setStateChangeListener(new StateChangeTitler.StateChangeListener() {
                @Override
                public void onChangeToDefault() {
                    resetTitleStyle();
                }

                @Override
                public void onChangeToScrolled() {
                    showNormalTitle();
                }
            });
        }

        // Reset before the listener is added so the sum starts at the top of the list.
        scrollOffset = 0;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy scrolls down, so the sum is the distance from the top as long as no
                // scroll event is missed.
                scrollOffset += dy;
                titler.updateScrollY(scrollOffset);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * recyclerView must be assigned before initTitleAndScroll adds its scroll listener, and the
     * adapter must exist before initFooter and initAdapterListeners use it.
     */
    public final void initRecyclerView() {
        RefreshView refreshView = findViewById(R.id.refresh_view);
        refreshView.setPullToRefreshEnabled(false);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The guard keeps a second decoration from stacking on the same view if this runs again.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                    // Position 0 is the header added in initFooter and gets no extra space. The
                    // first book row gets a 4dp gap above it, and every later row gets 16dp.
                    if (itemPosition == 0) {
                        super.getItemOffsets(outRect, itemPosition, parent);
                    } else if (itemPosition == 1) {
                        outRect.set(0, CommonUtility.dip2px(4.0f), 0, 0);
                    } else {
                        outRect.set(0, CommonUtility.dip2px(16.0f), 0, 0);
                    }
                }
            });
        }

        initTitleAndScroll();

        adapter = new RecommendAdapter(R.layout.recommend_two_level_item);

        initFooter();

        initAdapterListeners();
    }

    /**
     * dateTime is epoch milliseconds as a decimal string. It is formatted as month and day without
     * zero padding and given the fixed suffix. An empty or unparsable value falls back to
     * showCurrentDate.
     */
    public final void showServerDate(String dateTime) {
        if (!TextUtils.isEmpty(dateTime)) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("M月d日");
                Date now = new Date(Long.parseLong(dateTime));
                String dateStr = formatter.format(now);
                // Stored so showNormalTitle can show the subtitle again after resetTitleStyle
                // clears it from the titler.
                subTitle = dateStr + "已更新";
                if (updateTimeView != null) {
                    updateTimeView.setText(subTitle);
                }
                titler.setSubTitle(subTitle);
            } catch (Exception e) {
                Log.printErrStackTrace("DateTimeUtils", e, null, null);
                showCurrentDate();
            }
        } else {
            showCurrentDate();
        }
    }

    /**
     * Uses the device clock with two-digit month and day, so its text is padded while the
     * server-date path is not.
     */
    public final void showCurrentDate() {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
            Date curDate = new Date(System.currentTimeMillis());
            String dateStr = formatter.format(curDate);
            subTitle = dateStr + "已更新";
            if (updateTimeView != null) {
                updateTimeView.setText(subTitle);
            }
            titler.setSubTitle(subTitle);
        } catch (Exception e) {
            Log.printErrStackTrace("DateTimeUtils", e, null, null);
        }
    }
}
