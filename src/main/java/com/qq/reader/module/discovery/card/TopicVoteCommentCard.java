/*
 * Binds one comment of a topic vote or comment list to its card layout and handles the reply,
 * agree and disagree actions on it. parseData must run before attachView, because attachView reads
 * the parsed comment data without a null check. Agree and disagree clicks check the network
 * interception flag and login, then queue a TopicPraiseTask. Its AgreeCallback or DisAgreeCallback
 * updates this card's data and views on success and calls syncAgree or syncDisAgree to pass the
 * new counts to the event listener. When the user is not logged in, loginWithTask starts login and
 * replays the action chosen by a sub-type.
 */
package com.qq.reader.module.discovery.card;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.emotion.EmotionHelper;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.readertask.protocol.TopicPraiseTask;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.module.bookstore.qnative.card.impl.BookClubTopicCard;
import com.qq.reader.module.discovery.data.TopVotePkCommentUserData;
import com.qq.reader.module.discovery.data.TopicVotePkCommentData;

import app.login.IntTask;

import app.ui.toast.ReaderToast;

import app.ad.route.ReaderJumpUtil;

import json.JsonParser;

import org.json.JSONObject;

/**
 * attachView treats type "0" as a vote list and "1" as a comment list. Every constructor passes
 * the type and a fixed 99 to the base card.
 */
public class TopicVoteCommentCard extends BookClubTopicCard {
    private int fromIndex;
    /**
     * This is the position code read by attachView. Values 0 and 3 show the top title layout and 1
     * and 2 hide it; 2 also makes the divider invisible for type "0". Other values leave those
     * views as they were.
     */
    private int mIndex;
    /**
     * Null until parseData succeeds. The callbacks and update tasks change its agree and disagree
     * counts and its status in place.
     */
    protected TopicVotePkCommentData mCommentData;
    private String mType;
    /**
     * The total shown in the top layout for type "1". It stays 0 unless the three-argument or
     * four-argument constructor or updateTopNumber sets it.
     */
    private int mTotal;
    /**
     * 同意的点击效果
     */
    private Animation mAgreeAnimaiton;

    /**
     * 不同意的点击效果
     */
    private Animation mUnAgreeAnimaiton;

    /**
     * Only this constructor takes fromIndex; the others keep it at -1.
     */
    public TopicVoteCommentCard(String type, int index, int total, int fromIndex) {
        super(type, 99);
        this.fromIndex = -1;
        mAgreeAnimaiton = null;
        mUnAgreeAnimaiton = null;
        mType = type;
        this.mIndex = index;
        this.mTotal = total;
        this.fromIndex = fromIndex;
        this.initAnimate();
    }

    public TopicVoteCommentCard(String type, int index, int total) {
        super(type, 99);
        this.fromIndex = -1;
        mAgreeAnimaiton = null;
        mUnAgreeAnimaiton = null;
        mType = type;
        this.mIndex = index;
        this.mTotal = total;
        this.initAnimate();
    }

    /**
     * Sets neither a total nor fromIndex, so mTotal is 0 and fromIndex is -1 until the setters
     * run.
     */
    public TopicVoteCommentCard(String type, int index) {
        super(type, 99);
        this.fromIndex = -1;
        this.mAgreeAnimaiton = null;
        this.mUnAgreeAnimaiton = null;
        this.mType = type;
        this.mIndex = index;
        this.initAnimate();
    }

    /**
     * Returns the comment's own index from the parsed data, or -1 before parseData has set it.
     * This is a different value from getIndex, which returns the position code.
     */
    public int getItemIndex() {
        if (mCommentData != null) {
            return mCommentData.getIndex();
        }
        return -1;
    }


