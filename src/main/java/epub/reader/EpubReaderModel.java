/*
 * Book-reading abstraction used by the EPUB data migration. It supplies the book entity through
 * getModel and per-chapter text models through getModelAt; EpubFileReader implements it by
 * delegating to a pager.
 */
package epub.reader;

import android.util.Pair;

import book.content.PageRange;
import book.content.ReaderCallback;
import com.qq.reader.model.book.entity.book.QRBook;
import format.epub.common.text.model.TextModel;
import position.TextPosition;
import listener.EpubLoadListener;

public interface EpubReaderModel
{
  boolean loadContent(ReaderCallback.PageListener listener, EpubLoadListener loadListener);

  QRBook getModel();

  void clearCache();

  boolean isEmpty();

  int getTotalLength();

  void recycleBuffers();

  void applyFilter(ReaderCallback.PageListener listener);

  Pair<Integer, Integer> getRangeOfPage(int index);

  int getParagraphCount(int paragraph);

  Pair<Integer, Integer> getPageRange();

  Double getDoubleAt(double progress, TextPosition position);

  TextPosition getPositionAt(double progress);

  int getParagraphTotal();

  int getPageCount();

  long getOffsetAt(int paragraph, int index);

  TextModel getFirstModel();

  boolean isReady();

  boolean isParagraphFixed(int index);

  PageRange getCurrentPosition();

  /**
   * A null return ends computeParagraphPosition's walk and makes it return null.
   */
  TextModel getModelAt(int paragraph);

  PageRange getLastPosition();

  TextPosition resolvePosition(TextPosition position);
}
