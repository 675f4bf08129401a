/*
 * Backs a discovery card for a two-sided topic vote. It loads vote data from parseData or a
 * QueryGetTopicVoteTask and renders the title, official account block, hot comment and
 * edit-comment entry. It casts votes through TopicVoteTask, sending logged-out users to login
 * first. The shared mTopVotePkData is replaced by parsing and by every successful network reply,
 * and subclasses draw it in newDataRefresh. Receivers are registered in attachView and
 * unregistered in onCardShouldDestroy, so they live only while the card is attached, and cards of
 * type "1" register none.
 */
package com.qq.reader.module.discovery.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.readertask.protocol.QueryGetTopicVoteTask;
import com.qq.reader.common.readertask.protocol.TopicVoteTask;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.module.discovery.data.TopVotePkCommentUserData;
import com.qq.reader.module.discovery.data.TopicVotePKData;
import com.qq.reader.ServiceLocator;

import json.JsonParser;

import app.login.IntTask;

import app.ui.toast.ReaderToast;

import app.ad.route.ReaderJumpUtil;

import cardutil.CardLayoutUtil;

import account.AccountUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods read mTopVotePkData without a null check, so parseData or a reply must have set it
 * before they run.
 */
public abstract class TopicVotePkBaseCard extends DiscoveryBaseCard {
    /**
     * Stays null until registerReceiver runs for a type other than "1"; onCardShouldDestroy also
     * uses its non-null value to know the login receiver was registered.
     */
    private VoteBroadcastReceiver localBroadcast;
    protected TopicVotePKData mTopVotePkData;
    /**
     * Set only by parseData from the response's "code" field, which is 0 when the field is
     * missing; the network callbacks use their own local codes and never touch it.
     */
    protected int code;
    /**
     * Compared against "0", "1" and "2" to choose stat events, the pn report value, receiver
     * registration and the official layout's visibility.
     */
    private String mType;

    public TopicVotePkBaseCard(String type) {
        super(type);
        this.mType = type;
    }

