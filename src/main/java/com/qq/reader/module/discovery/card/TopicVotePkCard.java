/*
 * Binds a two-option PK vote card, with the first option on the support side and the second on the
 * oppose side. attachView assembles the card sections in an order that depends on mType, with "1"
 * set apart from the other types, and then binds the PK area from the base-class data through
 * setPkLayout. setPkLayout fills both sides from the first two entries of the option list:
 * asynchronous images drawn into trapezoid views, content labels, bars and counts once results may
 * be shown, and the enabled state, label and click action of each vote button. newDataRefresh runs
 * the base refresh, then rebuilds the comment sections or plays a press animation on the chosen
 * option, and finally rebinds through setPkLayout. Each entry point catches and prints any
 * exception, so a failure midway leaves the earlier view updates in place.
 */
package com.qq.reader.module.discovery.card;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.discovery.data.TopicVotePKData;
import com.qq.reader.widget.ReaderButton;
import com.qq.reader.widget.TrapezoidImageView;
import com.qq.reader.widget.TrapezoidUpImageView;

import java.util.ArrayList;

import app.ad.route.ReaderJumpUtil;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

/**
 * mType picks the layout variant; the code tests "0", "1" and "2", and any other value takes the
 * branches written for types other than "1".
 */
public class TopicVotePkCard extends TopicVotePkBaseCard {
    private String mType;
    private boolean isCache;
    /**
     * Stays 0 unless the int constructor sets it; attachView reads it only for type "2", where the
     * card at position 0 gets no top divider.
     */
    private int position;

    @Override
    public int getResLayoutId() {
        return R.layout.vote_pk_card_new_topic_layout;
    }
    /**
     * Animates the bar from curPercent to percent over 1000 ms, writing each intermediate integer
     * as the progress; for example 20 to 60 steps up through the values between them.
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
     * Has no body, so the call in attachView for type "1" draws nothing here.
     */
    public void showDivider(){
    }
    public TopicVotePkCard(String type) {
        super(type);
        this.mType = type;
    }


