/*
 * Shows one recommended book and defers inflating its content until the fragment both has a view
 * and is visible to the user. onViewCreated and setUserVisibleHint each record a flag and call
 * inflateWhenReady, which inflates the content layout once and runs bindContent. Binding fills the
 * book fields and wires the read-more button. It also starts a first-chapter load and a label
 * load, whose results arrive as handler messages in dispatchMessage, and it observes the shared
 * ReadEndViewModel to publish the title and report exposure. onDestroyView detaches the label
 * callback, cancels the chapter load and drops the chapter views so late messages do nothing.
 */
package com.qq.reader.module.readendpage.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.qq.reader.activity.ReaderBaseFragment;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.TextFormatter;
import com.qq.reader.module.bookstore.dataprovider.helper.BookDetailFirstChapterHelper;
import com.qq.reader.module.readendpage.ReaderEndPagerBookBean;
import com.qq.reader.module.readendpage.model.ReadEndViewModel;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ReaderThemeUtils;

import json.JsonParser;

import org.jetbrains.annotations.NotNull;

import app.ad.route.ReaderJumpUtil;

public class SingleRecommendBookFragment extends ReaderBaseFragment {
    public TextView titleView;
    public TextView scoreView;
    public TextView scoreUnitView;
    public TextView infoView;
    public TextView labelView1;
    public TextView labelView2;
    public TextView nameView;
    public View moreView;
    public AppCompatTextView summaryView;

    /**
     * Null until first inflation; bindContent and applyNightMode return early while it is null.
     */
    public View contentView; // 保存 inflate 出来的 view
    public BookDetailFirstChapterHelper firstChapterHelper;
    public ReaderEndPagerBookBean bookBean;
    public ReadEndViewModel viewModel;
    public BookDetailFirstChapterBean chapterSummary;
    public SingleLabelCallback labelCallback;


    public boolean viewCreated;
    /**
     * Stays true after the first bind, so later visibility changes do not bind again.
     */
    public boolean inflated;
    public boolean visibleToUser;

    // 标志位：标记是否需要上报栏目曝光事件
    public boolean columnReportPending = true;

    /**
     * The arguments are read back in onCreate, which parses book_info into bookBean.
     */
    public static SingleRecommendBookFragment newInstance(int index, String data) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("book_info", data);
        SingleRecommendBookFragment fragment = new SingleRecommendBookFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same bridge as in the simple fragment, plus clear(), which detaches the handler so a result
     * arriving after the view is gone is dropped instead of posted.
     */
    public static class SingleLabelCallback implements ClassifyStatistics.LabelCallback {
        public Handler handler;

        public SingleLabelCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onLabelsLoaded(ClassifyStatistics.LabelResult result) {
            if (handler != null) {
                Message msg = handler.obtainMessage(202210171, result);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onFailed(Exception e) {
            if (handler != null) {
                handler.sendEmptyMessage(202210172);
            }
        }

        public void clear() {
            if (handler != null) {
                handler = null;
            }
        }
    }

    /**
     * Rebuilt with the current handler after onDestroyView has cleared and nulled the previous
     * one.
     */
    public final ClassifyStatistics.LabelCallback getLabelCallback() {
        if (labelCallback == null) {
            labelCallback = new SingleLabelCallback(getHandler());
        }
        return labelCallback;
    }

    public final void inflateWhenReady() {
        // Call order does not matter: if visibility arrives first, the view flag is still false
        // and nothing happens, and the later onViewCreated call performs the inflation.
        if (viewCreated && !inflated && visibleToUser) {
            if (contentView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // With attachToRoot true, inflate returns the root passed in, so contentView is
                // the fragment's own view and the lookups below search the content attached
                // beneath it; the fragment view must be a ViewGroup for the cast.
                contentView = inflater.inflate(R.layout.recommend_fragment_single_book_content, (ViewGroup) getView(), true);
            }
            bindContent();
            // Set even when bindContent returned early, so binding is not retried.
            inflated = true;
        }
    }

    //绑定数据
    public final void bindContent() {
        // bookBean is null when book_info was missing or failed to parse.
        if (bookBean == null || contentView == null) return;

        //标题
        titleView = contentView.findViewById(R.id.title);
        titleView.setText(bookBean.getTitle());

        //评分
        scoreView = contentView.findViewById(R.id.score);
        scoreUnitView = contentView.findViewById(R.id.score_unit);
        double score = bookBean.getBookScore();
        // Scores below 1 hide the score and its unit; 8.5 is shown as "8.5".
        if (score >= 1) {
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setText(String.valueOf(score));
            scoreUnitView.setVisibility(View.VISIBLE);
        } else {
            scoreView.setVisibility(View.GONE);
            scoreUnitView.setVisibility(View.GONE);
        }

        //书籍信息
        infoView = contentView.findViewById(R.id.info);
        // Built as in the simple fragment: optional category, then status, then optional compact
        // word count, joined by " · ".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(bookBean.getCategoryName())) {
            stringBuilder.append(bookBean.getCategoryName()).append(" · ");
        }
        if (bookBean.getFinished() == 1) {
            stringBuilder.append("完本");
        } else {
            stringBuilder.append("连载");
        }
        if (bookBean.getTotalWords() > 0) {
            stringBuilder.append(" · ").append(TextFormatter
                    .formatCompactNumber(bookBean.getTotalWords())).append("字");
        }
        infoView.setText(stringBuilder.toString());

        //阅读更多
        moreView = contentView.findViewById(R.id.read_more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the book, then reports the click.
                ReaderJumpUtil.openBook(getActivity(), String.valueOf(bookBean.getBid()),
                        2, -1, null);
                reportAlsoContinueReading();
            }
        });

