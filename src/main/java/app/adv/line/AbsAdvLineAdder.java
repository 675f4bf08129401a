/*
 * Base for page processors that insert one kind of ad line, grouped under the key from getTypeKey.
 * hasAdvLines lets subclasses skip layouts that already hold lines under that key, and every
 * layout is applicable by default.
 */
package app.adv.line;

import java.util.List;

import page.adjust.PageProcessor;
import page.BookResource;
import reader.pagination.PageLayout;

public abstract class AbsAdvLineAdder implements PageProcessor {
    public static String TAG = "AbsAdvLineAdder";

    public AbsAdvLineAdder() {
        TAG = getClass().getSimpleName();
    }

    /**
     * 推荐位类型
     */

    public abstract String getTypeKey();


    /**
     * 是否已经添加过广告
     *
     * @param layout 页面布局
     * @return 是否已广告
     */
    public boolean hasAdvLines(PageLayout layout) {
        List<BookResource> lines = layout.getLinesByKey(getTypeKey());
        return lines != null && !lines.isEmpty();
    }

    @Override
    public boolean isApplicable(PageLayout layout) {
        return true;
    }

}
