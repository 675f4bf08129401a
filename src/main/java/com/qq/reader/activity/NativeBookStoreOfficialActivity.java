/*
 * Shows an official account's topics as a second-level book-store page, with a header listing the
 * account's icon, title, intro and topic count. Setup happens in stages. onCreate builds the
 * titler. Message 10005001 inflates the list header and attaches the scroll listener, and
 * headerAdded makes this happen only once. Message 10005002 fills the header from the current
 * TopicOfficialPage's info card, so it relies on 10005001 having run first. When the list scrolls,
 * the titler's title is shown only once the header row leaves the top. Honor and Huawei also turn
 * off pull-to-refresh.
 */
package com.qq.reader.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;
import com.qq.reader.module.bookstore.qnative.model.TitlerControlModel;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.impl.TopicOfficialPage;
import com.qq.reader.module.discovery.card.TopicOfficalInfoCard;
import com.qq.reader.module.discovery.data.TopicVotePKData;
import com.qq.reader.view.pullupdownlist.XListView;
import com.qq.reader.widget.StateChangeTitler;

@Route(path = "/bookStoreV2/official")
public class NativeBookStoreOfficialActivity extends NativeBookStoreTwoLevelActivity {
    /**
     * titler is set in initTitler; headerView and listView are set in initHeaderView. All of them
     * stay null until those methods run.
     */
    public StateChangeTitler titler;
    public View headerView;
    public boolean headerAdded = false;
    public XListView listView;

    public final void initHeaderView() {
        // The header is inflated with no parent because addHeaderView attaches it to the list,
        // which puts it at list position 0.
        this.headerView = LayoutInflater.from(this).inflate(R.layout.official_topic_header, null);
        // The current fragment must be a NativePageFragmentforOther, or this cast fails.
        this.listView = ((NativePageFragmentforOther) getCurrentFragment()).getListView();
        this.listView.addHeaderView(this.headerView);
        if (ChannelChecker.isHonorOrHuawei()) {
            ((NativePageFragmentforOther) getCurrentFragment()).getRefreshView().setPullToRefreshEnabled(false);
        }
    }

    public final void initTitler() {
        TitlerControlModel titlerControlModel = new TitlerControlModel(TitlerControlModel.POSITION_MODE, 0, 0);
        this.titler = findViewById(R.id.state_change_titler);
        this.titler.setConTrollerModel(titlerControlModel);
        // The title starts hidden; the scroll listener turns it on and off later.
        this.titler.getTitle().setVisibility(View.GONE);
        this.titler.setStateChangeListener(new StateChangeTitler.StateChangeListener() {
            @Override
            public void onChangeToDefault() {
            }

            @Override
            public void onChangeToScrolled() {
                // Only the change to the scrolled state restyles the titler; going back to the
                // default state does nothing here.
                NativeBookStoreOfficialActivity.getTitler(NativeBookStoreOfficialActivity.this).setScrolledStyle();
            }
        });
    }

    public final void updateTopicInfo() {
        NativeBasePage nativeBasePage = this.currentPage;
        // Nothing happens unless the current page is a TopicOfficialPage whose info card has
        // office data. Otherwise the header keeps its inflated defaults.
        if (nativeBasePage != null && (nativeBasePage instanceof TopicOfficialPage)) {
            TopicOfficalInfoCard officialInfoCard = ((TopicOfficialPage) nativeBasePage).getOfficialInfoCard();
            if (officialInfoCard != null && officialInfoCard.getmTopVotePkOfficeInfoData() != null) {
                // The header views are looked up through headerView, so initHeaderView must
                // already have run.
                ImageView imageView = this.headerView.findViewById(R.id.official_icon);
                TextView textView = this.headerView.findViewById(R.id.official_title);
                TextView textView2 = this.headerView.findViewById(R.id.official_intro);
                ViewGroup viewGroup = this.headerView.findViewById(R.id.topic_list_header);
                // The "more" link is hidden, and the header title gets a fixed label.
                viewGroup.findViewById(R.id.topic_list_header_more).setVisibility(View.GONE);
                ((TextView) viewGroup.findViewById(R.id.topic_list_header_title)).setText("他发表的全部话题");
                TextView textView3 = viewGroup.findViewById(R.id.topic_list_header_count);
                textView3.setVisibility(View.VISIBLE);
                TopicVotePKData.TopVotePkOfficeInfoData topVotePkOfficeInfoData = officialInfoCard.getmTopVotePkOfficeInfoData();
                // Each field is applied only when it is non-empty, so an empty icon, title or
                // intro keeps the layout's default.
                if (!TextUtils.isEmpty(topVotePkOfficeInfoData.getIcon())) {
                    ImageLoader2.loadImage(this, topVotePkOfficeInfoData.getIcon(), imageView, ImageLoader2.getDefaultOptions());
                }
                if (!TextUtils.isEmpty(topVotePkOfficeInfoData.getTitle())) {
                    // The same title fills both the action bar and the header text.
                    getReaderActionBar().setTitle(topVotePkOfficeInfoData.getTitle());
                    textView.setText(topVotePkOfficeInfoData.getTitle());
                }
                if (!TextUtils.isEmpty(topVotePkOfficeInfoData.getIntro())) {
                    textView2.setText(topVotePkOfficeInfoData.getIntro());
                }
                // A count of 3 shows "共3个". A count of zero or less hides the whole list-header
                // group, count included.
                if (officialInfoCard.getCount() > 0) {
                    viewGroup.setVisibility(View.VISIBLE);
                    textView3.setText("共" + officialInfoCard.getCount() + "个");
                } else {
                    viewGroup.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean handleMessageImp(Message message) {
        switch (message.what) {
            case 10005001:
                // The guard stops a repeated 10005001 from adding a second header and another
                // scroll listener.
                if (!this.headerAdded) {
                    initHeaderView();
                    setupScrollListener();
                    this.headerAdded = true;
                }
                // Returning true marks the message as handled, so the base handler never sees it.
                return true;
            case 10005002:
                updateTopicInfo();
                return true;
            default:
                return super.handleMessageImp(message);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The titler is set up after the base onCreate, before any message that uses it.
        initTitler();
    }

    public static StateChangeTitler getTitler(NativeBookStoreOfficialActivity nativeBookStoreOfficialActivity) {
        return nativeBookStoreOfficialActivity.titler;
    }

    public final void setupScrollListener() {
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll is passed to the titler first. The title is then hidden while the
                // first visible item is 0 (the header) and shown from item 1 on; for example, 3
                // shows it.
                NativeBookStoreOfficialActivity.getTitler(NativeBookStoreOfficialActivity.this).onListScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                if (firstVisibleItem == 0) {
                    NativeBookStoreOfficialActivity.getTitler(NativeBookStoreOfficialActivity.this).getTitle().setVisibility(View.GONE);
                } else {
                    NativeBookStoreOfficialActivity.getTitler(NativeBookStoreOfficialActivity.this).getTitle().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_official_topic;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public int getImmerseMode() {
        return 0;
    }
}
