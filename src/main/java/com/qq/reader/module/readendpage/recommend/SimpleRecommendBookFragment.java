/*
 * Shows a compact summary of one book, built from JSON passed in the book_info argument, plus up
 * to two labels loaded over the network. onCreate parses the arguments, and onViewCreated calls
 * initView to fill the title, score, info line and intro. initView also starts the label request.
 * That request reports back through SimpleLabelCallback, which turns each outcome into a message
 * on the fragment handler so that dispatchMessage updates the label views. Colours are set only
 * when the customDarkMode argument is true.
 */
package com.qq.reader.module.readendpage.recommend;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.qq.reader.activity.ReaderBaseFragment;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.TextFormatter;
import com.qq.reader.module.readendpage.ReaderEndPagerBookBean;
import com.qq.reader.talmero.R;

import json.JsonParser;

import org.jetbrains.annotations.NotNull;

public class SimpleRecommendBookFragment extends ReaderBaseFragment {
    public TextView titleView;
    public TextView infoView;
    public TextView labelView1;
    public TextView labelView2;
    public ReaderEndPagerBookBean bookBean;
    public boolean customDarkMode = false;
    public AppCompatTextView introView;
    /**
     * Created lazily by getLabelCallback and reused by later label requests.
     */
    public SimpleLabelCallback labelCallback;

    /**
     * Bridges ClassifyStatistics callbacks to the handler: a result travels as the message obj and
     * a failure as an empty message; with no handler, both are dropped.
     */
    public static class SimpleLabelCallback implements ClassifyStatistics.LabelCallback {
        public Handler handler;

        public SimpleLabelCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onLabelsLoaded(ClassifyStatistics.LabelResult result) {
            if (handler != null) {
                // These codes must match the cases in dispatchMessage.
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

    }

    /**
     * The handler is captured once, when the callback is first built; later calls return the same
     * instance.
     */
    public final ClassifyStatistics.LabelCallback getLabelCallback() {
        if (labelCallback == null) {
            labelCallback = new SimpleLabelCallback(getHandler());
        }
        return labelCallback;
    }

    /**
     * Expects bookBean to have been set in onCreate, since every section below dereferences it.
     */
    public final void initView(View view) {
        //标题
        titleView = view.findViewById(R.id.title);
        titleView.setText(bookBean.getTitle());

        //评分
        TextView scoreView = view.findViewById(R.id.score);
        TextView scoreUnitView = view.findViewById(R.id.score_unit);
        double score = bookBean.getBookScore();
        // A score of 8.5 shows "8.5" with its unit; anything below 1, including a missing 0, hides
        // both views.
        if (score >= 1) {
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setText(String.valueOf(score));
            scoreUnitView.setVisibility(View.VISIBLE);
        } else {
            scoreView.setVisibility(View.GONE);
            scoreUnitView.setVisibility(View.GONE);
        }

        //书籍信息
        infoView = view.findViewById(R.id.info);
        // Any finished value other than 1 counts as ongoing. With no category and no word count,
        // the line is just the status; with both, the category, status and compact word count are
        // joined by " · ".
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

        //标签
        labelView1 = view.findViewById(R.id.book_label_1);
        labelView2 = view.findViewById(R.id.book_label_2);
        // The label views are found first so they are ready when the asynchronous result reaches
        // dispatchMessage.
        loadLabels();

        //简介
        introView = view.findViewById(R.id.recommend_fragment_info_intro);
        introView.setText(bookBean.getIntro());

        // Runs last because it styles views assigned above.
        applyNightMode();
    }

    public final void loadLabels() {
        ClassifyStatistics.loadLabels(String.valueOf(bookBean.getBid()),
                getLabelCallback());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.recommend_fragment_simple_info, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bookBean stays null and customDarkMode keeps its false default.
        if (this.getArguments() == null) {
            return;
        }
        String detailJsonBookStr = getArguments().getString("book_info");
        // getBoolean returns false when the key is absent.
        customDarkMode = getArguments().getBoolean("customDarkMode");
        if (!TextUtils.isEmpty(detailJsonBookStr)) {
            bookBean = JsonParser.fromJson(detailJsonBookStr, ReaderEndPagerBookBean.class);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a late label result from reaching dispatchMessage after
        // destruction; the null check tolerates a handler that is already gone.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Handles only the two label codes and returns false for others. A result with null labels
     * leaves the views unchanged; 0 labels hides both views, 1 shows the first, and 2 or more show
     * the first two, so a third label is never displayed.
     */
    @Override
    public boolean dispatchMessage(Message msg) {
        switch (msg.what) {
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
            // A failed request hides both labels.
            case 202210172:
                labelView1.setVisibility(View.GONE);
                labelView2.setVisibility(View.GONE);
                return true;
        }
        return false;
    }

    /**
     * Does nothing unless customDarkMode is set. On Android 10 and later it turns off system
     * force-dark for the four styled views so the colours set here are not recoloured. It then
     * picks the night or day palette from CommonConfig.isNightMode as read at this moment; the
     * title is not restyled.
     */
    public final void applyNightMode() {
        // 仅在自定义深色模式下处理
        if (!customDarkMode) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            infoView.setForceDarkAllowed(false);
            labelView1.setForceDarkAllowed(false);
            labelView2.setForceDarkAllowed(false);
            introView.setForceDarkAllowed(false);
        }
        if (CommonConfig.isNightMode) {
            infoView.setTextColor(CommonUtility.getColor(R.color.recommend_simple_text_color_night));
            labelView1.setTextColor(CommonUtility.getColor(R.color.recommend_simple_text_color_night));
            labelView1.setBackgroundResource(R.drawable.tag_item_background_night);
            labelView2.setTextColor(CommonUtility.getColor(R.color.recommend_simple_text_color_night));
            labelView2.setBackgroundResource(R.drawable.tag_item_background_night);
            introView.setTextColor(CommonUtility.getColor(R.color.recommend_simple_text_color_night));
        } else {
            infoView.setTextColor(CommonUtility.getColor(R.color.recommend_simple_text_color));
            labelView1.setTextColor(CommonUtility.getColor(R.color.recommend_simple_text_color));
            labelView1.setBackgroundResource(R.drawable.tag_item_background);
            labelView2.setTextColor(CommonUtility.getColor(R.color.recommend_simple_text_color));
            labelView2.setBackgroundResource(R.drawable.tag_item_background);
            introView.setTextColor(CommonUtility.getColor(R.color.recommend_simple_text_color));
        }
    }
}
