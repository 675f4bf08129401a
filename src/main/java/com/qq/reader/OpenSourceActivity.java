/*
 * Shows a screen listing the third-party libraries used, each with its version and license, under
 * a header row. onCreate builds a fixed list of OpenSourceBean rows and binds it through
 * OpenSourceAdapter, which caches each row's views in a SourceItemViews tag. Tapping a license
 * cell opens its URL through the router's web page route. The action bar background starts
 * transparent and fades as the list scrolls, driven by ViewFader and the shared scrollState.
 * onResume sets the title each time the screen returns.
 */
package com.qq.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.profilemodule.R;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.recyclerview.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import router.Router;
import helpers.FileUtil;
import reader.util.ViewFader;

@Route(path = "/profilemodule/opensource")
public class OpenSourceActivity extends ReaderBaseActivity {
    /**
     * Set to this activity in onCreate; openWebPage navigates with it, so it is null before
     * onCreate runs.
     */
    public Context context;
    public RecyclerView recyclerView;
    public OpenSourceAdapter adapter;
    /**
     * Carried from one scroll event to the next as the state argument of ViewFader.onScrollBy.
     */
    public ViewFader.FadeState scrollState = new ViewFader.FadeState();

    /**
     * One row of the table. As a non-static inner class, each instance keeps a reference to its
     * activity.
     */
    public class OpenSourceBean extends BaseGsonBean {
        // 开源名字
        private String mOpenSourceTitle;
        // 开源版本
        private String mOpenSourceVersion;
        // 开源license
        private String mOpenSourceLicense;

        // license对应的url
        private String mLicenseUrl;

        /**
         * The header row passes an empty URL, so tapping its license cell does nothing.
         */
        public OpenSourceBean(String openSourceTitle, String openSourceVersion,
                              String openSourceLicense, String licenseUrl) {
            mOpenSourceTitle = openSourceTitle;
            mOpenSourceVersion = openSourceVersion;
            mOpenSourceLicense = openSourceLicense;
            mLicenseUrl = licenseUrl;
        }

        public String getmLicenseUrl() {
            return mLicenseUrl;
        }

        public String getmOpenSourceLicense() {
            return mOpenSourceLicense;
        }

        public String getmOpenSourceTitle() {
            return mOpenSourceTitle;
        }

        public String getmOpenSourceVersion() {
            return mOpenSourceVersion;
        }

        public void setmLicenseUrl(String mLicenseUrl) {
            this.mLicenseUrl = mLicenseUrl;
        }

        public void setmOpenSourceLicense(String mOpenSourceLicense) {
            this.mOpenSourceLicense = mOpenSourceLicense;
        }

        public void setmOpenSourceTitle(String mOpenSourceTitle) {
            this.mOpenSourceTitle = mOpenSourceTitle;
        }

        public void setmOpenSourceVersion(String mOpenSourceVersion) {
            this.mOpenSourceVersion = mOpenSourceVersion;
        }
    }

    /**
     * Builds a new list on each call; the first entry is the column header row, and the adapter
     * colors the license cell of position 0 differently.
     */
    public final ArrayList<OpenSourceBean> buildOpenSourceList() {
        ArrayList<OpenSourceBean> openSourceList = new ArrayList<OpenSourceBean>();
        openSourceList.add(new OpenSourceBean("开源软件名", "版本号", "许可证", ""));

        openSourceList.add(new OpenSourceBean("okhttp", "3.11.0",
                "Apache-2.0 License", "https://www.apache.org/licenses/LICENSE-2.0.html"));
        openSourceList.add(new OpenSourceBean("okio", "2.5.0",
                "Apache-2.0 License", "https://www.apache.org/licenses/LICENSE-2.0.html"));
        openSourceList.add(new OpenSourceBean("gson", "2.8.5",
                "Apache-2.0 License", "https://www.apache.org/licenses/LICENSE-2.0.html"));
        openSourceList.add(new OpenSourceBean("lottie", "3.4.4",
                "Apache-2.0 License", "https://www.apache.org/licenses/LICENSE-2.0.html"));
        openSourceList.add(new OpenSourceBean("arouter", "1.3.1",
                "Apache-2.0 License", "https://www.apache.org/licenses/LICENSE-2.0.html"));
        openSourceList.add(new OpenSourceBean("leakcanary", "1.5.4",
                "Apache-2.0 License", "https://www.apache.org/licenses/LICENSE-2.0.html"));
        openSourceList.add(new OpenSourceBean("retrofit", "2.3.0",
                "Apache-2.0 License", "https://www.apache.org/licenses/LICENSE-2.0.html"));
        openSourceList.add(new OpenSourceBean("wire", "2.2.0",
                "Apache-2.0 License", "https://www.apache.org/licenses/LICENSE-2.0.html"));
        openSourceList.add(new OpenSourceBean("glide", "4.8.0",
                "Apache-2.0 License", "https://www.apache.org/licenses/LICENSE-2.0.html"));
        openSourceList.add(new OpenSourceBean("stetho", "1.5.0",
                "MIT License", "https://github.com/facebook/stetho/blob/master/LICENSE"));
        openSourceList.add(new OpenSourceBean("rebound", "0.3.8",
                "BSD License", "https://github.com/facebookarchive/rebound#license"));
        openSourceList.add(new OpenSourceBean("android-gif-drawable", "1.2.18",
                "MIT Licese", "https://github.com/koral--/android-gif-drawable/blob/dev/LICENSE"));
        return openSourceList;
    }

