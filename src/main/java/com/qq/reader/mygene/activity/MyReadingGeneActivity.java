/*
 * Shows the signed-in user's reading profile: up to ten sized category bubbles, a list of tagged
 * book entries, and, on some channels, four summary stats. Gene data is first taken from
 * GeneManager's cache and drawn through message 241, then reloaded on a worker thread.
 * GeneDataCallback stores the loaded result in geneData and posts 241 again, so refreshUi redraws
 * from it. A local broadcast, or message 242 (which onCreate hands to loginWithTask when nobody is
 * signed in), triggers another load. An OK result from the feed preference screen (request 255)
 * redraws from cached data and makes the page report RESULT_OK to its caller on exit.
 */
package com.qq.reader.mygene.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.share.export.ShareService;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.CoverImageOptions;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.module.bookstore.qnative.model.TitlerControlModel;
import com.qq.reader.mygene.widget.CustomScrollView;
import com.qq.reader.mygene.widget.ReadingGeneView;
import com.qq.reader.mygene.widget.RoundRelativeLayout;
import com.qq.reader.profilemodule.R;
import com.qq.reader.ServiceLocator;
import com.qq.reader.widget.BaseTagView;
import com.qq.reader.widget.ReaderTextView;
import com.qq.reader.widget.StateChangeTitler;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import account.AccountUtils;
import gene.GeneManager;
import gene.GeneTracker;
import model.AccountInfo;
import share.ShareDialogParams;
import com.bumptech.glide.signature.MediaStoreSignature;
import reader.util.PairStore;

@Route(path = "/profilemodule/readingGene")
public class MyReadingGeneActivity extends ReaderBaseActivity implements View.OnClickListener
{

    public RoundRelativeLayout backgroundLayer;
    public RoundRelativeLayout bubbleContainer;
    public LinearLayout        tagContainer;
    public TextView            feedPreferenceButton;
    public LinearLayout        shareLayout;
    public CustomScrollView    scrollView;
    public ImageView           avatarView;
    public TextView            firstStatView;
    public TextView            secondStatView;
    public TextView            thirdStatView;
    public TextView            fourthStatView;
    public StateChangeTitler   titler;
    /**
     * Latest gene data. It is null until the cache or a load supplies it, and every render method
     * checks for null before reading it. It is replaced by setGeneData from the load callback and
     * by onActivityResult.
     */
    public AccountInfo         geneData;
    /**
     * Slot offsets in pixels, parsed from R.array.a by loadBubblePositions. Index i is where
     * bubble or placeholder i goes, so the array needs at least six entries, and ten when ten
     * bubbles arrive.
     */
    public final ArrayList<Point> bubblePositions = new ArrayList<>();
    public final boolean              autoRefresh = true;
    public       boolean              reloadOnResume = false;
    /**
     * Tracks which titler style is showing. The titler's state listener keeps it current, so
     * onResume can pick a matching status bar mode.
     */
    public boolean isDefaultStyle = true;

