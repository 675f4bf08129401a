package epub.reader;

import android.util.Pair;

import book.content.PageRange;
import book.content.ReaderCallback;
import com.qq.reader.model.book.entity.book.QRBook;
import format.epub.common.text.model.TextModel;
import position.TextPosition;
import listener.EpubLoadListener;

/**
 * Reading model of an EPUB book. EpubFileReader backs it with a BookPager, and EpubBookDataUpgrade
 * walks chapters through getModel and getModelAt.
 */
public interface EpubReaderModel
{
  boolean loadContent(ReaderCallback.PageListener paramPageListener, EpubLoadListener paramEpubLoadListener);

  QRBook getModel();

  void clearCache();

  boolean isEmpty();

  int getTotalLength();

  void recycleBuffers();

  void applyFilter(ReaderCallback.PageListener paramPageListener);

  Pair<Integer, Integer> getRangeOfPage(int paramInt);

  int getParagraphCount(int paramInt);

  Pair<Integer, Integer> getPageRange();

  Double getDoubleAt(double paramDouble, TextPosition paramTextPosition);

  TextPosition getPositionAt(double paramDouble);

  int getParagraphTotal();

  int getPageCount();

  long getOffsetAt(int paramInt1, int paramInt2);

  TextModel getFirstModel();

  boolean isReady();

  boolean isParagraphFixed(int paramInt);

  PageRange getCurrentPosition();

  /**
   * computeParagraphPosition calls this with chapter indexes 0, 1, 2 and so on, and treats null as
   * the end of the walk.
   */
  TextModel getModelAt(int paramInt);

  PageRange getLastPosition();

  TextPosition resolvePosition(TextPosition paramTextPosition);
}