    /**
     * Must run after recyclerView is assigned, as in onCreate. The action bar background starts at
     * alpha 0, and each scroll passes its vertical delta dy to ViewFader with the shared state.
     */
    public final void addScrollListener() {
        if (getReaderActionBar() != null && getReaderActionBar().getBackgroundView() != null) {
            getReaderActionBar().getBackgroundView().setAlpha(0.0F);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ViewFader.onScrollBy(getReaderActionBar().getBackgroundView(), dy, scrollState);
            }
        });
    }

    public class OpenSourceAdapter extends BaseQuickAdapter<OpenSourceBean, BaseViewHolder> {

        /**
         * The layout id 0 given to the base class is not used for inflation here; the real layout
         * comes from getDefItemViewType.
         */
        public OpenSourceAdapter(@Nullable List<OpenSourceBean> data) {
            super(0, data);
        }

        /**
         * Every row returns the same layout id, and that id doubles as the viewType handed to
         * onCreateDefViewHolder.
         */
        @Override
        public int getDefItemViewType(int viewType) {
            return R.layout.item_open_source;
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (mContext != null) {
                // viewType is the layout id from getDefItemViewType, so it is inflated directly;
                // with no context, a null view goes to createBaseViewHolder.
                view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
            }
            return createBaseViewHolder(view);
        }

        @Override
        public void convert(BaseViewHolder holder, int position) {
            // The view holders are cached in the item view's tag, so the three views are looked up
            // once per inflated view and reused when it is recycled.
            SourceItemViews sourceItemViews = (SourceItemViews) holder.itemView.getTag();
            if (sourceItemViews == null) {
                sourceItemViews = new SourceItemViews(holder);
                holder.itemView.setTag(sourceItemViews);
            }
            OpenSourceBean bean = getItem(position);
            SourceItemViews.getTitleView(sourceItemViews).setText(bean.getmOpenSourceTitle());
            SourceItemViews.getVersionView(sourceItemViews).setText(bean.getmOpenSourceVersion());
            SourceItemViews.getLicenseView(sourceItemViews).setText(bean.getmOpenSourceLicense());
            // Only the header row has its license text set to the header color.
            if (position == 0) {
                SourceItemViews.getLicenseView(sourceItemViews)
                        .setTextColor(getResources().getColor(R.color.open_source_header_color));
            }
            // A new listener replaces the old one on every bind, and it captures this position's
            // bean; an empty URL, as in the header row, is ignored.
            SourceItemViews.getLicenseView(sourceItemViews).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开网页
                    if (!TextUtils.isEmpty(bean.getmLicenseUrl())) {
                        openWebPage(bean.getmLicenseUrl());
                    }
                }
            });
        }
    }

    /**
     * Holds the three TextViews of one row, looked up once from the holder; the static getters
     * return the fields unchanged.
     */
    public static class SourceItemViews {
        // 开源软件名
        public TextView titleView;

        // 开源软件版本号
        public TextView versionView;

        // 开源软件版权
        public TextView licenseView;

        public SourceItemViews(BaseViewHolder holder) {
            titleView = holder.getView(R.id.open_source_name);
            versionView = holder.getView(R.id.open_source_version);
            licenseView = holder.getView(R.id.open_source_license);
        }

        public static TextView getLicenseView(SourceItemViews sourceItemViews) {
            return sourceItemViews.licenseView;
        }

        public static TextView getTitleView(SourceItemViews sourceItemViews) {
            return sourceItemViews.titleView;
        }

        public static TextView getVersionView(SourceItemViews sourceItemViews) {
            return sourceItemViews.versionView;
        }
    }

    /**
     * Opens the in-app web page route with the URL as an extra. FLAG_ACTIVITY_REORDER_TO_FRONT
     * brings an existing instance of that activity in the task to the front instead of starting a
     * new one.
     */
    public final void openWebPage(String url) {
        Router.getInstance().build("/main/webbrower").withString("com.qq.reader.WebContent", url).withFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).navigation(context);
    }


    /************************** activity life **********************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The content view must be set before findViewById, and recyclerView must be assigned
        // before addScrollListener uses it.
        setContentView(R.layout.activity_open_source);
        recyclerView = findViewById(R.id.open_source_list);
        // 将RecyclerView的布局方式进行设置
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // The adapter gets a newly built list each time the activity is created.
        adapter = new OpenSourceAdapter(buildOpenSourceList());
        recyclerView.setAdapter(adapter);

        // 增加透明度
        addScrollListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, not in onCreate, so the title is applied each time the screen comes
        // back.
        getReaderActionBar().setTitle(FileUtil.getString(R.string.open_source_title));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
