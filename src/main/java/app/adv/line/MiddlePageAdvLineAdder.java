/*
 * Inserts half-screen ad pages between the pages of a chapter, with a configured number of pages
 * between ads. A page counter persists in instance fields across chapters. It continues when the
 * next chapter is built, is restored when the same chapter is rebuilt, and resets on a new book or
 * a jump. Positions are collected first, then inserted in page order.
 */
package app.adv.line;

import android.text.TextPaint;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.qq.reader.model.book.entity.book.QRBook;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import reader.config.ExtraKeys;
import advline.AdResource;
import app.config7.ReaderConfig;
import page.adjust.AdjustResult;
import page.adjust.AdjustState;
import ys.LineList;
import page.BookResource;
import aq.ChapterItem;
import reader.page.PageContext;
import reader.pagination.PageLayout;

/**
 * 中部插屏广告（即半屏广告）
 *
 */
public class MiddlePageAdvLineAdder extends AbsAdvLineAdder {

    /**
     * Pages counted since the last ad; carried from one chapter build to the next.
     */
    public int pageIndexNoAd = 0; //无广告行时间跨度;按页数

    /**
     * startPos of the last layout built, used to tell a rebuild from the next chapter or a jump.
     */
    public int lastChapterIndex = 0;

    /**
     * Book name plus net id of the last layout, compared by isNewBook.
     */
    public String lastBookKey;

    /**
     * Counter value at the start of the last chapter build, restored when that chapter is rebuilt
     * so ads land on the same pages.
     */
    public int pageIndexNoAdSaved = 0;

    /**
     * With cached pages and a nonzero read-start setting, ads apply only once the cache holds at
     * least that many entries. A setting of 5 with 3 cached gives false.
     */
    @Override
    public boolean isApplicable(PageLayout layout) {
        if (ReaderPageActivity.cachedPageMaps == null || AdLogicSetting.getReadStartChapter() == 0) {
            return super.isApplicable(layout);
        } else {
            int kksize = ReaderPageActivity.cachedPageMaps.size();
            int mReadStartChapter = AdLogicSetting.getReadStartChapter();
            Log.d("MiddlePageAdvLineAdder", "needAdd: " + kksize + " :" + mReadStartChapter);
            return kksize >= mReadStartChapter;
        }
    }

    @Override
    public List<AdjustResult> process(PageContext paintContext, PageLayout layout, TextPaint paint, int startX, int lineWidth, int lineHeight, AdjustState state) {
        //初始化
        AdjustResult pageResult = new AdjustResult();
        List<AdjustResult> results = new ArrayList<>();
        results.add(pageResult);

        if (hasAdvLines(layout)) {
            return results;
        }

        addMiddlePageLines(layout, paint, startX, lineWidth, lineHeight, state, results);
        return results;
    }

