/*
 * Binds a vote card with up to five option rows, select_option_1 to select_option_5. attachView
 * clears the container's side margins and adds the sections that mType calls for, then fills the
 * rows through setPkSelectLayout from the base-class data. setPkSelectLayout passes each option in
 * list order to buidChildView, then shows exactly as many rows as there are options and hides the
 * others. Each row shows its image and text, shows results only when the base data says the user
 * voted and the login service reports a login, and sends button clicks to topicVote.
 * newDataRefresh repeats the row binding after the base refresh, and entry points print any
 * exception they catch.
 */
package com.qq.reader.module.discovery.card;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.discovery.data.TopicVotePKData;
import com.qq.reader.ServiceLocator;
import com.qq.reader.widget.ReaderButton;

import java.util.ArrayList;

import app.ui.toast.ReaderToast;

import app.ad.route.ReaderJumpUtil;

/**
 * mType picks the layout variant in the same way as in the two-option card: "1" differs in title,
 * office info and click behaviour, "0" enables the cached refresh, and "2" shows the start time.
 */
public class TopicVotePkSelectCard extends TopicVotePkBaseCard {
    private String mType;
    /**
     * Read only in attachView: a type "0" card built as cached calls getTopicVote.
     */
    private boolean isCache;
    private int position;
    @Override
    public int getResLayoutId() {
        return R.layout.vote_pk_select_card_new_topic_layout;
    }

