/*
 * Screen that lists the fonts of one plugin type, with the system font always first, and reports
 * on exit whether the font in use changed. The views and adapter are set up before the data,
 * because loading pushes the list into the adapter. Fonts already in the plugin repository are
 * shown at once, then a PluginLoader is started with this activity. onFontsLoaded rebuilds the
 * same shared list from the repository and hands it to the adapter on the main thread.
 */
package com.qq.reader.pluginmodule.ui.fonts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.pluginmodule.R;
import com.qq.reader.pluginmodule.ui.fonts.adapter.PluginFontsAdapter;
import com.qq.reader.widget.ReaderActionBar;

import app.plugin.repo.PluginRepository;

import plugininfo.FontInfo;
import pluginmodel.PluginDownloadInfo;

import java.util.ArrayList;
import java.util.List;

import app.display.ResourceUtils;

import fontlist.FontsListCallback;

import pluginloader.PluginLoader;

import reader.util.ViewFader;

import talmero.TalmeRoHelper;

import plugin.config.PluginPrefs;

@Route(path = "/plugin/fonts", name = "FontsListActivity")
public class FontsListActivity extends ReaderBaseActivity implements FontsListCallback {

    /**
     * Created in initView and null until then, which is why onDestroy checks it.
     */
    public PluginFontsAdapter adapter;
    /**
     * One list object, reused for every rebuild and given to the adapter each time.
     */
    public final ArrayList<FontInfo> fontList = new ArrayList<>();
    /**
     * Font id read when the data is loaded; finishWithResult compares it with the stored id on
     * exit.
     */
    public String usedFontId = "";
    /**
     * Read from the intent extras; it stays null when there are none, and the later repository
     * query then uses null.
     */
    public String pluginType;
    public final ViewFader.FadeState scrollState = new ViewFader.FadeState();

    /**
     * FontsListCallback
     **/
    @Override
    public void onFontsChanged() {

    }

    @Override
    public void onFontsLoaded(List<FontInfo> list) {
        // The list passed in is not used; the fonts are read again from the repository by type.
        List<FontInfo> fontInfos = PluginRepository.getInstance().getPluginsByType( pluginType);
        refreshFontList(fontInfos);
        // The list is rebuilt on the calling thread, but the adapter is updated only from the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.setData(fontList);
            }
        });
    }

    @Override
    public void onFontsRefresh() {

    }

    @Override
    public void onFontDownloadUpdate(List<PluginDownloadInfo> list) {
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onBackEvent() {
        finishWithResult();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public final void finishWithResult() {
        // Returns RESULT_OK only when the stored id differs from the one seen at load time, e.g.
        // opening with font A and leaving with B; choosing A again gives RESULT_CANCELED.
        if (usedFontId.equals(CommonConfig.getFontUsedId())) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getReaderActionBar().onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 设置选择的字体
     */
    public final void refreshFontList(List<FontInfo> fontInfos) {
        fontList.clear();
        //加入系统字体
        fontList.add(0, FontHelper.createSystemFont());
        //加入下载的字体
        if (fontInfos != null && fontInfos.size() > 0) {
            for (int i = 0; i < fontInfos.size(); i++) {
                FontInfo fontInfo = fontInfos.get(i);
                if (FontHelper.isSelectableFont(fontInfo)) {
                    fontList.add(fontInfo);
                }
            }
        }
    }

    public void initData() {
        loadFonts(getIntent().getExtras());
        usedFontId = CommonConfig.getFontUsedId();
    }

    public final void loadFonts(Bundle bundle) {
        if (bundle != null) {
            pluginType = bundle.getString( "plugin_type");
            List<FontInfo> fontInfos = PluginRepository.getInstance().getPluginsByType( pluginType);
            // When there are no fonts of this type, the stored series number is reset to empty.
            if (fontInfos == null || fontInfos.size() == 0) {
                //初始默认pref为空
                PluginPrefs.setSeriesNumber("");
            }
            refreshFontList(fontInfos);
            adapter.setData(fontList);
        }
        // The loader is started even when the intent has no extras.
        new PluginLoader().load(FontsListActivity.this);
    }

    public void initView() {
        RecyclerView recyclerView = findViewById(R.id.fonts_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemViewCacheSize(50);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new PluginFontsAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ViewFader.onScrollBy(findViewById(R.id.scroll_fade_view), dy, scrollState);
            }
        });

        getReaderActionBar().setOnMenuItemClickListener(new ReaderActionBar.OnMenuItemClickListener() {
            @Override
            public boolean onClick(ReaderActionBar.ActionBarMenuItem menuItem) {
                // Home in the action bar ends the screen with the same result logic as back.
                if (menuItem.getItemId() == android.R.id.home) {
                    finishWithResult();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonts_list);
        if (ChannelChecker.isSwipeBackChannel()) {
            setSwipeBackEnable(TalmeRoHelper.isVerticalPage(this));
        }
        getReaderActionBar().setTitle(ResourceUtils.getString5(R.string.fonts_list_title));
        // initView must run before initData, because loadFonts calls adapter.setData and the
        // adapter is created in initView.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        getReaderActionBar().refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Downloads held by the adapter are stopped when the screen is destroyed.
            adapter.stopDownloads();
        }
    }

}
