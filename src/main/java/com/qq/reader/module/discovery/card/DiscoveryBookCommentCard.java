/*
 * Renders one discovery feed card for a user's comment on a book or in a comment area. parseData
 * fills plain fields from a JSON object holding commentInfo, bookInfo and commentInfo.userInfo,
 * and attachView later binds those fields into views. It picks a single- or multi-image body and a
 * book or area footer from the parsed data, so parseData must run before attachView. Taps open the
 * user center, comment detail, book detail, reader, comment square or comment area, and most
 * report a stat event with a map built from the comment fields. Likes are shown at once on the
 * main thread and reverted if the ParaiseTask fails, while refreshCard applies counts passed back
 * in an Intent and writes them into the stored feed JSON through DiscoveryDBManager.
 */
package com.qq.reader.module.discovery.card;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookhandle.common.readertask.QueryBookIntroTask;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.LogMonitor;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.readertask.protocol.ParaiseTask;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.CoverImageOptions;
import com.qq.reader.common.utils.FontUtils;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.TextFormatter;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.module.discovery.db.DiscoveryDBManager;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.view.CoverImageView;
import com.qq.reader.widget.ReaderTextView;

import app.bookmark2.MarkFactory;

import cardutil.CardLayoutUtil;

import app.cloudaction.CloudActionRequest;

import feed.DiscoveryCardData;

import java.util.HashMap;
import java.util.Map;

import app.ad.route.ReaderJumpUtil;

import app.login.IntTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.target.SimpleTarget;

import app.ui.toast.ReaderToast;

import com.bumptech.glide.request.transition.Transition;

/**
 * Fields fall into two groups: values copied from the feed JSON by parseData, and view references
 * that stay null until initView runs from attachView.
 */
public class DiscoveryBookCommentCard extends DiscoveryBaseCard {
    /**
     * Area types come from bookInfo "type" on area cards; they pick the footer icon and the jump
     * type passed to the comment area.
     */
    private static final int AREA_TYPE_BIG_GOD = 12;
    private static final int AREA_TYPE_BOOK_SHORTAGE = 10;
    private static final int AREA_TYPE_ORIGIN_AREA = 11;
    /**
     * Compared with bookInfo "card"; any other value, including the empty string optString gives
     * for a missing key, takes the book footer path.
     */
    private static final String CARD_TYPE_AREA = "area";
    private static final String CARD_TYPE_BOOK = "book";
    /**
     * agreeStatus uses 0 for agreed; -1 is the default when "agreestatus" is missing, and
     * refreshAgreeStatus treats every value other than 0 as not agreed.
     */
    private static final int STATUS_AGREE = 0;
    private static final int STATUS_UNAGREE = -1;
    private static final String TAG = "DiscoveryBookCommentCard";
    private int agree;
    private int agreeStatus;
    private String areaTitle;
    private int areaType;
    private int authorTag;
    private ImageView avatorIv;
    private int better;
    private String bid;
    private String bookCover;
    private CoverImageView bookCoverIv;
    private String bookName;
    private TextView bookNameTv;
    private String cardType;
    private TextView commentContentTv;
    private String commentId;
    private ImageView commentImage1Iv;
    private ImageView commentImage2Iv;
    private ImageView commentImage3Iv;
    private int commentNum;
    private TextView commentSquareCountTv;
    private ImageView commentSquareIconIv;
    private TextView commentSquareNameTv;
    private TextView commentSquareWeeklyActivityCountTv;
    private TextView commentTitleTv;
    private String content;
    private TextView continueReadBt;
    private View divider;
    /**
     * While this is true, getCommentType returns 0; otherwise it returns 4.
     */
    private boolean fromBookType = true;
    private int hot;
    /**
     * Stays null when the JSON has no "imgurls" array; null and an empty array both end with the
     * image layout hidden in attachView.
     */
    private String[] imgUrls;
    private boolean isFirstCard = false;
    private ImageView medal1Iv;
    private ImageView medal2Iv;
    private TextView nameTv;
    private TextView readProcessTv;
    private String recReason;
    private String recType;
    private int replyCount;
    private String title;
    private String uid;
    private String userIcon;
    private TextView userIntoTv;
    private String userIntro;
    private String userName;
    private int weekNum;
    /**
     * Copied from the feed data and used in this class only for log output.
     */
    private long index = 0;
    /**
     * Its content string is parsed again by updateDatabase, so the stored card JSON can be
     * rewritten with new counts.
     */
    private final DiscoveryCardData mFeedData;
    private View authorAboutView;
    private View bookCommentBody1View;
    private View bookCommentBody2View;
    private View commentImageView;
    private TextView commentCountTv;
    private TextView agreeCountTv;
    private ReaderTextView bookCommentSquareEntranceTitle;
    private View bookCommentSquareEntrance;
    private View bookCommentFrom1View;
    private View bookCommentFrom2View;
    private ReaderTextView bookCommentSquareEntranceMore;
    private View bookCommentSquareEntranceMoreGroup;
    private ImageView bookCommentSquareEntranceArrow;

