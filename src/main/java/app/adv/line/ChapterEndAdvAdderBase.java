/*
 * Shared gate for the chapter-end ad adders: a single check that every display condition holds for
 * the layout's chapter.
 */
package app.adv.line;

import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.plugin.tts.TtsFacade;
import com.qq.reader.talmero.utils.AdSizeUtils;
import com.ixlefen.adsdk.constant.AdLogicSetting;

import app.config7.ReaderConfig;
import app.almenia.AlmeNiaController;
import reader.pagination.PageLayout;

/**
 * 章节末尾广告基类
 *
 */
public abstract class ChapterEndAdvAdderBase extends AbsAdvLineAdder {

    /**
     * Global switch read by every subclass through canShowChapterEndAdv; true suppresses
     * chapter-end ads for all layouts.
     */
    public static boolean adDisabled = false; //true -> 广告关闭不显示

    /**
     * 当前书是否可以显示
     *
     * @return true 可以显示 false 不可以显示
     */
    public boolean canShowChapterEndAdv(PageLayout layout) {
        boolean largeScreen = AdSizeUtils.isLargeScreen();
        boolean scrollMode = ReaderConfig.getIsScrollMode();
        boolean ttsMode = TtsFacade.myFacade().isTtsMode();
        boolean listenMode = AlmeNiaController.listenMode;
        int intervalChapterConfig = AdLogicSetting.getChapterEndAdIntervalChapter();
        int startChapterConfig = AdLogicSetting.getAdStartChapter84();

        // All conditions must hold. startPos is compared with the start-chapter setting. With a
        // positive interval, only every interval-th chapter from the start qualifies: start 5 and
        // interval 3 allow 5, 8 and 11. An interval of 0 or less allows every chapter from 5.
        return largeScreen
                && !adDisabled
                && !ttsMode
                && !listenMode
                && !scrollMode
                && AdvLogicManager.getInstance().canShowAt(84L, layout.startPos)
                && AdvLogicManager.getInstance().isOffline()
                && layout.getLineList().getPages().size() > 1
                && layout.startPos >= startChapterConfig
                && (intervalChapterConfig <= 0 || (layout.startPos - startChapterConfig) % intervalChapterConfig == 0);
    }

}