    public void setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
    }

    public int getIndex() {
        return this.mIndex;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.topic_vote_comment_card;
    }

    /**
     * Names longer than 10 characters are cut to their first 10 plus "...", so a 12-character name
     * becomes 13 characters. Names of 10 or fewer characters, and null, pass through unchanged.
     */
    private String handlerNickName(String nick) {
        String tmp = nick;
        if (tmp != null) {
            if (tmp.length() > 10) {
                tmp = nick.substring(0, 10) + "...";
            }
        }
        return tmp;
    }


    /**
     * Sets every view of the card from mCommentData, mIndex, mType and mTotal and attaches the
     * click listeners. It needs parseData to have filled mCommentData first.
     */
    @Override
    public void attachView() {
        ViewUtils.findViewCached(getRootView(), R.id.tv_total_count).setVisibility(View.GONE);
        View spaceView = ViewUtils.findViewCached(getRootView(), R.id.space_view);
        View rank = ViewUtils.findViewCached(getRootView(), R.id.top_layout);
        TextView topTitleView = (TextView) rank.findViewById(R.id.tv_toptitle);
        TextView contentView = (TextView) rank.findViewById(R.id.tv_total);
        // Falls back to the total-count view inside the top layout when that layout has no
        // tv_total.
        if (contentView == null) {
            contentView = (TextView) rank.findViewById(R.id.tv_total_count);
        }
        View itemLayout = ViewUtils.findViewCached(getRootView(), R.id.item_layout);
        ImageView headView = (ImageView) itemLayout.findViewById(R.id.head_icon);
        TextView nickView = (TextView) itemLayout.findViewById(R.id.user_name);
        final TextView voteTagTv = (TextView) itemLayout.findViewById(R.id.tv_user_votetag);
        final TextView contentTv = (TextView) itemLayout.findViewById(R.id.tv_content1);
        final TextView contentTv3 = (TextView) itemLayout.findViewById(R.id.tv_content3);
        // Clears the count views' compound drawables, because the agree and disagree icons are
        // shown by the separate image views set below.
        contentTv3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        final ImageView img_login = (ImageView) itemLayout.findViewById(R.id.img_login);
        img_login.setVisibility(View.VISIBLE);

        final TextView contentTv4 = (TextView) itemLayout.findViewById(R.id.tv_content4);
        final ImageView img_logout = (ImageView) itemLayout.findViewById(R.id.img_logout);
        contentTv4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        img_logout.setVisibility(View.VISIBLE);
        // Records one statistics event per bind, chosen by list type; any type other than "0"
        // records the second event.
        if ("0".equals(mType)) {

            RdmServiceHelper.stat("event_XF144", null);
        } else {
            RdmServiceHelper.stat("event_XF145", null);
        }


        if (mIndex == 0) {
            rank.setVisibility(View.VISIBLE);
            if (spaceView != null) {
                spaceView.setVisibility(View.VISIBLE);
            }
        }
        if (mIndex == 1)
        {
            rank.setVisibility(View.GONE);
            if (spaceView != null) {
                spaceView.setVisibility(View.GONE);
            }
        }

        // The divider is made visible for every position first, so only position 2 of type "0"
        // ends up invisible.
        if (ViewUtils.findViewCached(getRootView(), R.id.divider_line) != null) {
            ViewUtils.findViewCached(getRootView(), R.id.divider_line).setVisibility(View.VISIBLE);
        }
        if (mIndex == 2)
        {
            rank.setVisibility(View.GONE);
            if (spaceView != null) {
                spaceView.setVisibility(View.GONE);
            }
            if (ViewUtils.findViewCached(getRootView(), R.id.divider_line) != null && "0".equals(mType)) {
                ViewUtils.findViewCached(getRootView(), R.id.divider_line).setVisibility(View.INVISIBLE);
            }
        }
        if (mIndex == 3) {
            rank.setVisibility(View.VISIBLE);
            if (spaceView != null) {
                spaceView.setVisibility(View.VISIBLE);
            }
        }
        // Type "0" shows the vote title and hides the total. Type "1" shows the comment title with
        // mTotal formatted into the total text. Other types leave both views untouched.
        if ("0".equals(mType)) {
            topTitleView.setText(getResourceString(R.string.vote_top_title));
            contentView.setVisibility(View.GONE);
        }
        if ("1".equals(mType)) {
            topTitleView.setText(getResourceString(R.string.comment_top_title));
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(String.format(getResourceString(R.string.comment_total_format), mTotal));

        }
        // Without a user, the avatar, nickname and vote tag are not updated, and the row click
        // below does nothing.
        final TopVotePkCommentUserData user = mCommentData.getUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getIcon())) {
                ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), user.getIcon(), headView, ImageLoader2.getDefaultOptions());
            }
            // An avatar click records a statistics event and opens the author's user center. A
            // nickname click opens it without the event.
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RdmServiceHelper.stat("event_XF147", null);
                    ReaderJumpUtil.goUserCenter(getEvnetListener().getFromActivity(), "" + user.getUid(),
                            user.getNickname(), user.getIcon(), null);
                }
            });
            if (!TextUtils.isEmpty(user.getNickname())) {
                nickView.setText(handlerNickName(user.getNickname()));
                nickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReaderJumpUtil.goUserCenter(getEvnetListener().getFromActivity(), "" + user.getUid(),
                                user.getNickname(), user.getIcon(), null);
                    }
                });

            } else {
                // An empty nickname clears the text and removes the listener, so the blank name
                // opens nothing.
                nickView.setText("");
                nickView.setOnClickListener(null);
            }
            // The tag background is chosen by exact string match. "#FF0000" gives the red
            // background, "#0000FF" the blue one, any other non-empty color the default, and an
            // empty color hides the tag. A lowercase "#ff0000" therefore gets the default.
            if (!TextUtils.isEmpty(user.getVoteTagColor()) && "#FF0000".equals(user.getVoteTagColor())) {
                voteTagTv.setVisibility(View.VISIBLE);
                voteTagTv.setText(user.getUserVoteTag());
                voteTagTv.setBackgroundResource(R.drawable.bg_vote_tag_red);
            } else if (!TextUtils.isEmpty(user.getVoteTagColor()) && "#0000FF".equals(user.getVoteTagColor())) {
                voteTagTv.setVisibility(View.VISIBLE);
                voteTagTv.setText(user.getUserVoteTag());
                voteTagTv.setBackgroundResource(R.drawable.bg_vote_tag_blue);
            } else if (!TextUtils.isEmpty(user.getVoteTagColor())) {
                voteTagTv.setVisibility(View.VISIBLE);
                voteTagTv.setText(user.getUserVoteTag());
                voteTagTv.setBackgroundResource(R.drawable.bg_vote_tag_default);
            } else {
                voteTagTv.setVisibility(View.GONE);
            }
        }


        // Tapping the row starts a reply to this comment's author through sendComment.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    sendComment(user);
                }

            }
        });
        TextView partNum = (TextView) itemLayout.findViewById(R.id.part_num);
        partNum.setText(mCommentData.getIndex() + getResourceString(R.string.index_suffix));
        if (!TextUtils.isEmpty(mCommentData.getContent())) {
            String content;
            // A non-zero replyuid with a non-empty reply nickname puts that nickname into the
            // reply format ahead of the content. Otherwise the plain content is shown.
            if (mCommentData.getReplyuid() != 0 && !TextUtils.isEmpty(mCommentData.getReplynickname())) {//嵌套回复卡片
                content = String.format(getResourceString(R.string.reply_content_format), mCommentData.getReplynickname()
                        , mCommentData.getContent());
            } else {
                content = mCommentData.getContent();
            }

            // The content is parsed as HTML first, then passed through EmotionHelper with the text
            // size. The result is wrapped in a SpannableString so the nickname color span can be
            // added.
            Spanned spanned = Html.fromHtml(content);
            contentTv.setEllipsize(TextUtils.TruncateAt.END);
            contentTv.setBackground(null);

            CharSequence sb = EmotionHelper.parseEmotion(BaseApplication.Companion.getInstanceOrNull().getApplicationContext(),
                    spanned, contentTv.getTextSize());
            SpannableString spannableString = new SpannableString(sb);
            // The nickname span runs from offset 2, just after the two-character "回复", up to the
            // first ASCII colon. For "回复Tom:hi" the colon is at 5, so "Tom" at 2 to 5 gets the
            // color. The offsets come from the parsed text, so they match what is shown. A
            // full-width colon is not matched.
            if (spannableString.toString().startsWith("回复")) {
                int index = spannableString.toString().indexOf(":");
                if (index > 0) {
                    // 高亮“回复”之后、冒号之前的昵称
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(BaseApplication.Companion.getInstanceOrNull().getApplicationContext().getResources().getColor(R.color.reply_nickname_color));
                    spannableString.setSpan(colorSpan, 2, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            contentTv.setText(spannableString);

        }
        TextView date = (TextView) itemLayout.findViewById(R.id.tv_content2);
        date.setText(mCommentData.getShortTime());
        contentTv3.setText(mCommentData.getAgree() + "");
        contentTv4.setText(mCommentData.getDisagree() + "");
        // Both buttons are first reset to the normal icon and gray count, and the status checks
        // below then highlight at most one. Status 0 marks agree, 1 marks disagree, and any other
        // value leaves both normal.
        final Drawable drawable1_log = getEvnetListener().getFromActivity().getResources().getDrawable(R.drawable.icon_agree_normal);
        final Drawable drawable2_log = getEvnetListener().getFromActivity().getResources().getDrawable(R.drawable.icon_disagree_normal);

        img_login.setImageDrawable(drawable1_log);
        contentTv3.setTextColor(getEvnetListener().getFromActivity().getResources().getColor(R.color.common_color_gray600));
        img_logout.setImageDrawable(drawable2_log);
        contentTv4.setTextColor(getEvnetListener().getFromActivity().getResources().getColor(R.color.common_color_gray600));

        final Drawable drawable1_unlog = getEvnetListener().getFromActivity().getResources().getDrawable(R.drawable.icon_agree_selected);
        final Drawable drawable2_unlog = getEvnetListener().getFromActivity().getResources().getDrawable(R.drawable.icon_disagree_selected);
        if (mCommentData.getAgreestatus() == 0) {
            img_login.setImageDrawable(drawable1_unlog);
            contentTv3.setTextColor(getEvnetListener().getFromActivity().getResources().getColor(R.color.common_color_blue500));
        }
        if (mCommentData.getAgreestatus() == 1) {
            img_logout.setImageDrawable(drawable2_unlog);
            contentTv4.setTextColor(getEvnetListener().getFromActivity().getResources().getColor(R.color.cervenaColor));
        }
        final LinearLayout agreeLayout = (LinearLayout) itemLayout.findViewById(R.id.ll_content3);
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RdmServiceHelper.stat("event_XF148", null);
                // When agree is already selected (status 0), a click only runs the unselect
                // animation and sends nothing. With any other status, including disagree selected,
                // it sends an agree request.
                if (mCommentData.getAgreestatus() == 0) {
                    clickUnClickAnimate(agreeLayout, img_login);
                } else {
                    // 点赞
                    clickAgree(agreeLayout, img_login, contentTv3);
                }
            }
        });
        final LinearLayout disAgreeLayout = (LinearLayout) itemLayout.findViewById(R.id.ll_content4);
        disAgreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RdmServiceHelper.stat("event_XF149", null);
                // Same rule for disagree: status 1 only animates, and any other status sends a
                // disagree request.
                if (mCommentData.getAgreestatus() == 1) {
                    clickUnClickAnimate(disAgreeLayout, img_logout);
                } else {//点击不同意按钮
                    clickDisAgree(disAgreeLayout, img_logout, contentTv4);
                }

            }
        });


    }

    private void initAnimate() {

    }

    /**
     * Runs on the UI thread and does nothing while mUnAgreeAnimaiton is null. When it is set, the
     * layout is unclickable from the animation's start to its end, which blocks repeat taps in
     * that time.
     */
    private void clickUnClickAnimate(final LinearLayout agreeLayout, final ImageView agreeImg) {
        getEvnetListener().getFromActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (mUnAgreeAnimaiton != null) {
                    agreeImg.startAnimation(mUnAgreeAnimaiton);
                    mUnAgreeAnimaiton.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            agreeLayout.setClickable(false);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            agreeLayout.setClickable(true);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a request only when the network check passes and the user is logged in. The request
     * carries the bid, the replyid and 0, and AgreeCallback gets the same views so it can update
     * them. Without login, loginWithTask with sub-type 1 replays this method after a successful
     * login. When the check fails, a short toast is shown and nothing is sent.
     */
    private void clickAgree(LinearLayout agreeLayout, ImageView agreeImg, TextView agreeText) {
        if (NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            final LoginService loginService =
                    ServiceLocator.getService(LoginService.class);
            if (loginService.isLogin()) {
                TopicPraiseTask task = new TopicPraiseTask(
                        new AgreeCallback(this, agreeImg, agreeText, agreeLayout),
                        mCommentData.getBid(), mCommentData.getReplyid(), 0);
                TaskScheduler.getInstance().addTask(task);
            } else {
                loginWithTask(null, 1, agreeLayout, agreeImg, agreeText);
            }
        } else {
            ReaderToast.makeCharText(getEvnetListener().getFromActivity(), "网络未连接，请检查网络设置", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Follows the same flow as clickAgree but passes 1 as the last request argument,
     * DisAgreeCallback for the reply and sub-type 2 for the login replay.
     */
    private void clickDisAgree(LinearLayout disAgreeLayout,
                               ImageView disAgreeImg, TextView disAgreeText) {
        if (NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            final LoginService loginService =
                    ServiceLocator.getService(LoginService.class);
            if (loginService.isLogin()) {
                TopicPraiseTask task = new TopicPraiseTask(
                        new DisAgreeCallback(this, disAgreeImg, disAgreeText, disAgreeLayout),
                        mCommentData.getBid(), mCommentData.getReplyid(),
                        1);
                TaskScheduler.getInstance().addTask(task);
                // 不同意
            } else {
                loginWithTask(null, 2, disAgreeLayout, disAgreeImg, disAgreeText);
            }
        } else {
            ReaderToast.makeCharText(getEvnetListener().getFromActivity(), "网络未连接，请检查网络设置", Toast.LENGTH_SHORT)
                    .show();
        }
    }


    /**
     * Records a statistics event, then asks the event listener to open the reply function
     * (function_type 4) for this comment. Without login it starts login with sub-type 0, so
     * sendComment runs again with the same user once login succeeds.
     */
    private void sendComment(TopVotePkCommentUserData user) {
        RdmServiceHelper.stat("event_XF146", null);
        final LoginService loginService =
                ServiceLocator.getService(LoginService.class);
        if (loginService.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("function_type", 4);//回复评论
            String replyuid = user.getUid() + "";
            String uid = loginService.getLoginUser().getLoginUin();
            // REPLY_STATUS is 2 when the author's uid, as a string, equals the logged-in uin, and
            // 1 otherwise.
            if (replyuid.equals(uid)) {
                bundle.putInt("REPLY_STATUS",
                        2);
            } else {
                bundle.putInt("REPLY_STATUS",
                        1);
            }
            bundle.putString("BID", mCommentData.getBid() + "");
            bundle.putString("REPLY_UID", replyuid);
            bundle.putString("REPLY_ID", mCommentData.getReplyid());
            bundle.putString("REPLY_NICKNAME", user.getNickname());
            // The passed position is the card's bottom edge in window coordinates, found as top y
            // plus height. A card at y 300 with height 200 gives 500. The key is left out when the
            // card has no root view.
            if (getRootView() != null) {
                int[] position = new int[2];
                getRootView().getLocationInWindow(position);
                bundle.putInt("PARA_TYPE_REPLY_CARD_POSITION", position[1] + getRootView().getHeight());
            }
            bundle.putString("REPLY_USER_NAME", user.getNickname());
            getEvnetListener().doFunction(bundle);
        } else {
            loginWithTask(user, 0, null, null, null);
        }
    }

    /**
     * The update tasks call this after a successful request. When mAgreeAnimaiton is set, it plays
     * on the icon and the layout stays unclickable while it runs; otherwise nothing happens.
     */
    void showClickAnimate(final LinearLayout agreeLayout, final ImageView agreeImg) {
        if (mAgreeAnimaiton != null) {
            agreeImg.startAnimation(mAgreeAnimaiton);
            mAgreeAnimaiton.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    agreeLayout.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    agreeLayout.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 同步同意
     */
    void syncAgree(TopVotePkCommentUserData user, int subType, final LinearLayout agreeLayout, final ImageView agreeImg, final TextView agreeText) {
        // Passes the current agree count and status to the event listener as function_type 7,
        // keyed by replyid and bid. It reads mCommentData, so it must run after the update task
        // has changed the data. Without login, the given sub-type decides which action login
        // replays.
        final LoginService loginService =
                ServiceLocator.getService(LoginService.class);
        if (loginService.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("function_type",
                    7);//同步赞同/反对
            bundle.putString("REPLY_ID",
                    this.mCommentData.getReplyid());
            bundle.putString("BID",
                    this.mCommentData.getBid() + "");
            bundle.putInt("AGREE", this.mCommentData.getAgree());
            bundle.putInt("AGREESTATUS", this.mCommentData.getAgreestatus());
            getEvnetListener().doFunction(bundle);
        } else {
            loginWithTask(user, subType, agreeLayout, agreeImg, agreeText);
        }
    }

    /**
     * 同步不同意
     */
    void syncDisAgree(TopVotePkCommentUserData user, int subType, final LinearLayout disAgreeLayout, final ImageView disAgreeImg, final TextView disAgreeText) {
        // Mirrors syncAgree but sends the disagree count under "DISAGREE"; the agree count is not
        // included.
        final LoginService loginService =
                ServiceLocator.getService(LoginService.class);
        if (loginService.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("function_type",
                    7);//同步赞同/反对
            bundle.putString("REPLY_ID",
                    this.mCommentData.getReplyid());
            bundle.putString("BID",
                    this.mCommentData.getBid() + "");
            bundle.putInt("DISAGREE", this.mCommentData.getDisagree());
            bundle.putInt("AGREESTATUS", this.mCommentData.getAgreestatus());
            getEvnetListener().doFunction(bundle);
        } else {
            loginWithTask(user, subType, disAgreeLayout, disAgreeImg, disAgreeText);
        }
    }

    /**
     * Stores the task in the host activity's mLoginNextTask, replacing any task already there, and
     * starts login. The host must be a ReaderBaseActivity, or the cast throws ClassCastException.
     * The task acts only on result 1: sub-type 0 replies to user, 1 repeats clickAgree and 2
     * repeats clickDisAgree with the saved views. Any other sub-type or result does nothing.
     */
    public void loginWithTask(final TopVotePkCommentUserData user, final int subType, final LinearLayout agreeLayout, final ImageView agreeImg, final TextView agreeText) {
        IntTask task = new IntTask() {
            public void doTask(int result) {
                if (result == 1) {//登录成功
                    if (subType == 0) {//发表回复评论
                        sendComment(user);
                    } else if (subType == 1) {//同意
                        clickAgree(agreeLayout, agreeImg, agreeText);
                    } else if (subType == 2) {//不同意
                        clickDisAgree(agreeLayout, agreeImg, agreeText);
                    }
                }
            }
        };
        ((ReaderBaseActivity) getEvnetListener().getFromActivity()).mLoginNextTask = task;
        ((ReaderBaseActivity) getEvnetListener().getFromActivity()).startLogin();
    }


    /**
     * Returns false for null JSON. Otherwise it maps the whole object onto TopicVotePkCommentData
     * and uses its replyid as the card id.
     */
    @Override
    public boolean parseData(JSONObject json) {
        if (json == null) {
            return false;
        }
        mCommentData = JsonParser.fromJson(
                json.toString(), TopicVotePkCommentData.class);
        setCardId(mCommentData.getReplyid());

        return true;
    }

    /**
     * Changes the position code; attachView reads it on its next run.
     */
    public void setmIndex(int index) {
        this.mIndex = index;
    }

    /**
     * Sets the total shown in the type "1" header on the next attachView.
     */
    public void updateTopNumber(int total) {
        this.mTotal = total;
    }

    public int getmTotal() {
        return mTotal;
    }

    /**
     * Position 0 makes the next attachView show the top layout and the space view.
     */
    public void setTopLayoutShow() {
        mIndex = 0;
    }

    /**
     * Position 1 makes the next attachView hide the top layout and the space view.
     */
    public void setTopLayoutHide() {
        mIndex = 1;
    }

    /**
     * Returns null until parseData has run.
     */
    public TopicVotePkCommentData getCommentData() {
        return mCommentData;
    }
}