    /**
     * Only the index and first-card flag are taken here; every display field is filled later by
     * parseData.
     */
    public DiscoveryBookCommentCard(DiscoveryCardData discoveryCardData) {
        super(TAG);
        mFeedData = discoveryCardData;
        index = mFeedData.feedIndex;
        isFirstCard = mFeedData.isFirst;
        Log.d(TAG, "index" + index);
        Log.d(TAG, "isFirstCard" + isFirstCard);
        Log.d(TAG, "构造函数---------------------------------------");
    }

    /**
     * Looks up all views through ViewUtils.findViewCached on the root view, sets up the header
     * from isFirstCard and chooses the body from imgUrls, so parseData must already have run.
     * Title, content and image fields are pointed at whichever body is chosen.
     */
    private void initView() {
        Log.d(TAG, "initView index" + index);
        Log.d(TAG, "initView isFirstCard" + isFirstCard);
        Log.d(TAG, "initView---------------------------------------");
        getRootView();
        divider = ViewUtils.findViewCached(getRootView(), R.id.card_divider);

        bookCommentSquareEntrance = ViewUtils.findViewCached(getRootView(), R.id.comment_square_entrance);
        bookCommentSquareEntranceTitle = ViewUtils.findViewCached(getRootView(), R.id.comment_square_entrance_title);
        bookCommentSquareEntranceMoreGroup = ViewUtils.findViewCached(getRootView(), R.id.comment_square_entrance_more_group);

        bookCommentSquareEntranceMore = ViewUtils.findViewCached(getRootView(), R.id.comment_square_entrance_more);
        bookCommentSquareEntranceArrow = ViewUtils.findViewCached(getRootView(), R.id.comment_square_entrance_arrow);

        // A first card shows the comment square entrance with its "more" group and arrow and hides
        // the divider; other cards hide the entrance and show the divider. setFirstCard can flip
        // this afterwards.
        if (isFirstCard) {
            bookCommentSquareEntranceTitle.setTypeface(FontUtils.sansSerifMediumTypeface);
            bookCommentSquareEntrance.setVisibility(View.VISIBLE);
            bookCommentSquareEntranceMoreGroup.setVisibility(View.VISIBLE);
            CardLayoutUtil.setDividerVisible(divider, false);
            CardLayoutUtil.setArrowVisible(bookCommentSquareEntranceArrow, true);
        } else {
            if (bookCommentSquareEntrance != null) {
                bookCommentSquareEntrance.setVisibility(View.GONE);
            }
            CardLayoutUtil.setDividerVisible(divider, true);
        }

        authorAboutView = ViewUtils.findViewCached(getRootView(), R.id.author_about_layout);
        avatorIv = ViewUtils.findViewCached(getRootView(), R.id.author_avatar);
        nameTv = ViewUtils.findViewCached(getRootView(), R.id.author_name);
        userIntoTv = ViewUtils.findViewCached(getRootView(), R.id.author_intro);
        medal1Iv = ViewUtils.findViewCached(getRootView(), R.id.medal_first);
        medal2Iv = ViewUtils.findViewCached(getRootView(), R.id.medal_second);
        bookCommentFrom1View = ViewUtils.findViewCached(getRootView(), R.id.comment_from_book_layout);
        bookCoverIv = ViewUtils.findViewCached(getRootView(), R.id.book_cover);
        bookNameTv = ViewUtils.findViewCached(getRootView(), R.id.book_name);
        readProcessTv = ViewUtils.findViewCached(getRootView(), R.id.read_process);
        continueReadBt = ViewUtils.findViewCached(getRootView(), R.id.continue_read_button);
        bookCommentFrom2View = ViewUtils.findViewCached(getRootView(), R.id.comment_from_area_layout);
        commentSquareNameTv = ViewUtils.findViewCached(getRootView(), R.id.comment_square_name);
        commentSquareIconIv = ViewUtils.findViewCached(getRootView(), R.id.comment_square_icon);
        commentSquareCountTv = ViewUtils.findViewCached(getRootView(), R.id.comment_square_count);
        commentSquareWeeklyActivityCountTv = ViewUtils.findViewCached(getRootView(), R.id.comment_square_weekly_count);
        agreeCountTv = ViewUtils.findViewCached(getRootView(), R.id.agree_count);
        commentCountTv = ViewUtils.findViewCached(getRootView(), R.id.reply_count);
        bookCommentBody1View = ViewUtils.findViewCached(getRootView(), R.id.comment_body_multi_image);
        bookCommentBody2View = ViewUtils.findViewCached(getRootView(), R.id.comment_body_single_image);

        if (imgUrls != null) {
            Log.d(TAG, "imgUrls length" + imgUrls.length);
            Log.d(TAG, "imgUrls index" + index);
        }
        // Exactly one image URL uses the single-image body. Anything else, including an empty or
        // null array, uses the multi-image body.
        if (imgUrls != null && imgUrls.length == 1) {
            bookCommentBody1View.setVisibility(View.GONE);
            bookCommentBody2View.setVisibility(View.VISIBLE);
            initBodyView2();
        } else {
            bookCommentBody1View.setVisibility(View.VISIBLE);
            bookCommentBody2View.setVisibility(View.GONE);
            initBodyView1();
        }

        // All image slots start hidden so attachView shows only those with a URL. The single-image
        // body looks up only the first slot, so the other two keep whatever they held before (null
        // if initBodyView1 never ran), hence the null checks.
        if (commentImage1Iv != null) {
            commentImage1Iv.setVisibility(View.GONE);
        }
        if (commentImage2Iv != null) {
            commentImage2Iv.setVisibility(View.GONE);
        }
        if (commentImage3Iv != null) {
            commentImage3Iv.setVisibility(View.GONE);
        }
    }