    /**
     * Steps the bar from curPercent to percent over 1000 ms, setting each intermediate integer as
     * progress.
     */
    private void setAnimation(final ProgressBar progressBar,int curPercent, int percent) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(curPercent, percent).setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }
    /**
     * Empty, so the showDivider call for type "1" in attachView has no effect here.
     */
    public void showDivider(){}
    public TopicVotePkSelectCard(String type) {
        super(type);
        this.mType = type;
    }

    @Override
    public void attachView() {
        try {
            View creviewLayout = getRootView().findViewById(R.id.layout_container);
            // Edits the existing LayoutParams in place and assumes they are ConstraintLayout
            // params; if they are of another kind, the cast throws and the catch skips the rest of
            // attachView.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) creviewLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            View mTopDivider = getRootView().findViewById(R.id.top_divider);
            View mDivider = getRootView().findViewById(R.id.bottom_divider);
            getRootView().findViewById(R.id.card_content_layout).setBackgroundResource(R.drawable.layer_card_bg);
            if (!"1".equals(mType)) {
                setOfficeInfo();
            }
            // Type "1" shows the top divider and uses setCardTitle(false); the other types use the
            // plain title.
            if ("1".equals(mType)) {
                showTopDivider();
                setCardTitle(false);
            } else {
                setCardTitle();
            }
            setPkSelectLayout(mTopVotePkData);
            if (!"1".equals(mType)) {
                setHotCommentLayout();
                setEditCommentLayout();
            }
            if ("1".equals(mType)){
                showDivider();
                setOfficeInfo(true);
            }
           // Only cached type "0" cards call getTopicVote here; every other combination relies on
           // the data already held.
           if ("0".equals(mType)) {
                if (isCache) {
                    getTopicVote();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TopicVotePkSelectCard(String type, boolean isCache) {
        super(type);
        this.mType = type;
        this.isCache = isCache;
    }

    public TopicVotePkSelectCard(String type, int position) {
        super(type);
        this.mType = type;
        this.position =position;
    }
    @Override
    public void newDataRefresh(TopicVotePKData data, boolean isLock) {
        // The base refresh runs outside the try, so its exceptions reach the caller, while
        // failures in the row binding below are caught.
        super.newDataRefresh(data, isLock);
        try {
            if ("0".equals(mType)|| "2".equals(mType)) {
                setHotCommentLayout();
                setEditCommentLayout();
            }
            setPkSelectLayout(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPkSelectLayout(final TopicVotePKData data) {
        try {
            // Reported before the null check, so type "1" logs the event even when data is null.
            if ("1".equals(mType)){
                RdmServiceHelper.stat("event_XF139",null);
            }
            if (data == null) {
                return;
            }
            TextView beginTime = ViewUtils.findViewCached(getRootView(), R.id.begin_time);
            LinearLayout layout_container = (LinearLayout) ViewUtils.findViewCached(getRootView(), R.id.select_layout);
            // Nothing below runs without the select_layout container, so the rows keep their
            // previous state.
            if (getRootView() == null || layout_container == null) {
                return;
            }
            // Type "1" cards get no container click listener; the other types open the vote detail
            // page with this vote's id.
            if (!"1".equals(mType)) {
                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReaderJumpUtil.openTopicVoteDetail(getEvnetListener().getFromActivity(), data.getVoteId(), null, true, false);
                    }
                });
            }
            if ("2".equals(mType) && beginTime != null) {
                beginTime.setVisibility(View.VISIBLE);
                beginTime.setText(DateUtil.formatTime(data.getBeginTime()));
            } else {
                beginTime.setVisibility(View.GONE);
            }
            final ArrayList<TopicVotePKData.TopVotePkOptionData> optionList = data.getOptionList();
            // Rows are filled by index: indices 0 to 3 pass true for isSelect, index 4 passes
            // false so row five does not get its marker shown by this call, and options past index
            // 4 have no row.
            if (optionList.size() >0) {
                 for (int option=0;option<optionList.size();option++) {
                     if (option==0){
                         View childOption1= layout_container.findViewById(R.id.select_option_1);
                         buidChildView(childOption1,optionList.get(option),true);
                     }
                     if (option==1){
                         View childOption2= layout_container.findViewById(R.id.select_option_2);
                         buidChildView(childOption2,optionList.get(option),true);
                     }
                     if (option==2){
                         View childOption3= layout_container.findViewById(R.id.select_option_3);
                         buidChildView(childOption3,optionList.get(option),true);
                     }
                     if (option==3){
                         View childOption4 = layout_container.findViewById(R.id.select_option_4);
                         buidChildView(childOption4,optionList.get(option),true);
                     }
                     if (option==4){
                         View childOption5 = layout_container.findViewById(R.id.select_option_5);
                         buidChildView(childOption5,optionList.get(option),false);
                     }
                 }
            }
            // hide the option slots that have no option data
            for (int child = 0; child < 5; child++) {
                // A slot stays visible when optionList.size() exceeds its index; with 3 options,
                // slots one to three are shown and slots four and five are gone.
                View childOption= null;
                if (child==0){
                    childOption = layout_container.findViewById(R.id.select_option_1);
                }
                if (child==1){
                    childOption = layout_container.findViewById(R.id.select_option_2);
                }
                if (child==2){
                    childOption = layout_container.findViewById(R.id.select_option_3);
                }
                if (child==3){
                    childOption = layout_container.findViewById(R.id.select_option_4);
                }
                if (child==4){
                    childOption = layout_container.findViewById(R.id.select_option_5);
                }
                setTopicVotePkSelectCardItem(childOption,optionList.size()> child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing slot view is skipped instead of throwing, so a layout with fewer than five slots
     * still binds.
     */
    private void setTopicVotePkSelectCardItem(View topicVoteItem, boolean visible) {
        if (topicVoteItem == null) {
            return;
        }
        topicVoteItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the container it was given. The marker is only ever shown here and never hidden, so
     * a marker shown by an earlier bind stays visible.
     */
    public View  buidChildView(View view_container,final TopicVotePKData.TopVotePkOptionData option,boolean isSelect){
            View view_marker =view_container.findViewById(R.id.option_marker);
            if (view_marker!=null&& isSelect) {
                view_marker.setVisibility(View.VISIBLE);
            }
            view_container.setVisibility(View.VISIBLE);
            ImageView pic_url = view_container.findViewById(R.id.option_pic);
            TextView contentText = view_container.findViewById(R.id.option_content);
            ProgressBar percent = view_container.findViewById(R.id.option_progress);
            TextView countText = view_container.findViewById(R.id.option_count);
            ReaderButton voteText = view_container.findViewById(R.id.option_vote);
        if (!TextUtils.isEmpty(option.getUrl()) && !TextUtils.isEmpty(option.getUrl())) {
            ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), option.getUrl(), pic_url, ImageLoader2.getDefaultOptions());
        }
        if (!TextUtils.isEmpty(option.getContent())) {
            contentText.setText(option.getContent());
        }
        // Result display depends on mTopVotePkData, the card-wide base data, not on a flag of this
        // option, together with the login state. Otherwise the bar stays visible but reset to 0,
        // the count is hidden, and the text colour is normal.
        if (mTopVotePkData.isVoted() && ServiceLocator.getService(LoginService.class).isLogin()) {
                float prs = option.getPercent();
                percent.setVisibility(View.VISIBLE);
            // The int cast truncates the percent, so 42.9 fills the bar to 42; the count reads as
            // the raw count plus the vote_count_unit string.
            percent.setProgress((int) prs);
            countText.setText(option.getCount() + getResourceString(com.qq.reader.bookstore.R.string.vote_count_unit));
                countText.setVisibility(View.VISIBLE);
                // After a vote every button is first disabled; the chosen option takes the
                // disabled colour and the others keep the normal colour.
                voteText.setEnabled(false);
                if (option.isChose()) {
                    voteText.setTextColor(CommonUtility.getColor(R.color.vote_disabled_text));
                } else {
                    voteText.setTextColor(CommonUtility.getColor(R.color.vote_normal_text));
                }
            }else {
                percent.setVisibility(View.VISIBLE);
                percent.setProgress(0);
                countText.setVisibility(View.GONE);
                voteText.setTextColor(CommonUtility.getColor(R.color.vote_normal_text));
            }
            // An unchosen option's button is enabled again here even in the voted branch, so after
            // voting only the chosen option's button stays disabled.
            if (option.isChose()) {
                voteText.setText(getResourceString(com.qq.reader.bookstore.R.string.vote_voted));
            } else {
                voteText.setText(getResourceString(com.qq.reader.bookstore.R.string.vote_action));
                voteText.setEnabled(true);
            }
        voteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the chosen option shows the already-chosen toast and then still calls
                // topicVote for that option.
                if (option.isChose()) {
                    ReaderToast.makeCharText(getEvnetListener().getFromActivity(), getResourceString(R.string.vote_already_chosen_tip), Toast.LENGTH_SHORT).show();
                }
                topicVote(option,true,false );
            }
        });
        return  view_container;
    }
}