    /**
     * 添加半屏广告
     *  @param layout    layout
     * @param paint 画笔
     * @param indent 缩进
     * @param width  宽度
     * @param height 高度
     * @param state  调整状态
     * @param results 调整结果
     */
    public void addMiddlePageLines(PageLayout layout, TextPaint paint, int indent, int width, int height, AdjustState state, List<AdjustResult> results) {
        boolean isLargeScreen = AdSizeUtils.isLargeScreen();
        int maxSpanConfig = AdLogicSetting.getInsertPageRandomMax();
        int minSpanConfig = AdLogicSetting.getInsertPageRandomMin();

        boolean isRandomMode= false;
        // Random mode needs mode 1 and a valid range, with min above zero and max above min.
        // Otherwise the fixed span is used, floored at 1.
        if(AdLogicSetting.getInsertPageMode()==1&&minSpanConfig>0&&maxSpanConfig>minSpanConfig) {
            isRandomMode = true;
        }
        int spanConfig = 0;
        if(isRandomMode){
            spanConfig = randomSpan(minSpanConfig, maxSpanConfig);
        }else{
            spanConfig = Math.max(1, AdLogicSetting.getInsertPageSpan());
        }
        boolean isScrollMode = ReaderConfig.getIsScrollMode();
        long advId = isLargeScreen ? 61L : 62L; // 61 大屏广告id 62 小屏广告id
        boolean isShowInsertPage = AdvLogicManager.getInstance().isAdvFrozen(layout.startPos) && layout.startPos >= AdLogicSetting.getAdStartChapter61() && !isScrollMode;
        Log.d("MiddlePageAdvLineAdder", "addMiddlePageAdvLines: isShowInsertPage = "+isShowInsertPage+",startChapterConfig = "+AdLogicSetting.getAdStartChapter61()+",pageMode="+AdLogicSetting.getInsertPageMode()+",randomMin="+minSpanConfig+",randomMax="+maxSpanConfig+",span="+spanConfig);

        // Forcing sets the span to 3, but in random mode the span is redrawn after each placed ad.
        if (ExtraKeys.forceShow) {
            isShowInsertPage = true;
            spanConfig = 3;
        }
        if (!isShowInsertPage) {
            return;
        }
        // isNewBook also stores the current key, so it must run once per build.
        if (isNewBook(layout)) {
            pageIndexNoAd = 0;
            lastChapterIndex = 0;
            pageIndexNoAdSaved = 0;
            Log.d("MiddlePageAdvLineAdder", "book change build, pageIndexNoAd clear");
        }

        // Same chapter rebuilt: restore the counter from the start of the previous build instead
        // of reusing the value its first pass left behind.
        if (layout.startPos > 0 && layout.startPos == lastChapterIndex) { //同一章重新绘制
            pageIndexNoAd = pageIndexNoAdSaved; //第一次进入paging重新绘制的时候，保证这个值不变
            Log.d("MiddlePageAdvLineAdder", "same chapter page  rebuild,first pageIndexNoAd keep same!");
        } else if (layout.startPos == lastChapterIndex + 1) {//正常下一章
            Log.d("MiddlePageAdvLineAdder", "next chapter page build,first pageIndexNoAd continue ++");
        } else {//上一章或者跳转重新初始化
            Log.d("MiddlePageAdvLineAdder", "previous chapter or skip chapter page build or first book build , first pageIndexNoAd clear  zero");
            pageIndexNoAd = 0;
        }
        // Saved after the branch so a later rebuild of this chapter restarts from the same value.
        lastChapterIndex = layout.startPos;
        pageIndexNoAdSaved = pageIndexNoAd; //记住再次进入计算的时候能够延续

        LineList lineList = layout.getLineList();

        List<BookResource> lines = lineList.getLines();
        List<ChapterItem> chapterItems = lineList.getPages();
        boolean hasPayPage = false;

        Map<Integer, BookResource> adLinePageIndexs = new LinkedHashMap<>();//保存每页的添加位置
        for (int i = 0; i <chapterItems.size(); i++) {
            pageIndexNoAd++;
            ChapterItem chapterItem = chapterItems.get(i);
            int start = chapterItem.getStartLine();
            int end = chapterItem.getEndLine();
            // Only the last two pages are scanned for a type 105 line.
            if(i>chapterItems.size()-3){
                for (int j=start;j<=end;j++){
                    if(lines.get(j).getType()==105){
                        hasPayPage = true;
                        break;
                    }
                }
            }
            if(i==chapterItems.size()-1&&CommonConfig.getAnimMode()==4){
                hasPayPage = true;
            }
            BookResource anchor = lines.get(start);
            // Example with span 3 and a counter of 1 entering a five-page chapter: page 0 makes it
            // 2, and page 1 makes it 3 and queues an ad at position 2. Pages 2 to 4 then count 1,
            // 2, 3 and queue position 5.
            if (pageIndexNoAd >= spanConfig && !hasPayPage) { //无广告行时间跨度, 该参数决定有几页没有广告
                AdResource  line =new AdResource("");
                line.setType(109);
                line.setAdId(advId);
                line.setWidth(width);
                line.setAnchor(anchor);
                line.setRepeatSpan(spanConfig);
                int lineIndex = i+1;
                adLinePageIndexs.put(lineIndex, line);
                Log.d("MiddlePageAdvLineAdder", "addMiddlePageAdvLines: TL_PAGE_INSERT_PAGE_ADV pageIndex = "+lineIndex);
                pageIndexNoAd=0;
                if (isRandomMode) {
                    spanConfig = randomSpan(minSpanConfig, maxSpanConfig);
                }
            }

            // Once a pay page is found, neither it nor any later page gets an ad, and counting
            // stops.
            if(hasPayPage){
                break;
            }
        }


        if (!adLinePageIndexs.isEmpty()) {
            int index = 0;
            for (Map.Entry<Integer, BookResource> entry : adLinePageIndexs.entrySet()) {
                List<BookResource> lineList2 = new ArrayList<>();
                lineList2.add(entry.getValue());

                AdjustResult pageResult = new AdjustResult();
                pageResult.addItems(lineList2);
                // Each earlier insertion shifts later positions by one, so the count already
                // inserted is added; keys 2 and 5 become 2 and 6.
                layout.insertLines(entry.getKey() + index, lineList2);
                layout.addToGroup(getTypeKey(), entry.getValue());
                pageResult.setIndex(layout.getLines().indexOf(entry.getValue()));
                index++;
                results.add(pageResult);
            }
        }
    }

    /**
     * Reports a change of book and remembers the new key. With no book model it always reports a
     * new book and leaves lastBookKey unchanged.
     */
    public final boolean isNewBook(PageLayout layout) {
        if (layout.bookContext == null || layout.bookContext.getModel() == null) {
            return true;
        }
        QRBook book = layout.bookContext.getModel();
        String key = book.getBookName() + book.getBookNetId();
        boolean neww = !key.equals(lastBookKey);
        lastBookKey = key;
        return neww;
    }

    @Override
    public String getTypeKey() {
        return AdResource.class.getName() + "_109";
    }


    /**
     * Inclusive range: min 2 and max 4 give 2, 3 or 4.
     */
    public final int randomSpan(int min, int max) {
        return min+new Random().nextInt(max-min+1);
    }
}
