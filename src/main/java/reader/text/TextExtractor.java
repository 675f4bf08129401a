/*
 * Extracts all text from a book source. Plain book inputs are read whole through readAll. EPUB
 * models are walked from page 0 to their last page, joining the text of each TextElement. Any
 * other source gives an empty string.
 */
package reader.text;

import epub.reader.EpubReaderModel;

import reader.online.AbstractBookInput;

import layout.ParagraphElement;
import cursor.PageInfo2;
import layout.TextElement;

import com.qq.reader.talmero.fileparse.BookFileSource;

/** 全部文字抽取器 */
public class TextExtractor {

    public static String extractText(BookFileSource input) {
        if (input instanceof AbstractBookInput) {
            AbstractBookInput bookInput = (AbstractBookInput) input;
            return extractPlainText(bookInput);
        } else if (input instanceof EpubReaderModel) {
            EpubReaderModel epub = (EpubReaderModel) input;
            int totalPages = epub.getPageCount();
            // Passes element position 0, start page 0 and end page count − 1, which covers every
            // page.
            return collectTextRange(epub, 0, 0, totalPages - 1);
        }
        return "";
    }

    /**
     * 提取{@code chapter}章节包含的第{@code startPageIndex,endPageIndex}页之间的文字，两端包含。
     *
     * @param chapter 章节
     * @param startPageIndex 起始页，从0开始
     * @param endPageIndex 终止页，从startPageIndex开始，递增
     * @return 全部文字
     */
    public static String collectTextRange(
            EpubReaderModel chapter, int pagePosition, int startPageIndex, int endPageIndex) {
        // Only the start page begins at element pagePosition; every later page is read from
        // element 0.
        PageInfo2 page = PageInfo2.getCursor(chapter.getFirstModel(), startPageIndex);
        StringBuffer buffer = new StringBuffer();
        for (; ; ) {
            int paraCount = page.getElementCount();
            for (int i = pagePosition; i < paraCount; i++) {
                ParagraphElement paragraph = page.getElement(i);
                if (paragraph instanceof TextElement) {
                    buffer.append(((TextElement) paragraph).getText());
                }
            }
            page = page.next();
            // The end check runs after a page is read, so the start page is always included.
            // Example: with start 0 and end 2, pages 0, 1 and 2 are read, and the loop stops when
            // the cursor reaches paragraphIndex 3 or runs out.
            if (page == null || page.paragraphIndex > endPageIndex) {
                break;
            }
            pagePosition = 0;
        }
        return buffer.toString();
    }

    public static String extractPlainText(AbstractBookInput input) {
        return input.readAll();
    }
}
