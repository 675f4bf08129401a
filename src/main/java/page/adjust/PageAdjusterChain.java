/*
 * Lazily built single adjuster holding a fixed processor order: the head, purchase and ad
 * inserters first, then the ad and recommendation line adders. Order matters, because each
 * processor sees the lines inserted and re-laid out by those before it.
 */
package page.adjust;

import app.adv.line.BookEndAdvLineAdder;
import app.adv.line.ChapterEndTipAdvAdder;
import app.adv.line.ChapterEndPageAdvLineAdder;
import app.adv.line.ChapterStartAdvLineAdder;
import app.adv.line.FirstPageAdvLineAdder;
import app.adv.line.MiddlePageAdvLineAdder;
import app.adv.line.OlChapterEndRecommendLineAdder;

public class PageAdjusterChain extends PageAdjuster {

    public static PageAdjusterChain instance;

    /**
     * Synchronized, so concurrent first calls build one instance, and the processor list is filled
     * before this method returns it.
     */
    public static synchronized PageAdjusterChain getInstance() {
        if (instance == null) {
            instance = new PageAdjusterChain();
            instance.processors.clear();
            instance.processors.add(new HeadPageInserter());
            instance.processors.add(new PurchasePageInserter());
            instance.processors.add(new AdPageInserter());
            instance.processors.add(new BookEndAdvLineAdder());
            instance.processors.add(new ChapterStartAdvLineAdder());
            instance.processors.add(new MiddlePageAdvLineAdder());
            instance.processors.add(new FirstPageAdvLineAdder());
            instance.processors.add(new ChapterEndTipAdvAdder());
            instance.processors.add(new ChapterEndPageAdvLineAdder());
            instance.processors.add(new OlChapterEndRecommendLineAdder());
        }
        return instance;
    }

    /**
     * The next getInstance after this call builds a new chain with fresh processor objects.
     */
    public static void reset(){
        instance = null;
    }

}