    /**
     * Refetches gene data when the post-update action arrives. It is registered in onCreate and
     * unregistered in onDestroy, so it only fires while this page exists.
     */
    public final BroadcastReceiver postUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
            {
                return;
            }
            if ("broadcast.action.gene.post.update".equals(action))
            {
                fetchDataAsync();
            }
        }
    };

    /**
     * Result handed to setResult on back or close. It stays RESULT_CANCELED unless the feed
     * preference screen returns RESULT_OK.
     */
    public int resultCode = Activity.RESULT_CANCELED;

    /**
     * Builds share parameters with share type 11 and the given fields, then opens the share dialog
     * through ShareService. Both callers pass null for ext.
     */
    public void shareGene(String url, String title, String content, String picUrl, String ext)
    {
        ShareDialogParams params = new ShareDialogParams.ShareInfoBuilder()
                .setUrl(url)
                .setTitle(title)
                .setSummary(content)
                .setImageUrl(picUrl)
                .setExtra(ext)
                .setShareType(11)
                .setImageUrl(picUrl)
                .build();
        ServiceLocator.getService(ShareService.class).showShareDialog(this, params);
    }

    @Override
    public boolean handleMessageImp(Message msg)
    {
        // Message 241 redraws from geneData and 242 starts a fresh load; both are consumed, and
        // any other code goes to the base class.
        switch (msg.what)
        {
            case 241:
                refreshUi();
                return true;
            case 242:
                fetchDataAsync();
                return true;
            default:
                return super.handleMessageImp(msg);
        }
    }

    /**
     * Looks up every view the render methods use, so it must run after setContentView and before
     * any refreshUi. It also builds the decorations and bubble slots and configures the titler.
     */
    public final void init()
    {
        firstStatView = findViewById(R.id.c4);
        secondStatView = findViewById(R.id.t4);
        thirdStatView = findViewById(R.id.W4);
        fourthStatView = findViewById(R.id.v4);
        tagContainer = findViewById(R.id.g);
        avatarView = findViewById(R.id.r1);
        backgroundLayer = findViewById(R.id.X0);
        bubbleContainer = findViewById(R.id.W0);

        feedPreferenceButton = findViewById(R.id.Y);
        feedPreferenceButton.setOnClickListener(this);
        feedPreferenceButton.setVisibility(View.VISIBLE);
        shareLayout = findViewById(R.id.S1);
        shareLayout.setOnClickListener(this);
        scrollView = findViewById(R.id.g3);
        scrollView.setSmoothScrollingEnabled(true);
        // On these channels the titler follows the scroll offset. The listener reads titler only
        // when a scroll happens, so assigning titler later in this method is enough.
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
            scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener()
            {
                @Override
                public void onScrolled(int l, int t, int oldL, int oldT)
                {
                    MyReadingGeneActivity.this.titler.updateScrollY(t);
                }
            });
        }

        // On the same channels, pushes the heading below the status bar, plus dimension c and 10
        // dp.
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
            TextView reading_gene = findViewById(R.id.B4);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) reading_gene.getLayoutParams();
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.c)
                    + DisplayUtils.dpToPx(this, 10.0F) + AppConstant.statusBarHeight;
            reading_gene.setLayoutParams(lp);
        }

        // Decorations and slot positions are set up here, before any refreshUi call reads
        // bubblePositions.
        initDecorations();
        loadBubblePositions();
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        getReaderActionBar().setTitle(R.string.h1);
        titler = findViewById(R.id.R3);
        // Titler height covers the status bar plus the base toolbar dimension.
        int topMargin = AppConstant.statusBarHeight + (int) getResources().getDimension(com.qq.reader.baseui.R.dimen.G);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topMargin);
        titler.setLayoutParams(layoutParams);
        TitlerControlModel titlerControlModel = new TitlerControlModel(TitlerControlModel.POSITION_Y_MODE, 0, 32);
        titler.setConTrollerModel(titlerControlModel);
        // Style changes are mirrored into isDefaultStyle for onResume.
        titler.setStateChangeListener(new StateChangeTitler.StateChangeListener()
        {
            @Override
            public void onChangeToDefault()
            {
                titler.setDefaultStyle();
                isDefaultStyle = true;
            }

            @Override
            public void onChangeToScrolled()
            {
                titler.setScrolledStyle();
                isDefaultStyle = false;
            }
        });
        titler.setDefaultStyle();
    }

    public final void renderTags()
    {
        // With no data or an empty tag list, the whole tag section is hidden instead of left
        // empty.
        if (geneData == null || geneData.tags == null || geneData.tags.size() <= 0) {
            findViewById(R.id.L1).setVisibility(View.GONE);
            return ;
        }

        findViewById(R.id.L1).setVisibility(View.VISIBLE);
        List<AccountInfo.Item> tagsList = geneData.tags;
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        tagContainer.removeAllViews();
        for (int i = 0; i < tagsList.size(); i++)
        {
            AccountInfo.Item mData = tagsList.get(i);
            View itemView = View.inflate(this, R.layout.V, null);
            TextView mTittle = itemView.findViewById(R.id.h4);
            TextView mDesc = itemView.findViewById(R.id.s4);
            TextView tagFlag = (ReaderTextView) itemView.findViewById(R.id.V3);
            ImageView tagImg = itemView.findViewById(R.id.p1);

            mTittle.setText("《" + mData.name + "》");
            mDesc.setText(mData.description);
            // Only the first three rows get a tag color. Row 0 gets color 4 only when the channel
            // check passes, which also drops its q1 background; row 1 gets color 1 and row 2 gets
            // color 8. Later rows keep the view's default.
            if (tagFlag instanceof BaseTagView) {
                if (i == 0 && ChannelChecker.isOppo()) {
                    if (ChannelChecker.isOppo()) {
                        itemView.findViewById(R.id.q1).setBackground(null);
                    }
                    ((BaseTagView) tagFlag).setTagColor(4);
                } else if (i == 1) {
                    ((BaseTagView) tagFlag).setTagColor(1);
                } else if (i == 2) {
                    ((BaseTagView) tagFlag).setTagColor(8);
                }
            }
            tagFlag.setText(mData.label);
            TextView tagData = itemView.findViewById(R.id.l4);
            tagData.setText(mData.value);
            tagContainer.addView(itemView);
            // Style 0 picks drawable e0; any other value, including unknown ones, picks f0.
            if (mData.style == 0)
            {
                tagImg.setImageResource(R.drawable.e0);
            }
            else
            {
                tagImg.setImageResource(R.drawable.f0);
            }
        }
    }

    /**
     * Loads the avatar, then rebuilds all bubbles from scratch so a redraw never keeps old ones.
     */
    public final void renderBubbles()
    {
        ImageLoader2.loadImage(this, AccountUtils.getLoginAvatar(), avatarView, buildImageOptions());
        bubbleContainer.removeAllViews();

        List<AccountInfo.Bubble> bubbleList = geneData != null ? geneData.bubbles : null;
        if (bubbleList != null)
        {
            int count = bubbleList.size();
            // At most ten bubbles are drawn, even when the list is longer.
            if (count > 10)
            {
                count = 10;
            }
            for (int i = 0; i < count; i++)
            {
                AccountInfo.Bubble data = bubbleList.get(i);
                // A null entry is skipped but still uses up its slot index and counts toward
                // count. It therefore leaves a gap rather than shifting later bubbles.
                if (data != null)
                {
                    // Bubble diameter grows with value; see bubbleSize for the worked numbers.
                    int size = bubbleSize(data.value);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
                    layoutParams.leftMargin = bubblePositions.get(i).x;
                    layoutParams.topMargin = bubblePositions.get(i).y;
                    ReadingGeneView itemView = new ReadingGeneView(this);
                    itemView.setLayoutParams(layoutParams);

                    // The literal text "null" is treated like a missing category, falling back to
                    // a lookup by categoryId.
                    if (!TextUtils.isEmpty(data.category) && !"null".equals(data.category)) {
                        itemView.setCategory(data.category);
                    } else {
                        itemView.setCategoryById(String.valueOf(data.categoryId));
                    }
                    itemView.setPercent(String.valueOf(data.value));
                    itemView.setIconByCategoryId(String.valueOf(data.categoryId), size, size);
                    bubbleContainer.addView(itemView);
                }
            }
            // When fewer than six slots were used, placeholders fill the rest from the next free
            // index. For example, 4 entries give placeholders in slots 4 and 5.
            if (count < 6)
            {
                fillEmptyBubbles(count);
            }
        }
        else
        {
            // A missing bubble list yields six placeholders.
            fillEmptyBubbles(0);
        }
    }

    /**
     * Called from refreshUi only on the flagged channels.
     */
    public final void bindStats()
    {
        TextView label1 = findViewById(R.id.d4);
        TextView label2 = findViewById(R.id.u4);
        TextView label3 = findViewById(R.id.X4);
        TextView label4 = findViewById(R.id.w4);

        // Without a summary, the values show dashes and the labels go blank, so an earlier summary
        // does not stay on screen.
        if (geneData != null && geneData.summary != null)
        {
            AccountInfo.Summary summary = geneData.summary;
            firstStatView.setText(summary.firstStat);
            secondStatView.setText(summary.secondStat);
            thirdStatView.setText(summary.thirdStat);
            fourthStatView.setText(summary.fourthStat);
            label1.setText(R.string.x0);
            label2.setText(R.string.Z);
            label3.setText(R.string.L2);
            label4.setText(R.string.L2);
        }
        else
        {
            firstStatView.setText("--");
            secondStatView.setText("--");
            thirdStatView.setText("--");
            fourthStatView.setText("--");
            label1.setText("");
            label2.setText("");
            label3.setText("");
            label4.setText("");
        }
    }

    /**
     * Blanks the percent text on every bubble, placeholders included, before the next redraw.
     */
    public final void resetPercents()
    {
        int childCount = bubbleContainer.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = bubbleContainer.getChildAt(i);
            if (child instanceof ReadingGeneView)
            {
                ((ReadingGeneView) child).setPercent("");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 255 is the feed preference screen started by openFeedPreference. An OK there
        // marks this page's own result as OK, then redraws from GeneManager's cached info without
        // starting a new load.
        if (requestCode == 255 && resultCode == Activity.RESULT_OK)
        {
            this.resultCode = Activity.RESULT_OK;
            resetPercents();
            geneData = GeneManager.getInstance().getGeneInfo();
            refreshUi();
        }
        else if (requestCode == 4098 && resultCode != Activity.RESULT_OK)
        {
            finish();
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackEvent()
    {
        // Reports resultCode, so the caller learns whether the preference screen returned OK.
        setResult(resultCode);
        finish();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.Q2)
        {
            setResult(resultCode);
            finish();
            return;
        }
        else if (id == R.id.Y)
        {
            openFeedPreference();
            return;
        }
        else if (id == R.id.S1 && geneData != null && geneData.shareInfo != null)
        {
            String shareUrl = getShareUrl();
            shareGene(shareUrl,
                    geneData.shareInfo.title,
                    geneData.shareInfo.description,
                    geneData.shareInfo.imageUrl, null);
            RdmServiceHelper.stat("event_XE026", null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.B);
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast.action.gene.post.update");
        // Pairs with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(postUpdateReceiver, filter);

        // Cached info gives the first draw something to show before the load returns. It may be
        // null, which the render methods handle.
        geneData = GeneManager.getInstance().getGeneInfo();
        GeneTracker.getInstance().reset(null);
        // init must follow setContentView because it looks up views in the inflated layout.
        init();

        // When signed out, nothing is drawn or loaded here. loginWithTask gets 242, the code that
        // handleMessageImp turns into a load.
        if (!ServiceLocator.getService(LoginService.class).isLogin())
        {
            loginWithTask(242);
            return ;
        }
        // The first draw is queued before the load starts, so cached data appears first and is
        // replaced when the callback posts 241 again.
        scheduleRefresh();
        fetchDataAsync();

        RdmServiceHelper.stat("event_XE024", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Log.i("Menu", "onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.a, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(postUpdateReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.T3)
        {
            // The item is consumed even when there is nothing to share.
            if (geneData != null && geneData.shareInfo != null)
            {
                String shareUrl = getShareUrl();
                shareGene(shareUrl,
                        geneData.shareInfo.title,
                        geneData.shareInfo.description,
                        geneData.shareInfo.imageUrl, null);
                RdmServiceHelper.stat("event_XE026", null);
            }
            return true;
        }
        if (id == R.id.S3)
        {
            openFeedPreference();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only mode 0 reapplies the status bar style, matching the titler state saved in
        // isDefaultStyle.
        if (getImmerseMode() == 0) {
            ScreenModeUtils.applyStatusBarMode(this, this.isDefaultStyle);
        }
    }

    /**
     * Starts the preference screen with request code 255, the code that onActivityResult watches
     * for.
     */
    public final void openFeedPreference()
    {
        Intent intent = new Intent();
        intent.setClass(this, MyFeedPreferenceActivity.class);
        PairStore.set(R.anim.b, R.anim.d);
        RdmServiceHelper.stat("event_XE025", null);
        startActivityForResult(intent, 255);
    }

    public final void initDecorations()
    {
        // Three background rings at 142, 214 and 300 dp, each converted by dpToPx and paired by
        // index with a drawable.
        int[] sizes = {142, 214, 300};
        int[] drawables = {
                R.drawable.a0,
                R.drawable.b0,
                R.drawable.c0
        };
        for (int i = 0; i < sizes.length; i++)
        {
            ImageView img = new ImageView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    dpToPx(sizes[i]),
                    dpToPx(sizes[i]));
            img.setLayoutParams(lp);
            img.setBackgroundResource(drawables[i]);
            backgroundLayer.addView(img);
        }
        // Each entry of R.array.b is an "x,y" pair in dp. For example, "12,40" becomes margins
        // dpToPx(12) and dpToPx(40); a malformed entry makes parseInt throw.
        String[] dots = getResources().getStringArray(R.array.b);
        for (int i = 0; i < dots.length; i++)
        {
            String[] parts = dots[i].split(",");
            int left = dpToPx(Integer.parseInt(parts[0]));
            int top = dpToPx(Integer.parseInt(parts[1]));

            View dot = new ImageView(this);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = left;
            params.topMargin = top;

            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.d0);

            backgroundLayer.addView(dot);
        }
    }

    /**
     * Converts dp to pixels, then scales by the integer resource R.integer.a over ten and
     * truncates to int. For example, with density 2 and a resource value of 10, 45 dp gives 90 px;
     * a value of 12 gives 108 px.
     */
    public int dpToPx(float dps)
    {
        int scale = getResources().getInteger(R.integer.a);
        float base = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dps,
                getResources().getDisplayMetrics());
        return (int) (base * scale / 10f);
    }

    public final void loadBubblePositions()
    {
        // Clearing first means a second call replaces the slots instead of appending to them.
        bubblePositions.clear();
        String[] positions = getResources().getStringArray(R.array.a);
        for (int i = 0; i < positions.length; i++)
        {
            String[] parts = positions[i].split(",");
            Point point = new Point();
            point.x = dpToPx(Integer.parseInt(parts[0]));
            point.y = dpToPx(Integer.parseInt(parts[1]));
            bubblePositions.add(point);
        }
    }

    /**
     * Maps value to a diameter of 45 dp plus value percent of 45, using integer division before
     * conversion. So 0 gives 45 dp, 50 gives 45 + 22 = 67 dp, and 100 gives 90 dp.
     */
    public final int bubbleSize(int value)
    {
        int baseValue = 45;
        int sizeValue = baseValue + (value * baseValue) / 100;
        return dpToPx(sizeValue);
    }

    /**
     * Avatar options: a 1000-pixel corner radius rounds the corners as far as the image allows,
     * and the placeholder doubles as the error image. The signature built from
     * CoverImageOptions.imageKeyTime changes Glide's cache key whenever that value changes.
     */
    public RequestOptions buildImageOptions()
    {
        new RequestOptions();
        BaseRequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(1000, 0));
        int placeholder = R.drawable.U;
        return ((RequestOptions) options.placeholder(placeholder))
                .error(placeholder)
                .signature(new MediaStoreSignature("image/jpeg", CoverImageOptions.imageKeyTime, 0));
    }

    /**
     * Redraw order is bubbles, then stats on the flagged channels, then tags; each step reads
     * geneData and tolerates null.
     */
    public final void refreshUi()
    {
        renderBubbles();
        if (ChannelChecker.isOppo() || ChannelChecker.isVivo()) {
            bindStats();
        }
        renderTags();
    }

    /**
     * Adds placeholders at a fixed size in slots filledCount through 5; nothing is added when
     * filledCount is 6 or more. Tapping a placeholder's icon opens the feed preference screen.
     */
    public final void fillEmptyBubbles(int filledCount)
    {
        for (int i = filledCount; i < 6; i++)
        {
            Resources resources = getResources();
            int size = resources.getDimensionPixelOffset(R.dimen.i);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(size, size);
            params.leftMargin = bubblePositions.get(i).x;
            params.topMargin = bubblePositions.get(i).y;
            ReadingGeneView itemView = new ReadingGeneView(this);
            itemView.setLayoutParams(params);

            itemView.setIcon(R.drawable.b);
            itemView.setCategory(null);
            itemView.setPercent(null);
            itemView.showEmptyState();
            itemView.setIconOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openFeedPreference();
                }
            });
            bubbleContainer.addView(itemView);
        }
    }

    /**
     * Each call starts a new thread with no guard against overlap. Every completed load calls
     * setGeneData and posts 241, so a later result overwrites an earlier one.
     */
    public final void fetchDataAsync()
    {
        new Thread(this::requestGeneData).start();
    }

    public static StateChangeTitler getTitler(MyReadingGeneActivity activity)
    {
        return activity.titler;
    }

    /**
     * Lets GeneDataCallback store loaded data before it posts message 241.
     */
    public static void setGeneData(MyReadingGeneActivity activity, AccountInfo data)
    {
        activity.geneData = data;
    }

    public static void requestRefresh(MyReadingGeneActivity activity)
    {
        activity.fetchDataAsync();
    }

    public static void startFeedPreference(MyReadingGeneActivity activity)
    {
        activity.openFeedPreference();
    }

    /**
     * Used by GeneDataCallback to post message 241 through this activity's handler.
     */
    public static WeakHandler getActivityHandler(MyReadingGeneActivity activity)
    {
        return activity.mHandler;
    }

    /**
     * Reads geneData.shareInfo directly, so callers must confirm it is set first, as both share
     * paths do.
     */
    public String getShareUrl() {
        return StringConstants.shareHost
                + "readGeneShareV2.html?tf=1&qqid="
                + geneData.shareInfo.userId;
    }

    /**
     * Queues message 241 with zero delay instead of calling refreshUi directly, so the first draw
     * goes through the same handler path as later loads.
     */
    public final void scheduleRefresh()
    {
        long delay = 0;

        Message message = mHandler.obtainMessage(241);
        mHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Runs on the thread from fetchDataAsync. The callback carries this activity, so results land
     * in geneData.
     */
    private void requestGeneData()
    {
        GeneManager.getInstance().requestGeneInfo(new GeneDataCallback(this));
    }

    /**
     * Returns 1 when the channel check here passes and 0 otherwise; onResume reapplies the status
     * bar mode only for 0.
     */
    @Override
    public int getImmerseMode() {
        return ChannelChecker.isHonorOrHuawei() ? 1 : 0;
    }
}