    /**
     * Refetches the vote when the user logs out or a reply is added or deleted on the same vote
     * id; other vote ids are ignored.
     */
    public class VoteBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("com.qq.reader.hwloginout".equals(intent.getAction())) {
                    // The stored login key is cleared before the refetch, so the next query runs
                    // after the local logout is recorded.
                    AccountUtils.setLoginKey("");
                    getTopicVote();
                } else {
                    String voteId = intent.getStringExtra("voteId");
                    // VoteSuccessRunnable broadcasts the voted id, so every attached card showing
                    // that vote, including the one that voted, refetches it.
                    if (!"1".equals(mType) && voteId != null && voteId.equals(mTopVotePkData.getVoteId())) {
                        getTopicVote();
                    }
                }
            }
        }
    }

    /**
     * Registered on the real Context rather than LocalBroadcastManager, so it hears the app-wide
     * login and logout broadcasts; any such broadcast triggers a refetch.
     */
    BroadcastReceiver loginChangeReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getTopicVote();
        }
    };

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // Clears any pending login flag left from before the card was attached.
        resetHasLoginTask();
        registerReceiver();
    }

    private void registerReceiver() {
        // The null check keeps repeated attachView calls from registering twice; type "1" cards
        // never get either receiver.
        if (localBroadcast == null && !"1".equals(mType)) {
            localBroadcast = new VoteBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("MESSAGE_ADD_REPLY_SUCCESS");
            filter.addAction("MESSAGE_DEL_REPLY_SUCCESS");
            filter.addAction("com.qq.reader.hwloginout");
            LocalBroadcastManager.getInstance(getRootView().getContext()).registerReceiver(localBroadcast, filter);

            IntentFilter filter1 = new IntentFilter();
            filter1.addAction("com.qq.reader.loginok");
            filter1.addAction("com.qq.reader.loginout");
            // Passing BROADCAST_PERMISSION means only senders holding that permission reach this
            // receiver.
            getRootView().getContext().registerReceiver(loginChangeReciver, filter1,
                    CommonConstant.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Builds the stat parameters: id is the vote id, origin is "1" when a hot comment exists, and
     * pn is "0" for type "0" or "1" for type "2". For example, type "2" with a hot comment gives
     * {id, origin=1, pn=1}; type "1" has no pn key.
     */
    public Map<String, String> getRdmReportMap() {
        Map<String, String> map = new HashMap<>();
        map.put("id", mTopVotePkData.getVoteId());
        if (mTopVotePkData.getHotComment() != null) {
            map.put("origin", "1");
        } else {
            map.put("origin", "0");
        }

        if ("0".equals(mType)) {
            map.put("pn", "0");
        } else if ("2".equals(mType)) {
            map.put("pn", "1");
        }
        return map;
    }

    /**
     * Re-queries the current vote id and, on code 0, replaces mTopVotePkData and redraws it on the
     * activity's UI thread. Connection errors, non-zero codes and malformed JSON leave the card
     * unchanged.
     */
    public void getTopicVote() {
        QueryGetTopicVoteTask getVote = new QueryGetTopicVoteTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {

            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String responseData, long errorcode) {
                try {
                    JSONObject json = new JSONObject(responseData);
                    // This local code shadows the field, so the field keeps its parseData value.
                    int code = json.optInt("code");
                    if (code == 0) {
                        JSONObject vote = json.getJSONObject("vote");
                        mTopVotePkData = JsonParser.fromJson(vote.toString(), TopicVotePKData.class);
                        getEvnetListener().getFromActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isRefresh is true here; after a vote, VoteSuccessRunnable passes
                                // false instead.
                                newDataRefresh(mTopVotePkData, true);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, mTopVotePkData.getVoteId());
        TaskScheduler.getInstance().addTask(getVote);
    }

    /**
     * Does nothing in this class; subclasses override it to redraw from new data.
     */
    public void newDataRefresh(TopicVotePKData topicVotePKData, boolean isRefresh) {
    }

    /**
     * Stores an IntTask on the activity as mLoginNextTask, then starts login. When the task
     * receives code 1, it retries the vote with refresh enabled; other codes do nothing. topicVote
     * clears hasLoginTask right after this returns.
     */
    public void loginWithTask(final TopicVotePKData.TopVotePkOptionData votePKOptionData) {
        IntTask intTask = new IntTask() {
            @Override
            public void doTask(int code) {
                switch (code) {
                    case 1:
                        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
                            ServiceLocator.getService(LoginService.class).getLoginUser();
                        }
                        topicVote(votePKOptionData, false, true);
                        break;
                }
            }
        };
        ((ReaderBaseActivity) getEvnetListener().getFromActivity()).mLoginNextTask = intTask;
        // The flag is set before startLogin, so it is already true while the login screen opens.
        hasLoginTask = true;
        ((ReaderBaseActivity) getEvnetListener().getFromActivity()).startLogin();

    }

    @Override
    public void onCardShouldDestroy() {
        super.onCardShouldDestroy();
        // Unregisters only if registerReceiver actually registered, so type "1" cards skip this.
        if (localBroadcast != null) {
            LocalBroadcastManager.getInstance(getRootView().getContext()).unregisterReceiver(localBroadcast);
        }
        // the login receiver is only registered together with localBroadcast
        if (localBroadcast != null && loginChangeReciver != null) {
            getRootView().getContext().unregisterReceiver(loginChangeReciver);
        }
    }

    /**
     * Asks the event listener to run function type 8; TopicVoteCallback calls this after each vote
     * reply that parses as JSON, whatever its code.
     */
    private void cleanCache() {
        Bundle bundle = new Bundle();
        bundle.putInt("function_type", 8);
        getEvnetListener().doFunction(bundle);
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        if (json == null)
            return false;
        code = json.optInt("code");
        if (json.has("vote"))
            mTopVotePkData = JsonParser.fromJson(json.getJSONObject("vote").toString(), TopicVotePKData.class);
        else
            mTopVotePkData = JsonParser.fromJson(json.toString(), TopicVotePKData.class);
        return true;
    }

    /**
     * Defaults to the clickable form of the title and subtitle.
     */
    public void setCardTitle() {
        setCardTitle(true);
    }

    /**
     * Shows the comment entry only after the user has voted, logging an exposure stat each time.
     * When logged in, it also loads the avatar and wires the click to the vote detail.
     */
    public void setEditCommentLayout() {
        if (mTopVotePkData == null || getRootView() == null)
            return;
        ConstraintLayout edit_layout = (ConstraintLayout) ViewUtils.findViewCached(getRootView(), R.id.edit_comment_layout);
        if (edit_layout == null)
            return;
        ImageView iconView = (ImageView) edit_layout.findViewById(R.id.edit_comment_icon);
        if (iconView != null)
            CardLayoutUtil.applyEditIcon(iconView);
        // Hides the entry and returns early when not voted, so the avatar and click code below
        // runs only for voters.
        if (mTopVotePkData.isVoted()) {
            edit_layout.setVisibility(View.VISIBLE);
            RdmServiceHelper.stat("event_XF155", getRdmReportMap());
        } else {
            edit_layout.setVisibility(View.GONE);
            return;
        }
        ImageView ivEdit_head = (ImageView) edit_layout.findViewById(R.id.head_image);
        TextView tv_edit = edit_layout.findViewById(R.id.name_text);
        tv_edit.setTextColor(Color.parseColor("#c2c2c2"));
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            // The default head image is used when the logged-in user has no avatar URL.
            if (!TextUtils.isEmpty(ServiceLocator.getService(LoginService.class).getLoginUser().getLoginAvatar2())) {
                ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(),
                        ServiceLocator.getService(LoginService.class).getLoginUser().getLoginAvatar2(), ivEdit_head,
                        ImageLoader2.getDefaultOptions().override(Integer.MIN_VALUE));
            } else {
                ivEdit_head.setImageResource(R.drawable.default_head);
            }

            edit_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RdmServiceHelper.stat("event_XF156", getRdmReportMap());
                    ReaderJumpUtil.openTopicVoteDetail(getEvnetListener().getFromActivity(),
                            mTopVotePkData.getVoteId(), null, true, true);
                }
            });

        }
    }

    /**
     * Always shows the hot comment block once it is found. With no comment content, it hides the
     * comment body, shows the empty-entry text and stops. Otherwise it fills in the user, agree
     * count, text and comment count.
     */
    public void setHotCommentLayout() {
        if (mTopVotePkData == null) {
            return;
        }

        final ConstraintLayout hotComment_layout = (ConstraintLayout) ViewUtils.findViewCached(getRootView(), R.id.hot_comment_layout);

        if (hotComment_layout == null) {
            return;
        }

        hotComment_layout.setVisibility(View.VISIBLE);
        RdmServiceHelper.stat("event_XF153", getRdmReportMap());
        TextView tv_hotcomment = hotComment_layout.findViewById(R.id.hot_comment_entry);
        // The entry link opens the vote detail whether or not a hot comment exists, since it is
        // wired before the empty check.
        tv_hotcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RdmServiceHelper.stat("event_XF154", getRdmReportMap());
                ReaderJumpUtil.openTopicVoteDetail(getEvnetListener().getFromActivity(),
                        mTopVotePkData.getVoteId(), null, true, true);
            }
        });


        if (mTopVotePkData.getHotComment() == null ||
                TextUtils.isEmpty(mTopVotePkData.getHotComment().getContent())) {
            hotComment_layout.findViewById(R.id.hot_comment_content).setVisibility(View.GONE);
            tv_hotcomment.setText(getResourceString(R.string.hot_comment_empty));
            return;
        } else {
            hotComment_layout.findViewById(R.id.hot_comment_content).setVisibility(View.VISIBLE);
        }

        // Non-null here because the check above returned early on a null hot comment.
        final TopicVotePKData.TopVotePkHotCommentData hotComment = mTopVotePkData.getHotComment();

        final TopVotePkCommentUserData user = mTopVotePkData.getHotComment().getUser();

        ImageView iv_Hot_head = hotComment_layout.findViewById(R.id.head_image);

        TextView tv_Hot_name = hotComment_layout.findViewById(R.id.name_text);
        TextView tv_Hot_date = hotComment_layout.findViewById(R.id.comment_date);
        TextView tv_Hot_level = hotComment_layout.findViewById(R.id.user_level);
        TextView tv_Hot_agree = hotComment_layout.findViewById(R.id.agree_count);
        TextView tv_Hot_comment = hotComment_layout.findViewById(R.id.comment_text);

        CardLayoutUtil.applyAvatarStyle(iv_Hot_head);

        // With no user, the avatar, name and level are not filled or made clickable.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getIcon())) {
                ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(),
                        user.getIcon(), iv_Hot_head,
                        ImageLoader2.getDefaultOptions().override(Integer.MIN_VALUE));
            }

            iv_Hot_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numeric uid is turned into a String by appending an empty string.
                    ReaderJumpUtil.openUserProfile(getEvnetListener().getFromActivity(),
                            user.getUid() + "", user.getNickname(), user.getIcon(), null);
                }
            });

            if (!TextUtils.isEmpty(user.getNickname())) {
                tv_Hot_name.setText(user.getNickname());
                tv_Hot_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReaderJumpUtil.openUserProfile(getEvnetListener().getFromActivity(),
                                user.getUid() + "", user.getNickname(), user.getIcon(), null);
                    }
                });
            }


            CardLayoutUtil.bindUserLevel(user, tv_Hot_level);

        }

        if (!TextUtils.isEmpty(hotComment.getAgree())) {
            // The agree value is shown followed by the agree_suffix resource.
            tv_Hot_agree.setText(hotComment.getAgree() + getResourceString(R.string.agree_suffix));
        }

        if (!TextUtils.isEmpty(hotComment.getContent())) {
            tv_Hot_comment.setText(hotComment.getContent());
            tv_Hot_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReaderJumpUtil.openTopicVoteComments(getEvnetListener().getFromActivity(),
                            mTopVotePkData.getVoteId(), null, true, false, true);
                }
            });

        }

        // The count replaces the entry text only when positive; zero or less keeps whatever text
        // the entry already has.
        if (hotComment.getCommentNum() > 0) {
            String s = getResourceString(R.string.comment_count_format);
            tv_hotcomment.setText(String.format(s, hotComment.getCommentNum()));
        }
    }

    /**
     * Defaults to the compact official layout without the publish time.
     */
    public void setOfficeInfo() {
        setOfficeInfo(false);
    }

    public void showTopDivider() {
        ViewUtils.findViewCached(getRootView(), R.id.top_divider).setVisibility(View.VISIBLE);
    }

    /**
     * Handles a TopicVoteTask reply for one card. refreshOnError comes from topicVote's isRefresh
     * argument and decides whether a code 1 reply triggers a refetch.
     */
    private static class TopicVoteCallback implements NetTaskListener {
        private final TopicVotePkBaseCard card;
        private final boolean refreshOnError;

        public TopicVoteCallback(TopicVotePkBaseCard card, boolean refreshOnError) {
            this.card = card;
            this.refreshOnError = refreshOnError;
        }

        @Override
        public void onConnectionError(ReaderProtocolTask task, Exception e) {
            // A failed connection only clears the pending login flag; no toast is shown.
            card.resetHasLoginTask();
        }

        @Override
        public void onConnectionRecieveData(ReaderProtocolTask task, String responseData, long errorcode) {
            try {
                JSONObject json = new JSONObject(responseData);
                int resultCode = json.optInt("code");
                // Code 0 stores the returned vote and posts a success refresh, and code 1 posts
                // the error toast; any other code posts nothing.
                if (resultCode == 0) {
                    JSONObject vote = json.getJSONObject("vote");
                    card.mTopVotePkData = JsonParser.fromJson(vote.toString(), TopicVotePKData.class);
                    card.getEvnetListener().getFromActivity().runOnUiThread(new VoteSuccessRunnable(this));
                } else if (resultCode == 1) {
                    card.getEvnetListener().getFromActivity().runOnUiThread(new VoteErrorRunnable(this));
                }
                // Runs after either branch, but a JSONException thrown first skips it.
                card.cleanCache();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws with isRefresh false, clears the login flag, then broadcasts
     * MESSAGE_ADD_REPLY_SUCCESS with the vote id so matching cards refetch.
     */
    private static class VoteSuccessRunnable implements Runnable {
        private final TopicVoteCallback callback;

        public VoteSuccessRunnable(TopicVoteCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.card.newDataRefresh(callback.card.mTopVotePkData, false);
            callback.card.resetHasLoginTask();
            Intent intent = new Intent("MESSAGE_ADD_REPLY_SUCCESS");
            intent.putExtra("voteId", callback.card.mTopVotePkData.getVoteId());
            LocalBroadcastManager.getInstance(callback.card.getEvnetListener().getFromActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Shows vote_error_tip, clears the login flag and, when refreshOnError is set, refetches the
     * vote to resync the card.
     */
    private static class VoteErrorRunnable implements Runnable {
        private final TopicVoteCallback callback;

        public VoteErrorRunnable(TopicVoteCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            ReaderToast.makeCharText(callback.card.getEvnetListener().getFromActivity(),
                    callback.card.getResourceString(R.string.vote_error_tip), 0).show();
            callback.card.resetHasLoginTask();
            if (callback.refreshOnError) {
                callback.card.getTopicVote();
            }
        }
    }

    /**
     * Logs a click stat, then stops with a toast when offline. A logged-in user on a status 1 vote
     * sends the vote. A logged-out user goes through loginWithTask. A logged-in user on status 2
     * gets vote_status_tip, and any other status does nothing. Every path except the request
     * clears hasLoginTask.
     */
    public void topicVote(TopicVotePKData.TopVotePkOptionData votePKOptionData, boolean isShowCardInfo, boolean isRefresh) {
        if ("1".equals(mType)) {
            RdmServiceHelper.stat("event_XF140", null);
        } else {
            RdmServiceHelper.stat("event_XF152", getRdmReportMap());
        }

        // Checking the network first means an offline user is never sent to login.
        if (!NetworkInterceptUtils.isNetworkAvailable()) {
            ReaderToast.makeCharText(getEvnetListener().getFromActivity(), "网络未连接，请检查网络设置",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (ServiceLocator.getService(LoginService.class).isLogin() && mTopVotePkData.getStatus() == 1) {
            // The option id is converted to a String by appending an empty string.
            TopicVoteTask topicVote = new TopicVoteTask(new TopicVoteCallback(this, isRefresh),
                    mTopVotePkData.getVoteId(), votePKOptionData.getOptionId() + "");
            TaskScheduler.getInstance().addTask(topicVote);
        } else {
            if (!ServiceLocator.getService(LoginService.class).isLogin()) {
                loginWithTask(votePKOptionData);
                resetHasLoginTask();
            } else {
                if (mTopVotePkData.getStatus() == 2) {
                    getEvnetListener().getFromActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReaderToast.makeCharText(getEvnetListener().getFromActivity(),
                                    getResourceString(R.string.vote_status_tip), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                resetHasLoginTask();
            }
        }
    }

    /**
     * Logs event_XF164 on every call, even when the title and intro are empty. Click listeners are
     * attached only when isAll is true and the matching text is non-empty.
     */
    public void setCardTitle(final boolean isAll) {
        if (mTopVotePkData == null) {
            return;
        }

        RdmServiceHelper.stat("event_XF164", null);

        TextView txtTitle = (TextView) ViewUtils.findViewCached(getRootView(), R.id.card_title);
        if (!TextUtils.isEmpty(mTopVotePkData.getTitle())) {
            txtTitle.setText(mTopVotePkData.getTitle());
            if (isAll) {
                txtTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title click logs a null map, while the subtitle click logs
                        // getRdmReportMap().
                        RdmServiceHelper.stat("event_XF151", null);
                        ReaderJumpUtil.openTopicVoteDetail(getEvnetListener().getFromActivity(),
                                mTopVotePkData.getVoteId(), null, true, false);
                    }
                });
            }
        }

        TextView txtSubTitle = (TextView) ViewUtils.findViewCached(getRootView(), R.id.card_subtitle);
        if (!TextUtils.isEmpty(mTopVotePkData.getIntro())) {
            txtSubTitle.setText(mTopVotePkData.getIntro());

            if (isAll) {
                txtSubTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RdmServiceHelper.stat("event_XF151", getRdmReportMap());
                        ReaderJumpUtil.openTopicVoteDetail(getEvnetListener().getFromActivity(),
                                mTopVotePkData.getVoteId(), null, true, false);
                    }
                });
            }
        }
    }

    /**
     * Called from attach, error, success and every non-request path of topicVote.
     */
    private void resetHasLoginTask() {
        hasLoginTask = false;
    }

    /**
     * True from loginWithTask until the next reset; isHasLoginTask exposes it to callers.
     */
    private boolean hasLoginTask;

    public boolean isHasLoginTask() {
        return hasLoginTask;
    }


    /**
     * Chooses official_layout_detail when withDesc is set, otherwise official_layout, and hides it
     * for type "2". The intro shows only in compact mode with a non-empty intro, while the publish
     * time is set only in detail mode. For example, withDesc false with intro "x" shows "x" and
     * sets no time.
     */
    public void setOfficeInfo(boolean withDesc) {
        if (mTopVotePkData == null) return;
        if (mTopVotePkData.getOfficeInfo() == null) return;

        ConstraintLayout officialLayout = (ConstraintLayout) ViewUtils.findViewCached(getRootView(), R.id.official_layout);
        if (withDesc) {
            officialLayout = (ConstraintLayout) ViewUtils.findViewCached(getRootView(), R.id.official_layout_detail);
        }
        officialLayout.setVisibility("2".equals(mType) ? View.GONE : View.VISIBLE);

        // Type "1" cards also hide the hot comment block here.
        if ("1".equals(mType)) {
            ((ConstraintLayout) ViewUtils.findViewCached(getRootView(), R.id.hot_comment_layout)).setVisibility(View.GONE);
        }
        ImageView iv_head = officialLayout.findViewById(R.id.head_image);
        TextView tv_name = officialLayout.findViewById(R.id.official_name);
        TextView tv_description = officialLayout.findViewById(R.id.official_description);
        // Hides the description up front in compact mode; the intro check below may show it again.
        if (!withDesc && tv_description != null) {
            tv_description.setVisibility(View.GONE);
        }
        TextView tv_time = officialLayout.findViewById(R.id.official_time);

        final TopicVotePKData.TopVotePkOfficeInfoData officeInfo = mTopVotePkData.getOfficeInfo();

        if (!TextUtils.isEmpty(officeInfo.getIcon())) {
            ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(),
                    officeInfo.getIcon(), iv_head,
                    ImageLoader2.getDefaultOptions().override(Integer.MIN_VALUE));
        }

        if (!TextUtils.isEmpty(officeInfo.getTitle())) {
            tv_name.setText(officeInfo.getTitle());
        }

        if (!TextUtils.isEmpty(officeInfo.getIntro()) && tv_description != null && !withDesc) {
            tv_description.setText(officeInfo.getIntro());
            tv_description.setVisibility(View.VISIBLE);
        } else {
            if (tv_description != null) {
                tv_description.setVisibility(View.GONE);
            }
        }

        if (withDesc && !TextUtils.isEmpty(officeInfo.getPublishTime())) {
            tv_time.setText(officeInfo.getPublishTime());
        }

        // Type "2" logs no official exposure stat.
        if ("1".equals(mType)) {
            RdmServiceHelper.stat("event_XF142", null);
        } else if ("0".equals(mType)) {
            RdmServiceHelper.stat("event_XF157", null);
        }

        officialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(mType)) {
                    RdmServiceHelper.stat("event_XF143", null);
                } else if ("0".equals(mType)) {
                    RdmServiceHelper.stat("event_XF158", null);
                }
                // Clicks do nothing on the official account pages, checked by page name, so those
                // pages do not open themselves again.
                if (getPageInfo() != null) {
                    if ("page_name_topicvote_official".equals(getPageInfo().getPageName()) || "officialforoppo".equals(getPageInfo().getPageName())) {
                        return;
                    }
                }
                // The captured officeInfo is the one present when the listener was set, so a later
                // data refresh needs another setOfficeInfo call to update the title passed here.
                ReaderJumpUtil.openOfficialAccount(getEvnetListener().getFromActivity(), 103934L, 103935L, officeInfo.getTitle());
            }
        });
    }
}