    /**
     * Points the shared title, content and image fields at the multi-image body, including the
     * image container commentImageView.
     */
    private void initBodyView1() {
        commentTitleTv = bookCommentBody1View.findViewById(R.id.comment_title);
        commentContentTv = bookCommentBody1View.findViewById(R.id.comment_content);
        commentImageView = bookCommentBody1View.findViewById(R.id.comment_image_layout);
        commentImage1Iv = bookCommentBody1View.findViewById(R.id.comment_image_first);
        commentImage2Iv = bookCommentBody1View.findViewById(R.id.comment_image_second);
        commentImage3Iv = bookCommentBody1View.findViewById(R.id.comment_image_third);
    }

    /**
     * Sets only the first image slot and never commentImageView, so the container visibility steps
     * in attachView are skipped while it is null.
     */
    private void initBodyView2() {
        commentTitleTv = bookCommentBody2View.findViewById(R.id.comment_title);
        commentContentTv = bookCommentBody2View.findViewById(R.id.comment_content);
        commentImage1Iv = bookCommentBody2View.findViewById(R.id.comment_image_first);
    }

    /**
     * Fills the area footer. An areaType outside 10–12 leaves the icon from the layout. Each count
     * line is a label, a space and the number; for example, a commentNum of 35 shows the count
     * label followed by " 35".
     */
    private void attachViewForAreaFooter() {
        if (AREA_TYPE_BOOK_SHORTAGE == areaType) {
            commentSquareIconIv.setImageResource(R.drawable.area_icon_book_shortage);
        } else if (AREA_TYPE_ORIGIN_AREA == areaType) {
            commentSquareIconIv.setImageResource(R.drawable.area_icon_origin);
        } else if (AREA_TYPE_BIG_GOD == areaType) {
            commentSquareIconIv.setImageResource(R.drawable.area_icon_big_god);
        }
        commentSquareNameTv.setText(areaTitle);
        commentSquareCountTv.setText(getResourceString(R.string.comment_square_count_label) + " " + commentNum);
        commentSquareWeeklyActivityCountTv.setText(getResourceString(R.string.comment_square_weekly_label) + " " + weekNum);

        bookCommentFrom2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps area types to jump types: 10 → 1, 12 → 2, 11 → 3. An unknown areaType keeps
                // type 1 and the current title. The area title is kept in a local, so the comment
                // title field is left as it was.
                long type = 1;
                String jumpTitle = title;
                if (AREA_TYPE_BOOK_SHORTAGE == areaType) {
                    jumpTitle = getResourceString(R.string.area_title_book_shortage);
                    type = 1;
                } else if (AREA_TYPE_BIG_GOD == areaType) {
                    jumpTitle = getResourceString(R.string.area_title_big_god);
                    type = 2;
                } else if (AREA_TYPE_ORIGIN_AREA == areaType) {
                    jumpTitle = getResourceString(R.string.area_title_origin);
                    type = 3;
                }

                // Origin "3" marks an area footer click; the book footer uses "0" to "2".
                RdmServiceHelper.stat("event_XF137", getExtraMapForOriginClick("3"));
                ReaderJumpUtil.goToCommentArea(getEvnetListener().getFromActivity(), type, jumpTitle, null);
            }
        });
    }

    /**
     * Fills the book footer. Cover, name and reason are set only when non-empty, so the layout
     * defaults stay otherwise. The button label depends on whether the bookmark handle already
     * holds a Mark for bid.
     */
    private void attachViewForBookFooter() {
        if (bookCoverIv != null && !TextUtils.isEmpty(bookCover)) {
            ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), bookCover, bookCoverIv, ImageLoader2.getRoundedOptions(5.3f));
        }
        if (bookNameTv != null && !TextUtils.isEmpty(bookName)) {
            bookNameTv.setText(bookName);
        }
        if (readProcessTv != null && !TextUtils.isEmpty(recReason)) {
            readProcessTv.setText(recReason);
        }
        if (continueReadBt != null) {
            if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark(bid) != null) {
                continueReadBt.setText(getResourceString(R.string.continue_read));
            } else {
                continueReadBt.setText(getResourceString(R.string.add_to_bookshelf));
            }
            continueReadBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shelf check runs again at click time instead of trusting the label,
                    // since a Mark can be added or removed after binding. Origin "1" is the read
                    // path and "2" the add path.
                    if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark(bid) != null) {
                        RdmServiceHelper.stat("event_XF137", getExtraMapForOriginClick("1"));
                        LogMonitor.getInstance();
                        LogMonitor.setFrom("find");
                        LogMonitor.getInstance();
                        LogMonitor.setMode(0);
                        ReaderJumpUtil.goToRead(getEvnetListener().getFromActivity(), bid, -1, -1, null);
                    } else {
                        RdmServiceHelper.stat("event_XF137", getExtraMapForOriginClick("2"));
                        // When isNetReqInterceptEnabled returns false, a network error toast is
                        // shown and no request is sent.
                        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                            ReaderToast.makeCharText(getEvnetListener().getFromActivity(), getResourceString(R.string.network_error_tip), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Fetches the book intro for bid. A connection error is only logged, so
                        // the button keeps its "add to bookshelf" label and a later tap retries.
                        QueryBookIntroTask task = new QueryBookIntroTask(new NetTaskListener() {
                            @Override
                            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                                Log.e(TAG, e.getMessage() + "");
                            }

                            @Override
                            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, final String str, long j) {
                                try {
                                    // The result is handled on the main looper because it shows a
                                    // toast and changes the button text.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                String json = str;
                                                // some channels wrap the book info in a "data" object
                                                if (ChannelChecker.isDataWrappedChannel()) {
                                                    try {
                                                        JSONObject object = new JSONObject(str);
                                                        JSONObject data = object.optJSONObject("data");

                                                        if (data != null) {
                                                            json = data.toString();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // The Mark is parsed, added to the bookmark handle,
                                                // confirmed with a toast, and the label switches so
                                                // the next tap takes the read path. A JSONException
                                                // while parsing skips all of these steps.
                                                Mark mark = MarkFactory.parseDownloadMark(new JSONObject(json));
                                                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark);
                                                ToastUtil.showToast(getEvnetListener().getFromActivity(), R.string.add_to_bookshelf_success);
                                                continueReadBt.setText(getResourceString(R.string.continue_read));
                                                // Only a logged-in user with a non-null mark gets a
                                                // CloudActionRequest queued for the book id.
                                                if (ServiceLocator.getService(LoginService.class).isLogin() && mark != null) {
                                                    CloudActionRequest action = new CloudActionRequest(mark.getBookId(), 1, 0, 0L);
                                                    ServiceLocator.getService(BookHandleService.class).getCloudActionManager().addAction(action, false, null);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }, bid);
                        // The task is queued on TaskScheduler and the click returns at once; the
                        // shelf update happens in the listener.
                        TaskScheduler.getInstance().addTask(task);
                    }
                }
            });
        }

        // A tap on the book area needs a non-empty bid. It sends origin "0", sets the LogMonitor
        // source to "find" and opens book detail.
        bookCommentFrom1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(bid)) {
                    Log.e(TAG, "bid is null");
                    return;
                }
                RdmServiceHelper.stat("event_XF137", getExtraMapForOriginClick("0"));
                LogMonitor.getInstance();
                LogMonitor.setFrom("find");
                ReaderJumpUtil.goToBookDetail(getEvnetListener().getFromActivity(), bid, null, null, null);
            }
        });
    }

    /**
     * Returns false when commentInfo, bookInfo or userInfo is missing. Fields set before the
     * failing check stay set; for example, with no bookInfo, title, counts and mCardId are filled
     * but the result is false. Missing string keys become empty strings, not null.
     */
    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        Log.i(TAG, jSONObject.toString());
        JSONObject commentInfo = jSONObject.optJSONObject("commentInfo");
        if (commentInfo == null) {
            return false;
        }
        title = commentInfo.optString("title");
        content = commentInfo.optString("content");
        if (content != null) {
            // Turns "<br/>" tags into newlines so the TextView breaks lines; for example,
            // "a<br/>b" becomes "a\nb".
            content = content.replace("<br/>", "\n");
        }
        authorTag = commentInfo.optInt("authortag");
        better = commentInfo.optInt("better");
        hot = commentInfo.optInt("hot");
        JSONArray array = commentInfo.optJSONArray("imgurls");
        if (array != null) {
            // A new array is built only when "imgurls" exists. Each element is cast to String, so
            // a non-string element throws out of parseData.
            imgUrls = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                imgUrls[i] = (String) array.get(i);
            }
        }
        commentId = commentInfo.optString("commentid");
        replyCount = commentInfo.optInt("replycount");
        agree = commentInfo.optInt("agree");
        // A missing key defaults to STATUS_UNAGREE, so the card starts as not agreed.
        agreeStatus = commentInfo.optInt("agreestatus", STATUS_UNAGREE);
        // The comment id doubles as this card's id.
        mCardId = commentId;

        JSONObject bookInfo = jSONObject.optJSONObject("bookInfo");
        if (bookInfo == null) {
            return false;
        }
        cardType = bookInfo.optString("card");
        recType = bookInfo.optString("rectype");

        // On area cards the bid falls back to "1" when empty, so the taps that require a non-empty
        // bid go ahead and Long.parseLong receives "1".
        if (CARD_TYPE_AREA.equals(cardType)) {
            areaType = bookInfo.optInt("type");
            bid = bookInfo.optString("bid");
            if (TextUtils.isEmpty(bid)) {
                bid = "1";
            }
            areaTitle = bookInfo.optString("title");
            commentNum = bookInfo.optInt("commentNum");
            weekNum = bookInfo.optInt("weekNum");
        } else {
            // On book cards, bookInfo "title" is the book name; the area fields are left unset.
            bookName = bookInfo.optString("title");
            bookCover = bookInfo.optString("cover");
            bid = bookInfo.optString("bid");
            recReason = bookInfo.optString("recreason");
        }

        // userInfo is nested inside commentInfo, not at the top level of the card JSON.
        JSONObject userInfo = commentInfo.optJSONObject("userInfo");
        if (userInfo == null) {
            return false;
        }
        uid = userInfo.optString("uid");
        userIcon = userInfo.optString("userIcon");
        userName = userInfo.optString("userName");
        userIntro = userInfo.optString("intro");
        return true;
    }

    /**
     * Binds the parsed data. initView must come first because every later step uses the view
     * fields it sets. Exposure stats XF130 and XF136 fire on each bind, and XF134 and XF132 fire
     * when the count views exist.
     */
    @Override
    public void attachView() {
        initView();
        // Only the first card gets the entrance title and the XF124 stat.
        if (isFirstCard) {
            bookCommentSquareEntranceTitle.setText(getResourceString(R.string.comment_square_entrance_title));
            RdmServiceHelper.stat("event_XF124", null);
        }
        if (bookCommentSquareEntrance != null) {
            bookCommentSquareEntrance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RdmServiceHelper.stat("event_XF125", null);
                    ReaderJumpUtil.goToCommentSquare(getEvnetListener().getFromActivity(), null, null);
                }
            });
        }
        // The author area opens the user center with the parsed uid, name and icon.
        authorAboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReaderJumpUtil.goToUserCenter(getEvnetListener().getFromActivity(), uid, userName, userIcon, null);
            }
        });
        if (avatorIv != null && !TextUtils.isEmpty(userIcon)) {
            ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), userIcon, avatorIv, CoverImageOptions.getJpegOptions());
        }
        if (nameTv != null && !TextUtils.isEmpty(userName)) {
            nameTv.setText(userName);
        }
        if (userIntoTv != null) {
            if (!TextUtils.isEmpty(userIntro)) {
                userIntoTv.setVisibility(View.VISIBLE);
                userIntoTv.setText(userIntro);
            } else {
                userIntoTv.setVisibility(View.GONE);
            }
        }

        Log.d(TAG, "authorTag:" + authorTag + ". better:" + better + ". hot:" + hot);
        // Logs only the first nine characters when content has ten or more; for example, a
        // 12-character comment logs characters 0 to 8. content is non-null after parseData.
        Log.d(TAG, "content:" + ((content.length() >= 10) ? content.substring(0, 9) : content));
        // With both flags set, the author medal goes in the first slot and the essence medal in
        // the second. A single flag always uses the first slot; for example, authorTag 0 and
        // better 1 show the essence medal first and hide the second.
        if (authorTag == 1 && better == 1) {
            medal1Iv.setVisibility(View.VISIBLE);
            medal1Iv.setImageResource(R.drawable.medal_author);
            medal2Iv.setVisibility(View.VISIBLE);
            medal2Iv.setImageResource(R.drawable.medal_essence);
        } else if (authorTag == 1) {
            medal1Iv.setVisibility(View.VISIBLE);
            medal1Iv.setImageResource(R.drawable.medal_author);
            medal2Iv.setVisibility(View.GONE);
        } else if (better == 1) {
            medal1Iv.setVisibility(View.VISIBLE);
            medal1Iv.setImageResource(R.drawable.medal_essence);
            medal2Iv.setVisibility(View.GONE);
        } else {
            medal1Iv.setVisibility(View.GONE);
            medal2Iv.setVisibility(View.GONE);
        }

        RdmServiceHelper.stat("event_XF130", getExtraMap());

        if (commentTitleTv != null) {
            if (!TextUtils.isEmpty(title)) {
                commentTitleTv.setText(title);
                commentTitleTv.setVisibility(View.VISIBLE);
            } else {
                commentTitleTv.setVisibility(View.GONE);
            }
        }
        if (commentContentTv != null) {
            if (!TextUtils.isEmpty(content)) {
                commentContentTv.setText(content);
                commentContentTv.setVisibility(View.VISIBLE);
            } else {
                commentContentTv.setVisibility(View.GONE);
            }
        }
        // Slot i is shown only when the array has more than i entries and that URL is non-empty;
        // for example, ["a", ""] shows slot one and leaves slot two hidden. Bitmaps are set as the
        // background, and a failed load leaves the slot visible without one.
        if (imgUrls != null) {
            if (imgUrls.length == 0 && commentImageView != null) {
                commentImageView.setVisibility(View.GONE);
            } else if (commentImageView != null) {
                commentImageView.setVisibility(View.VISIBLE);
            }

            if (imgUrls.length >= 1 && !TextUtils.isEmpty(imgUrls[0]) && commentImage1Iv != null) {
                commentImage1Iv.setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(BaseApplication.getInstance().getApplicationContext(), imgUrls[0], new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> pendingTransition) {
                        commentImage1Iv.setBackground(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }
                });
            }

            if (imgUrls.length >= 2 && !TextUtils.isEmpty(imgUrls[1]) && commentImage2Iv != null) {
                commentImage2Iv.setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(BaseApplication.getInstance().getApplicationContext(), imgUrls[1], new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> pendingTransition) {
                        commentImage2Iv.setBackground(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }
                });
            }

            if (imgUrls.length >= 3 && !TextUtils.isEmpty(imgUrls[2]) && commentImage3Iv != null) {
                commentImage3Iv.setVisibility(View.VISIBLE);
                ImageLoader2.loadBitmap(BaseApplication.getInstance().getApplicationContext(), imgUrls[2], new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> pendingTransition) {
                        commentImage3Iv.setBackground(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }
                });
            }
        } else if (commentImageView != null) {
            commentImageView.setVisibility(View.GONE);
        }

        // Both bodies open comment detail with the same arguments. The multi-image body sends
        // XF131 with the extra map, the single-image one with null. bid must parse as a long.
        if (bookCommentBody1View != null) {
            bookCommentBody1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(bid)) {
                        Log.e(TAG, "bid is null");
                        return;
                    }

                    RdmServiceHelper.stat("event_XF131", getExtraMap());
                    ReaderJumpUtil.goToCommentDetail(getEvnetListener().getFromActivity(), Long.parseLong(bid), commentId, getCommentType(), null, 0, 10, false, 0, true, false, getJumpActivityParameter());
                }
            });
        }

        if (bookCommentBody2View != null) {
            bookCommentBody2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(bid)) {
                        Log.e(TAG, "bid is null");
                        return;
                    }
                    RdmServiceHelper.stat("event_XF131", null);
                    ReaderJumpUtil.goToCommentDetail(getEvnetListener().getFromActivity(), Long.parseLong(bid), commentId, getCommentType(), null, 0, 10, false, 0, true, false, getJumpActivityParameter());
                }
            });
        }
        // The origin in this exposure stat is 2 for area cards, and for book cards it depends on
        // whether the book is on the shelf.
        RdmServiceHelper.stat("event_XF136", getExtraMapForOrigin());

        // The card type decides which footer is visible and filled; the other footer stays hidden
        // with no listener set here.
        if (CARD_TYPE_AREA.equals(cardType)) {
            bookCommentFrom1View.setVisibility(View.GONE);
            bookCommentFrom2View.setVisibility(View.VISIBLE);
            attachViewForAreaFooter();
        } else {
            bookCommentFrom1View.setVisibility(View.VISIBLE);
            bookCommentFrom2View.setVisibility(View.GONE);
            attachViewForBookFooter();
        }

        if (agreeCountTv != null) {
            RdmServiceHelper.stat("event_XF134", getExtraMap());
            // A count of 0 or less shows the default agree text instead of a number.
            agreeCountTv.setText(agree <= 0 ? getResourceString(R.string.agree_default_text) : "" + TextFormatter.formatCompactCount(agree));
            // refreshAgreeStatus uses agreeCountTv without a null check, so it is called only
            // inside this check.
            refreshAgreeStatus();
            agreeCountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RdmServiceHelper.stat("event_XF135", getExtraMap());
                    checkLoginAndAgree();
                }
            });
        }
        if (commentCountTv != null) {
            RdmServiceHelper.stat("event_XF132", getExtraMap());

            // Same rule as the agree count: 0 or less shows the default reply text.
            commentCountTv.setText(replyCount <= 0 ? BaseApplication.getInstance().getResources().getString(R.string.reply_default_text) : "" + TextFormatter.formatCompactCount(replyCount));
            commentCountTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // bid is checked before the login flow because checkLoginAndComment parses it
                    // with Long.parseLong.
                    if (TextUtils.isEmpty(bid)) {
                        Log.e(TAG, "bid is null");
                        return;
                    }
                    RdmServiceHelper.stat("event_XF133", getExtraMap());
                    checkLoginAndComment();
                }
            });
        }
    }

    /**
     * A logged-out user gets the comment detail jump stored as the activity's next login task,
     * then login starts; a logged-in user jumps at once. The argument before
     * getJumpActivityParameter is true here but false in the body taps. The source activity is
     * cast to ReaderBaseActivity.
     */
    private void checkLoginAndComment() {
        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            ((ReaderBaseActivity) getEvnetListener().getFromActivity()).setLoginNextTask(new IntTask() {
                @Override
                public void doTask(int communicationType) {
                    // Runs whatever communicationType the login reports, unlike the agree flow,
                    // which acts only on 1.
                    ReaderJumpUtil.goToCommentDetail(getEvnetListener().getFromActivity(), Long.parseLong(bid), commentId, getCommentType(), null, 0, 10, false, 0, true, true, getJumpActivityParameter());
                }
            });
            ((ReaderBaseActivity) getEvnetListener().getFromActivity()).startLogin();
        } else {
            ReaderJumpUtil.goToCommentDetail(getEvnetListener().getFromActivity(), Long.parseLong(bid), commentId, getCommentType(), null, 0, 10, false, 0, true, true, getJumpActivityParameter());
        }
    }

    /**
     * Checks the network first, then login. After login the like is applied only when
     * communicationType is 1, and on the activity's UI thread because doAgreeOnMainThread changes
     * views.
     */
    private void checkLoginAndAgree() {
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            ReaderToast.makeCharText(getEvnetListener().getFromActivity(), getResourceString(R.string.network_error_tip), Toast.LENGTH_LONG).show();
            return;
        }

        if (!ServiceLocator.getService(LoginService.class).isLogin()) {
            ((ReaderBaseActivity) getEvnetListener().getFromActivity()).setLoginNextTask(new IntTask() {
                @Override
                public void doTask(int communicationType) {
                    if (communicationType == 1) {
                        getEvnetListener().getFromActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doAgreeOnMainThread();
                            }
                        });
                    }
                }
            });
            ((ReaderBaseActivity) getEvnetListener().getFromActivity()).startLogin();
        } else {
            doAgreeOnMainThread();
        }
    }

    /**
     * Needs a non-empty bid and a status that is not yet agreed; a second tap only shows the
     * already-agreed toast. Otherwise the count and selected style change before the request; for
     * example, an agree of 0 (default text) becomes 1.
     */
    private void doAgreeOnMainThread() {
        if (TextUtils.isEmpty(bid)) {
            Log.e(TAG, "bid is null");
            return;
        }

        if (agreeStatus == STATUS_AGREE) {
            ReaderToast.makeCharText(getEvnetListener().getFromActivity(), getResourceString(R.string.already_agreed_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        agreeStatus = STATUS_AGREE;
        agree++;
        agreeCountTv.setText(agree <= 0 ? BaseApplication.getInstance().getResources().getString(R.string.agree_default_text) : "" + TextFormatter.formatCompactCount(agree));
        agreeCountTv.setTextColor(CommonUtility.getColor(R.color.agree_selected_color));
        Drawable drawable = getEvnetListener().getFromActivity().getResources().getDrawable(R.drawable.agree_icon_selected);
        drawable.setBounds(0, 0, (int) getEvnetListener().getFromActivity().getResources().getDimension(R.dimen.agree_icon_size), (int) getEvnetListener().getFromActivity().getResources().getDimension(R.dimen.agree_icon_size));
        agreeCountTv.setCompoundDrawables(drawable, null, null, null);
        // optimistic update; rolled back if the request fails
        TaskScheduler.getInstance().addTask(new ParaiseTask(new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                Log.d(TAG, "onConnectionError " + e);
                // The revert is posted to the main looper because it changes views.
                new Handler(Looper.getMainLooper()).post(() -> {
                    doUnAgreeOnMainThread();
                });
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String str, long j) {
                try {
                    if (!TextUtils.isEmpty(str)) {
                        JSONObject jSONObject = new JSONObject(str);
                        int optInt = jSONObject.optInt("code");
                        // Codes 0 and 1 keep the like; any other code, an empty body or unparsable
                        // JSON reverts it. For example, code 2 brings a count of 6 back to 5.
                        if (optInt != 0 && optInt != 1) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                doUnAgreeOnMainThread();
                            });
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            doUnAgreeOnMainThread();
                        });
                    }
                } catch (JSONException e) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        doUnAgreeOnMainThread();
                    });
                    e.printStackTrace();
                }
            }

        }, Long.parseLong(bid), commentId, getCommentType()));
    }

    /**
     * Undoes doAgreeOnMainThread: status goes back to not agreed, the count drops by one and the
     * normal icon and color return. It has no guard, so it relies on being posted only after a
     * like has been applied.
     */
    private void doUnAgreeOnMainThread() {
        agreeStatus = STATUS_UNAGREE;
        agree--;
        agreeCountTv.setText(agree <= 0 ? BaseApplication.getInstance().getResources().getString(R.string.agree_default_text) : "" + TextFormatter.formatCompactCount(agree));
        Drawable drawable = getEvnetListener().getFromActivity().getResources().getDrawable(R.drawable.agree_icon_normal);
        drawable.setBounds(0, 0, (int) getEvnetListener().getFromActivity().getResources().getDimension(R.dimen.agree_icon_size), (int) getEvnetListener().getFromActivity().getResources().getDimension(R.dimen.agree_icon_size));
        agreeCountTv.setCompoundDrawables(drawable, null, null, null);
        agreeCountTv.setTextColor(getEvnetListener().getFromActivity().getResources().getColor(R.color.agree_normal_color));
    }

    /**
     * The result is passed as the comment type to comment detail and to ParaiseTask.
     */
    private int getCommentType() {
        if (fromBookType) {
            return 0;
        }
        return 4;
    }

    /**
     * Adds the origin code to a fresh extra map for click stats.
     */
    private Map<String, String> getExtraMapForOriginClick(String origin) {
        Map<String, String> map = getExtraMap();
        map.put("origin", origin);
        return map;
    }

    /**
     * Origin for the exposure stat: "2" for an area card, "0" when the book has a Mark on the
     * shelf, "1" otherwise.
     */
    private Map<String, String> getExtraMapForOrigin() {
        Map<String, String> map = getExtraMap();
        if (CARD_TYPE_AREA.equals(cardType)) {
            map.put("origin", "2");
        } else if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMark(bid) != null) {
            map.put("origin", "0");
        } else {
            map.put("origin", "1");
        }
        return map;
    }

    /**
     * A new map is built on each call, so origin keys added by callers never carry over between
     * stats. Counts and flags are sent as strings.
     */
    private Map<String, String> getExtraMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", commentId);
        map.put("from", recType);
        map.put("isEssence", "" + better);
        map.put("isAuthor", "" + authorTag);
        map.put("isHot", "" + hot);
        return map;
    }

    @Override
    public boolean isFirstCard() {
        return isFirstCard;
    }

    /**
     * Updates the flag and, once the views exist, toggles only the entrance and divider. Before
     * initView the entrance is null, so only the flag changes and initView applies it later.
     */
    @Override
    public void setFirstCard(boolean isFirstCard) {
        Log.d(TAG, "setFirstCard index" + index);
        Log.d(TAG, isFirstCard ? "true" : "false");
        Log.d(TAG, "setFirstCard---------------------------------------");
        this.isFirstCard = isFirstCard;
        if (isFirstCard) {
            if (bookCommentSquareEntrance != null) {
                bookCommentSquareEntrance.setVisibility(View.VISIBLE);
                CardLayoutUtil.setDividerVisible(divider, false);
            }
        } else {
            if (bookCommentSquareEntrance != null) {
                bookCommentSquareEntrance.setVisibility(View.GONE);
                CardLayoutUtil.setDividerVisible(divider, true);
            }
        }
    }

    /**
     * The layout id comes from CardLayoutUtil rather than a resource fixed in this class.
     */
    @Override
    public int getResLayoutId() {
        return CardLayoutUtil.getLayoutId();
    }

    /**
     * Each extra uses -1 for "absent", so only extras actually present change state. For example,
     * an agree extra of 12 sets agree to 12 and shows its compact form, while 0 shows the default
     * text. An agreestatus extra of -1 cannot be told apart from absent, so it leaves the status
     * as it was. The database is always updated afterwards.
     */
    @Override
    public void refreshCard(Intent intent) {
        int agree = intent.getIntExtra("operation_comment_action_edit_agree", -1);
        if (agree != -1) {
            this.agree = intent.getIntExtra("operation_comment_action_edit_agree", -1);
            if (agreeCountTv != null) {
                agreeCountTv.setText(agree <= 0 ? getResourceString(R.string.agree_default_text) : "" + TextFormatter.formatCompactCount(this.agree));
            }
        }

        int reply = intent.getIntExtra("operation_comment_action_edit_reply", -1);
        if (reply != -1) {
            replyCount = intent.getIntExtra("operation_comment_action_edit_reply", -1);
            if (commentCountTv != null) {
                commentCountTv.setText(reply <= 0 ? getResourceString(R.string.reply_default_text) : "" + TextFormatter.formatCompactCount(replyCount));
            }
        }

        int agreeStatus = intent.getIntExtra("operation_comment_action_edit_agreestatus", -1);
        if (agreeStatus != -1) {
            this.agreeStatus = intent.getIntExtra("operation_comment_action_edit_agreestatus", -1);
            refreshAgreeStatus();
        }
        updateDatabase();
    }

    /**
     * A status of 0 gets the selected icon and color; every other value gets the normal ones. Both
     * icons are sized to agree_icon_size.
     */
    private void refreshAgreeStatus() {
        Resources res = getEvnetListener().getFromActivity().getResources();
        int size = (int) res.getDimension(R.dimen.agree_icon_size);
        if (agreeStatus == STATUS_AGREE) {
            Drawable drawable = res.getDrawable(R.drawable.agree_icon_selected);
            drawable.setBounds(0, 0, size, size);
            agreeCountTv.setCompoundDrawables(drawable, null, null, null);
            agreeCountTv.setTextColor(res.getColor(R.color.agree_selected_color));
        } else {
            Drawable drawable = res.getDrawable(R.drawable.agree_icon_normal);
            drawable.setBounds(0, 0, size, size);
            agreeCountTv.setCompoundDrawables(drawable, null, null, null);
            agreeCountTv.setTextColor(res.getColor(R.color.agree_normal_color));
        }
    }

    /**
     * Parses the stored card JSON again, overwrites replycount, agree and agreestatus inside
     * commentInfo, and writes the whole object back at getDBIndex. If the content does not parse,
     * jsonObject stays null and nothing is written.
     */
    private void updateDatabase() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mFeedData.content);
            JSONObject commentInfo = jsonObject.optJSONObject("commentInfo");
            commentInfo.put("replycount", replyCount);
            commentInfo.put("agree", agree);
            commentInfo.put("agreestatus", agreeStatus);
            Log.d(TAG, commentInfo.toString());
            Log.d(TAG, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            DiscoveryDBManager.getInstance().updateContent(getDBIndex(), jsonObject.toString());
        }
    }

    /**
     * Builds a new parameter with target id 30002 for each comment detail jump.
     */
    private JumpActivityParameter getJumpActivityParameter() {
        return new JumpActivityParameter().setTargetId(30002);
    }
}
