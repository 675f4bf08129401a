/*
 * Default applicability for processors: the layout must exist and its start position must be
 * non-zero.
 */
package page.adjust;

import reader.pagination.PageLayout;

public abstract class BasePageProcessor implements PageProcessor{
    @Override
    public boolean isApplicable(PageLayout pageLayout) {
        return pageLayout != null && pageLayout.startPos != 0;
    }
}
