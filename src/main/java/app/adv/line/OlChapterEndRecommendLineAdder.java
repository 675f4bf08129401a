/*
 * Adds a centered book-recommendation line after the last line of a chapter layout. The
 * constructor loads a remote JSON setting that fixes the chapter interval and whether the feature
 * is on for the logged-in user. shouldShowRecommend combines that with screen, reading-mode,
 * page-count and chapter checks. process adds nothing when a line under the recommendation key
 * already exists.
 */
package app.adv.line;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.config.ConfigManager;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.plugin.tts.TtsFacade;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import reader.config.ExtraKeys;
import advline.AdResource;
import advline.ChapterEndRecommend;
import app.config7.ReaderConfig;
import page.adjust.AdjustResult;
import page.adjust.AdjustState;
import page.adjust.BasePageProcessor;
import page.BookResource;
import aq.ChapterItem;
import reader.page.PageContext;
import reader.layer.ReaderLayerManager;
import reader.pagination.PageLayout;

/**
 * 章节末尾书籍推荐
 */
public class OlChapterEndRecommendLineAdder extends BasePageProcessor {

    public static String logTag = "OlChapterEndRecommendLineAdder";
    /**
     * Recommendations appear on chapters whose startPos is a multiple of this; the default 20
     * gives 20, 40, 60.
     */
    public int maxInterval = 20;
    /**
     * Stays false unless the remote setting enables it and the user matches a rule.
     */
    public boolean isOpen = false;

    public OlChapterEndRecommendLineAdder() {
        loadCloudConfig();
    }

    @Override
    public List<AdjustResult> process(PageContext paintContext, PageLayout layout, TextPaint paint, int indent, int lineWidth, int lineHeight, AdjustState state) {
        AdjustResult pageResult = new AdjustResult();
        List<AdjustResult> results = new ArrayList<>();
        results.add(pageResult);

        if (hasExistingLines(layout)) {
            return results;
        }

        addRecommendLines(paintContext, layout, paint, indent, lineWidth, lineHeight, state, pageResult);

        return results;
    }

    /**
     * 添加推荐位
     */
    public final void addRecommendLines(PageContext paintContext, PageLayout layout, TextPaint paint,
                                   int indent, int lineWidth, int lineHeight, AdjustState state,
                                   AdjustResult pageResult) {

        boolean isShow = shouldShowRecommend(paintContext, layout);

        if (ExtraKeys.forceShow) {
            isShow = true;
        }

        // The new line goes right after the current last line and is anchored to it.
        int anchorIndex = layout.getLineCount() - 1;
        if (isShow) {
            BookResource chapterEndRecommendLine = new ChapterEndRecommend("");
            chapterEndRecommendLine.setWidth(lineWidth);
            chapterEndRecommendLine.setGravity(Gravity.CENTER);
            chapterEndRecommendLine.setAnchor(layout.getLine(anchorIndex));
            layout.addToGroup(getRecommendKey(), chapterEndRecommendLine);

            layout.addLineAt(anchorIndex + 1, chapterEndRecommendLine);
            pageResult.addItem(chapterEndRecommendLine);
            pageResult.setIndex(anchorIndex + 1);
            // state is dereferenced here, so it must be non-null when a line is added.
            state.updateMinIndex(anchorIndex);
            state.setAdjusted(true);
        }
    }

    public boolean hasExistingLines(PageLayout layout) {
        List<BookResource> lines = layout.getLinesByKey(getRecommendKey());
        return lines != null && !lines.isEmpty();
    }

    public final void loadCloudConfig() {
        try {
            // A missing setting leaves the defaults: interval 20, feature off.
            JSONObject jO = ConfigManager.getInstance().getJsonObject("ol_chapter_end_book_recommend", null);
            if (jO == null) {
                return;
            }

            // getInt, getBoolean and getString throw when a key is missing. The catch below then
            // leaves isOpen at its earlier value, though a valid interval read first is kept.
            int tmp = jO.getInt("chapterInterval");

            // Values below 3 are ignored.
            if (tmp >= 3) {
                maxInterval = tmp;
            }
            boolean isOpen = jO.getBoolean("isOpen");

            String singleBookRule = jO.getString("singleBookRule");
            String bookListRule = jO.getString("listBookRule");

            String userName = CommonUtility.getLoginUserName();
            // Without a logged-in user, isOpen is never assigned.
            if (TextUtils.isEmpty(userName)) {
                return;
            }

            String lastNum = userName.substring(userName.length() - 1);

            this.isOpen = isOpen;
            if (isOpen) {
                // Plain substring check on the last character of the user name: a name ending in 7
                // matches a rule string containing 7.
                if (singleBookRule.contains(lastNum) || bookListRule.contains(lastNum)) {
                    this.isOpen = true;
                } else {
                    this.isOpen = false;
                }
            } else {
                this.isOpen = false;
            }
        } catch (Exception e) {
            Log.e(logTag, " err initCloudConfig " + e.getMessage());
        }
    }

    public final boolean shouldShowRecommend(PageContext paintContext, PageLayout layout) {
        boolean isPad = AdSizeUtils.isLargeScreen();
        boolean scrollMode = ReaderConfig.getIsScrollMode();
        boolean ttsMode = TtsFacade.myFacade().isTtsMode();

        if (!isOpen) {
            return false;
        }
        if (!isPad) {
            return false;
        }

        if (scrollMode) {
            return false;
        }
        if (ttsMode) {
            return false;
        }

        List<ChapterItem> pageLayouts = layout.getPages();
        ReaderLayerManager layerManager = null;

        boolean isLimit = false;
        boolean hasBookRecommendData = false;
        // Other context types leave both flags false, so only the animation mode 4 branch can then
        // show the line.
        if (paintContext instanceof PagePaintContext) {
            PagePaintContext pagePaintContext = (PagePaintContext) paintContext;
            layerManager = pagePaintContext.getLayerManager();
            if (layerManager != null) {
                hasBookRecommendData = layerManager.shouldInterceptForPage(118);
            }
           isLimit = pagePaintContext.isLimited(3);
        }

        // In animation mode 4 the layer-manager data check is skipped; the remaining checks match
        // the branch below.
        if (CommonConfig.getAnimMode() == 4) {
            if (!isLimit && pageLayouts != null && pageLayouts.size() > 3 && layout.startPos > 0 && layout.startPos % maxInterval == 0) {
                return true;
            }
            return false;
        }

        // With interval 20, a chapter at startPos 40 with four pages qualifies, while startPos 0
        // never does.
        if (!isLimit && hasBookRecommendData && pageLayouts != null && pageLayouts.size() > 3 && layout.startPos > 0 && layout.startPos % maxInterval == 0) {
            return true;
        }
        return false;

    }

    public final String getRecommendKey() {
        return AdResource.class.getName() + "_118";
    }
}
