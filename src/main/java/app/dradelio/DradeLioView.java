/*
 * Adds to DialogView the setters for mark, chapter buy info and balance that DradeLioDialog
 * implements.
 */
package app.dradelio;

import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.mark.Mark;

public interface DradeLioView extends DialogView {

    void setDradeLioInfo(Mark mark, ChapterBatchBuyInfo chapterInfo);

    void setBalance(int balance);
}