        // 初始化一个控制类，控制章节的加载
        firstChapterHelper = new BookDetailFirstChapterHelper(bookBean.getBid(),
                getActivity(), messageHandler);
        firstChapterHelper.obtainFirstChapter();

        //标签
        labelView1 = contentView.findViewById(R.id.book_label_1);
        labelView2 = contentView.findViewById(R.id.book_label_2);
        // Label views must be found before the request so they exist when its message is handled.
        loadLabels();

        //章节数据
        nameView = contentView.findViewById(R.id.name);
        summaryView = contentView.findViewById(R.id.summary);
        // Called after every view lookup above, since it styles all of them, including nameView
        // and summaryView.
        applyNightMode();

        // Bound to the view lifecycle, so it stops with the view. On each count change it acts
        // only when the ViewModel's current book has this fragment's bid. The title to publish is
        // the book title when the title view's local visible rect has a negative top, and an empty
        // string otherwise.
        viewModel.getCountLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            public String lastTitle;
            @Override
            public void onChanged(Integer integer) {
                if (viewModel != null && viewModel.getBookLiveData() != null
                        && viewModel.getBookLiveData().getValue() != null) {
                    if (viewModel.getBookLiveData().getValue().getBid() != bookBean.getBid()) return;
                    String title = "";
                    Rect rect = new Rect();
                    titleView.getLocalVisibleRect(rect);
                    if (rect.top < 0) {
                        title = bookBean.getTitle();
                    }
                    // 只有当标题发生变化时才更新 LiveData
                    if (title == null || lastTitle == null || !title.equals(lastTitle)) {
                        viewModel.getTitleLiveData().postValue(title);
                        lastTitle = title;
                    }
                    // 上报栏目曝光事件（只触发一次）
                    boolean isOpen = !TextUtils.isEmpty(title);
                    if (columnReportPending && isOpen && bookBean != null) {
                        reportAlsoReadColumn();
                        columnReportPending = false;
                    }
                }
            }

        });
    }

    /**
     * 检查触摸事件是否在moreView外部（基于RawY坐标）
     *
     * @param event 触摸事件
     * @return true表示触摸在moreView外部，false表示触摸在moreView内部
     */
    public boolean isOutsideMoreView(MotionEvent event) {
        // Only the vertical position is compared. With a top of 800 and a height of 120, rawY
        // values of 790 and 921 are outside, while 800 through 920 are inside; without moreView,
        // the touch counts as inside.
        if (moreView == null) {
            return false;
        }
        
        // 获取moreView在屏幕中的位置
        int[] location = new int[2];
        moreView.getLocationOnScreen(location);
        
        // 获取moreView的高度
        int moreViewHeight = moreView.getHeight();
        
        // 检查触摸事件的Y坐标是否在moreView范围内
        float rawY = event.getRawY();
        return rawY < location[1] || rawY > location[1] + moreViewHeight;
    }

    /**
     * 上报"阅读更多"点击事件
     */
    public final void reportAlsoContinueReading() {
        // The position comes from the ViewModel state value, or 0 when any part of it is missing;
        // the extra is the current author, or an empty string without a ViewModel.
        new ClickEvent.Builder("reading")
                .setElementId("alsoContinueReading")
                .setDataType("bid")
                .setDataId(bookBean != null ? String.valueOf(bookBean.getBid()) : "")
                .setPosition(viewModel != null && viewModel.getStateLiveData() != null && viewModel.getStateLiveData().getValue() != null ? viewModel.getStateLiveData().getValue() : 0)
                .setExtra(viewModel != null ? viewModel.getCurrentAuthor() : "")
                .build()
                .report();
    }

    /**
     * 上报栏目曝光事件
     */
    public final void reportAlsoReadColumn() {
        new ExposureEvent.Builder("reading")
                .setElementId("alsoReadColumn")
                .setDataType("bid")
                .setDataId(bookBean != null ? String.valueOf(bookBean.getBid()) : "")
                .setExtra(viewModel != null ? viewModel.getCurrentAuthor() : "")
                .build()
                .report();
    }

    /**
     * The guard turns a chapter message into a no-op when it arrives before binding or after
     * onDestroyView has nulled the views. The first line replaces the name only when it is
     * non-empty.
     */
    public final void bindChapterSummary() {
        // 绑定章节简介
        if (chapterSummary == null || summaryView == null || nameView == null) {
            return;
        }
        //章节标题
        if (!TextUtils.isEmpty(chapterSummary.getFirstLine())) {
            nameView.setText(chapterSummary.getFirstLine());
        }
        //去除首尾空白字符
        String summary = "\u3000\u3000" + chapterSummary.getRemainingContent().trim();
        summaryView.setText(summary);
    }

    public final void loadLabels() {
        ClassifyStatistics.loadLabels(String.valueOf(bookBean.getBid()),
                getLabelCallback());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recommend_fragment_single_book, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() == null) {
            return;
        }
        String detailJsonBookStr = getArguments().getString("book_info");
        // A parse failure is only logged; bookBean stays null and bindContent later binds nothing.
        if (!TextUtils.isEmpty(detailJsonBookStr)) {
            try {
                bookBean = JsonParser.fromJson(detailJsonBookStr, ReaderEndPagerBookBean.class);
            } catch (Exception e) {
                Log.e("SingleRecommend", "err " + e.getMessage());
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The ViewModel is scoped to the host, which must implement ViewModelStoreOwner for this
        // cast. Fragments of the same host obtain the same instance, so the observer in
        // bindContent compares the current book's bid with its own.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(ReadEndViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending chapter and label messages so they do not reach dispatchMessage after
        // destruction.
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清理资源
        if (labelCallback != null) {
            // Detaches the handler from the callback that a pending request may still hold, and
            // nulls the field so a new callback is built next time.
            labelCallback.clear();
            labelCallback = null;
        }
        if (firstChapterHelper != null) {
            firstChapterHelper.cancel();
        }
        // Nulling these makes bindChapterSummary return early for a chapter message that arrives
        // late.
        nameView = null;
        summaryView = null;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        inflateWhenReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Either order of this call and onViewCreated ends in one inflation once both flags are
        // true.
        visibleToUser = isVisibleToUser;
        inflateWhenReady();
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            case 200119:
                //章节简介加载成功
                if (msg.obj != null) {
                    // The obj is the raw chapter text; each message replaces the previous summary
                    // bean.
                    chapterSummary = new BookDetailFirstChapterBean();
                    chapterSummary.setRawContent((String) msg.obj);
                    bindChapterSummary();
                }
                return true;
            // Same label rules as the simple fragment: null labels leave the views untouched, 0
            // hides both, 1 shows the first, and 2 or more show the first two.
            case 202210171:
                // 处理加载标签的消息
                if (msg.obj instanceof ClassifyStatistics.LabelResult) {
                    ClassifyStatistics.LabelResult labelResult = (ClassifyStatistics.LabelResult) msg.obj;
                    if (labelResult != null && labelResult.getLabels() != null) {
                        int labelCount = labelResult.getLabels().size();
                        if (labelCount == 0) {
                            labelView1.setVisibility(View.GONE);
                            labelView2.setVisibility(View.GONE);
                        } else if (labelCount == 1) {
                            labelView1.setText(labelResult.getLabels().get(0).labelName);
                            labelView1.setVisibility(View.VISIBLE);
                            labelView2.setVisibility(View.GONE);
                        } else {
                            labelView1.setText(labelResult.getLabels().get(0).labelName);
                            labelView2.setText(labelResult.getLabels().get(1).labelName);
                            labelView1.setVisibility(View.VISIBLE);
                            labelView2.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return true;

            // A failed label request hides both labels.
            case 202210172:
                labelView1.setVisibility(View.GONE);
                labelView2.setVisibility(View.GONE);
                return true;
        }

        return false;
    }

    /**
     * Chooses the palette from ReaderThemeUtils.isNightTheme at call time and assumes bindContent
     * has already found every view it styles; the divider is looked up fresh on each call.
     */
    public final void applyNightMode() {
        if (contentView == null) return;
        View lineView = contentView.findViewById(R.id.line);
        boolean selTheme = ReaderThemeUtils.isNightTheme();
        if (selTheme) {
            titleView.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_secondary));
            scoreView.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_secondary));
            scoreUnitView.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_secondary));
            infoView.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_tertiary_night));
            labelView1.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_tertiary_night));
            labelView1.setBackgroundResource(R.drawable.tag_item_background_night);
            labelView2.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_tertiary_night));
            labelView2.setBackgroundResource(R.drawable.tag_item_background_night);
            nameView.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_tertiary_night));
            summaryView.setTextColor(CommonUtility.getColor(R.color.zy_text_color_secondary));
            lineView.setBackgroundColor(CommonUtility.getColor(R.color.zy_text_color_primary_10));
        } else {
            titleView.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_primary));
            scoreView.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_primary));
            scoreUnitView.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_primary));
            infoView.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_tertiary));
            labelView1.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_tertiary));
            labelView1.setBackgroundResource(R.drawable.tag_item_background);
            labelView2.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_tertiary));
            labelView2.setBackgroundResource(R.drawable.tag_item_background);
            nameView.setTextColor(CommonUtility.getColor(R.color.recommend_chapter_name_color));
            summaryView.setTextColor(CommonUtility.getColor(R.color.roleplay_text_color_tertiary));
            lineView.setBackgroundColor(CommonUtility.getColor(R.color.zy_text_color_primary_10_night));
        }
    }
}