    @Override
    public void attachView() {
        // The order is fixed: backgrounds, office info, divider, title, PK area, comment sections,
        // and getTopicVote last, once the PK area has been bound from mTopVotePkData.
        try {
            View creviewLayout = getRootView().findViewById(R.id.layout_container);
            // An empty BitmapDrawable replaces the container background, so the only background
            // left is layer_card_bg on card_content_layout.
            creviewLayout.setBackground(new BitmapDrawable());
            getRootView().findViewById(R.id.card_content_layout).setBackgroundResource(R.drawable.layer_card_bg);
            // Type "1" skips this call and later uses setOfficeInfo(true), after the PK area has
            // been bound.
            if (!"1".equals(mType)) {
                setOfficeInfo();
            }
            // For type "2" only the card at position 0 goes without a top divider; every later
            // card gets one.
            if ("2".equals(mType)) {
                if (position != 0) {
                    showTopDivider();
                }
            }
            // Type "1" always shows the top divider and passes false to setCardTitle; every other
            // type uses the no-argument title.
            if ("1".equals(mType)) {
                    showTopDivider();
                    setCardTitle(false);
            }else {
                setCardTitle();
            }
            // mTopVotePkData belongs to the base class; if it is null, setPkLayout returns right
            // after its stat call and the PK views keep their layout defaults.
            setPkLayout(mTopVotePkData);
            if (!"1".equals(mType)) {
                setHotCommentLayout();
                setEditCommentLayout();
            }
            if ("1".equals(mType)){
                showDivider();
                setOfficeInfo(true);
            }
            // Called for every type, unlike the multi-option card, which calls it only for cached
            // type "0" cards.
            getTopicVote();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TopicVotePkCard(String type, boolean isCache) {
        super(type);
        this.mType = type;
        this.isCache = isCache;
    }
    public TopicVotePkCard(String type,  int position) {
        super(type);
        this.mType = type;
        this.position = position;
    }

    @Override
    public void newDataRefresh(final TopicVotePKData data, boolean isLock) {
        // The base refresh runs first. Types "0" and "2" then rebuild their comment sections, and
        // any other type, when not locked, animates the button of the option already marked
        // chosen. setPkLayout rebinds in every case.
        try {
            super.newDataRefresh(data, isLock);
            if ("0".equals(mType)|| "2".equals(mType)) {
                setHotCommentLayout();
                setEditCommentLayout();
            }else {
                if (!isLock){
                    // Reads indices 0 and 1 directly, so a list with fewer than two options throws
                    // here, and the catch then skips setPkLayout.
                    if (data.getOptionList().get(0).isChose()) {
                        showSupportAnimate();
                    }
                    if (data.getOptionList().get(1).isChose()) {
                        showOpposeAnimate();
                    }
                }
            }
            setPkLayout(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the button animation on vote_oppose and shows the floating oppose text for the text
     * animation; the text is hidden again when that animation ends.
     */
    private void showOpposeAnimate(){
        View oppose = ViewUtils.findViewCached(getRootView(), R.id.vote_oppose);
        final TextView opposeText = ViewUtils.findViewCached(getRootView(), R.id.oppose_anim_text);
        // Both animations are loaded through getEvnetListener().getFromActivity(), so an event
        // listener with an activity must be attached before this runs.
        final Animation animation = AnimationUtils.loadAnimation(getEvnetListener().getFromActivity().getApplicationContext(), R.anim.vote_button_anim);
        oppose.startAnimation(animation);
        final Animation animation2 = AnimationUtils.loadAnimation(getEvnetListener().getFromActivity().getApplicationContext(), R.anim.vote_text_anim);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the floating text once its animation ends, so it appears only for the
                // length of vote_text_anim.
                opposeText.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        oppose.startAnimation(animation);
        opposeText.setVisibility(View.VISIBLE);
        opposeText.startAnimation(animation2);
    }

    /**
     * Mirrors showOpposeAnimate for the support button and its floating text support_anim_text.
     */
    private void showSupportAnimate(){
        View support = ViewUtils.findViewCached(getRootView(), R.id.vote_support);
        final Animation animation = AnimationUtils.loadAnimation(getEvnetListener().getFromActivity().getApplicationContext(), R.anim.vote_button_anim);
        final TextView supportText = ViewUtils.findViewCached(getRootView(), R.id.support_anim_text);
        final Animation animation2 = AnimationUtils.loadAnimation(getEvnetListener().getFromActivity().getApplicationContext(), R.anim.vote_text_anim);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                supportText.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        support.startAnimation(animation);
        supportText.setVisibility(View.VISIBLE);
        supportText.startAnimation(animation2);
    }

    public void setPkLayout(final TopicVotePKData data) {
        try {
            if ("1".equals(mType)){
                // The stat event is reported before the null check, so type "1" records it even
                // when data is null.
                RdmServiceHelper.stat("event_XF139",null);
            }
            if (data == null) {
                return;
            }
            // Views come from ViewUtils.findViewCached. Only layout_container, beginTime and the
            // two icons are null-checked; the bars, labels and buttons are assumed to exist in the
            // layout.
            ConstraintLayout layout_container = ViewUtils.findViewCached(getRootView(), com.qq.reader.bookstore.R.id.pk_layout);
            final TrapezoidImageView supportIcon = ViewUtils.findViewCached(getRootView(), com.qq.reader.bookstore.R.id.support_icon);
            final TrapezoidUpImageView opposeIcon = ViewUtils.findViewCached(getRootView(), com.qq.reader.bookstore.R.id.oppose_icon);
            ProgressBar  supportPB = ViewUtils.findViewCached(getRootView(), com.qq.reader.bookstore.R.id.support_progress);
            ProgressBar  opposePB = ViewUtils.findViewCached(getRootView(), com.qq.reader.bookstore.R.id.oppose_progress);
            TextView  supportText = ViewUtils.findViewCached(getRootView(), com.qq.reader.bookstore.R.id.support_text);
            TextView supportPercent = ViewUtils.findViewCached(getRootView(), com.qq.reader.bookstore.R.id.support_count);
            ReaderButton voteSupport = ViewUtils.findViewCached(getRootView(), com.qq.reader.bookstore.R.id.vote_support);
            TextView opposePercent = ViewUtils.findViewCached(getRootView(), R.id.oppose_count);
            ReaderButton voteOppose =  ViewUtils.findViewCached(getRootView(), com.qq.reader.bookstore.R.id.vote_oppose);
            TextView opposeText = ViewUtils.findViewCached(getRootView(), R.id.oppose_text);
            TextView beginTime = ViewUtils.findViewCached(getRootView(), R.id.begin_time);

            // The start time appears only on type "2" cards and is hidden for every other type.
            if ("2".equals(mType) && beginTime != null) {
                beginTime.setVisibility(View.VISIBLE);
                beginTime.setText(DateUtil.formatTime(data.getBeginTime()));
            } else if (beginTime != null) {
                beginTime.setVisibility(View.GONE);
            }
            TextView statusText = ViewUtils.findViewCached(getRootView(), com.qq.reader.bookstore.R.id.status_text);
            // The listener is set for every type, but it opens the vote detail page with the vote
            // id only when the type is not "1".
            if (layout_container != null) {
                layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!"1".equals(mType)) {
                            ReaderJumpUtil.openTopicVoteDetail(getEvnetListener().getFromActivity(), data.getVoteId(), null,
                                    true, false);
                        }
                    }
                });
            }
            final ArrayList<TopicVotePKData.TopVotePkOptionData> optionList = data.getOptionList();
            // Binds only when there are at least two options, and entries past index 1 are
            // ignored. With zero or one option, the images, labels, bars and buttons keep whatever
            // an earlier bind left.
            if (optionList.size() >1) {
                final TopicVotePKData.TopVotePkOptionData optionData1 = optionList.get(0);
                final TopicVotePKData.TopVotePkOptionData optionData2 = optionList.get(1);
                if (!TextUtils.isEmpty(optionData1.getUrl())) {
                    // The bitmap arrives later through a Glide SimpleTarget. The callback first
                    // clears the current image, so if the view has not been measured yet the icon
                    // is left empty instead of showing the old image.
                    ImageLoader2.loadBitmap(BaseApplication.getInstance().getApplicationContext(), optionData1.getUrl(), new
                            SimpleTarget<Bitmap>() {
                        @Override
                        public void  onResourceReady(@NonNull  Bitmap bitmap, @Nullable  Transition<? super Bitmap> transition) {
                          if ( supportIcon != null) {
                              supportIcon.setImageBitmap(null);
                             // the trapezoid clip needs a measured size
                             if (supportIcon.getWidth()>0 && supportIcon.getHeight()>0) {
                                 supportIcon.setTrapezoidBitmap(bitmap);
                             }
                          }
                        }
                    },ImageLoader2.getDefaultOptions());
                }
                if (!TextUtils.isEmpty(optionData2.getUrl())) {
                    // Same asynchronous load as the support icon, drawn into the upward trapezoid
                    // view.
                    ImageLoader2.loadBitmap(BaseApplication.getInstance().getApplicationContext(), optionData2.getUrl(), new
                            SimpleTarget<Bitmap>() {
                        @Override
                        public void  onResourceReady(@NonNull Bitmap bitmap, @Nullable  Transition<? super Bitmap> transition) {
                            if ( opposeIcon != null) {
                                opposeIcon.setImageBitmap(null);
                                if (opposeIcon.getWidth()>0 && opposeIcon.getHeight()>0) {
                                     opposeIcon.setTrapezoidBitmap(bitmap);
                                }
                            }
                        }
                    },ImageLoader2.getDefaultOptions());
                }
                // Counts and both bars are filled only once the user has voted or the vote
                // has status 2. Otherwise they keep their previous content.
                if (data.isVoted() || data.getStatus() == 2) {
                    // The float percent is truncated by the int cast, so 66.7 shows as 66. Each
                    // count label is the raw count followed by the vote_count_unit string.
                    supportPB.setProgress((int) optionData1.getPercent());
                    opposePB.setProgress((int) optionData2.getPercent());
                    supportPercent.setText(optionData1.getCount() + getResourceString(R.string.vote_count_unit));
                    opposePercent.setText(optionData2.getCount() + getResourceString(R.string.vote_count_unit));
                }
                // An empty content string keeps the label's previous text rather than clearing it.
                if (!TextUtils.isEmpty(optionData1.getContent())) {
                    supportText.setText(optionData1.getContent());
                }
                if (!TextUtils.isEmpty(optionData2.getContent())) {
                    opposeText.setText(optionData2.getContent());
                }
                // Status 2 shows the ended text and disables both buttons, while any other status
                // enables them. The chosen-option checks below run afterwards and can disable the
                // buttons again, so those checks take precedence.
                if (data.getStatus() == 2) {
                    statusText.setText(getResourceString(R.string.vote_status_ended));
                    statusText.setVisibility(View.VISIBLE);
                    voteSupport.setEnabled(false);
                    voteOppose.setEnabled(false);
                    voteSupport.setTextColor(CommonUtility.getColor(R.color.vote_disabled_text));
                    voteOppose.setTextColor(CommonUtility.getColor(R.color.vote_disabled_text));
                } else {
                    statusText.setVisibility(View.GONE);
                    voteSupport.setEnabled(true);
                    voteOppose.setEnabled(true);
                    voteSupport.setTextColor(CommonUtility.getColor(R.color.vote_enabled_text));
                    voteOppose.setTextColor(CommonUtility.getColor( R.color.vote_enabled_text));
                }
                // If the first option is chosen, both buttons are disabled whatever the status,
                // and only the support button is relabelled as voted. A disabled button delivers
                // no clicks, so its listener matters only after a later bind enables it again.
                if (optionData1.isChose()) {
                    voteSupport.setText(getResourceString(R.string.vote_voted));
                    voteOppose.setEnabled(false);
                    voteSupport.setEnabled(false);
                    voteSupport.setTextColor(CommonUtility.getColor(R.color.vote_disabled_text));
                    voteOppose.setTextColor(CommonUtility.getColor( R.color.vote_disabled_text));
                    voteSupport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            topicVote(optionData1, true, false);
                        }
                    });
                } else {
                    voteSupport.setText(getResourceString(R.string.vote_action));
                    voteSupport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            topicVote(optionData1, true, false);
                        }
                    });
                }
                // This check runs after the first one, so a chosen second option also disables the
                // support button. If both options are flagged, both buttons show the voted label.
                if (optionData2.isChose()) {
                    voteOppose.setText(getResourceString(R.string.vote_voted));
                    voteSupport.setEnabled(false);
                    voteOppose.setEnabled(false);
                    voteSupport.setTextColor(CommonUtility.getColor(R.color.vote_disabled_text));
                    voteOppose.setTextColor(CommonUtility.getColor( R.color.vote_disabled_text));
                    voteOppose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            topicVote(optionData2, true, false);
                        }
                    });
                } else {
                    voteOppose.setText(getResourceString(R.string.vote_action));
                    voteOppose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            topicVote(optionData2, true, false);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Because the whole bind sits in one try, an exception partway through leaves the
            // views set before it updated and the rest unchanged.
            e.printStackTrace();
        }
    }


}
