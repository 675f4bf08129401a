/*
 * Adapts an EPUB pager to the EpubReaderModel interface on top of BookFileSource. It holds the
 * book entity in model and forwards nearly every call to parser, which is an EpubBookPager unless
 * a pager is supplied. Many methods map onto pager calls with other names: for example, getModelAt
 * returns a chapter's text model, getParagraphTotal returns the chapter count, and clearCache
 * moves to the next chapter. Read the delegate rather than the method name. isCompleted reports
 * what the last successful loadContent returned.
 */
package epub.reader;

import android.util.Pair;

import app.epub.AbstractBookPager;
import app.epub.BookPager;
import app.epub.EpubBookPager;
import book.content.PageRange;
import book.content.ReaderCallback;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.model.book.entity.book.QRBook;
import format.epub.common.text.model.TextModel;
import position.TextPosition;
import listener.EpubLoadListener;
import reader.book.BookInterface;

public class EpubFileReader
  extends BookFileSource
    implements EpubReaderModel
{
  /**
   * Set by both constructors and read by every delegating method below.
   */
  public BookPager parser;
  public boolean loaded = false;

  /**
   * Copies the pager and wraps the copy in a new reader that shares the same book entity. It
   * returns null when the copy is not an AbstractBookPager.
   */
  @Override
  public BookFileSource parse()
  {
    BookPager parser = this.parser.copy();
    if ((parser instanceof AbstractBookPager)) {
      return new EpubFileReader(this.model, (AbstractBookPager)parser);
    }
    return null;
  }

  /**
   * Any Throwable from parsing is caught and printed. loaded is assigned only when parseBook
   * returns, so after a failure it keeps its earlier value, which is false on a fresh reader.
   */
  @Override
  public boolean loadContent(ReaderCallback.PageListener listener, EpubLoadListener loadlistener)
  {
    try {
      loaded = parser.parseBook((BookInterface)getModel(), listener, loadlistener);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return loaded;
  }

  public EpubFileReader(QRBook model)
  {
    this.model = model;
    this.parser = new EpubBookPager();
  }

  public EpubFileReader(QRBook model, AbstractBookPager parser)
  {
    this.model = model;
    this.parser = parser;
  }

  @Override
  public boolean isValid()
  {
    this.parser.release();
    return true;
  }

  @Override
  public long getLength()
  {
    return this.model.getLength();
  }

  @Override
  public boolean isCompleted()
  {
    return this.loaded;
  }

  @Override
  public boolean isEncrypted()
  {
    return true;
  }

  @Override
  public void applyFilter(ReaderCallback.PageListener listener)
  {
    this.parser.setPageListener(listener);
  }

  @Override
  public Pair<Integer, Integer> getPageRange()
  {
    return this.parser.getCurrentPageRange();
  }

  @Override
  public PageRange getCurrentPosition()
  {
    return this.parser.getCurrentChapter();
  }

  @Override
  public PageRange getLastPosition()
  {
    return this.parser.getNextChapter();
  }

  @Override
  public Pair<Integer, Integer> getRangeOfPage(int index)
  {
    return this.parser.getChapterRange(index);
  }

  @Override
  public boolean isParagraphFixed(int index)
  {
    return this.parser.gotoChapter(index);
  }

  @Override
  public boolean isReady()
  {
    return this.parser.hasComments();
  }

  @Override
  public boolean isEmpty()
  {
    return this.parser.hasImages();
  }

  @Override
  public int getPageCount()
  {
    return this.parser.getCurrentChapterPageCount();
  }

  @Override
  public TextPosition getPositionAt(double progress)
  {
    return this.parser.getPositionAt(progress);
  }

  @Override
  public int getParagraphCount(int paragraph)
  {
    return this.parser.getChapterStartPage(paragraph);
  }

  @Override
  public long getOffsetAt(int paragraph, int index)
  {
    return this.parser.getPosition(paragraph, index);
  }

  @Override
  public Double getDoubleAt(double progress, TextPosition positiom)
  {
    return this.parser.getReadProgress(progress);
  }

  @Override
  public void recycleBuffers()
  {
    this.parser.moveToPreviousChapter();
  }

  @Override
  public TextModel getFirstModel()
  {
    return this.parser.getCurrentTextModel();
  }

  /**
   * EpubBookDataUpgrade.computeParagraphPosition calls this with chapter indexes 0, 1, 2 and so
   * on, and gives up when it returns null.
   */
  @Override
  public TextModel getModelAt(int paragraph)
  {
    return this.parser.getTextModel(paragraph);
  }

  @Override
  public int getParagraphTotal()
  {
    return this.parser.getChapterCount();
  }

  @Override
  public int getTotalLength()
  {
    return this.parser.getChapterIndex();
  }

  @Override
  public void clearCache()
  {
    this.parser.moveToNextChapter();
  }

  @Override
  public TextPosition resolvePosition(TextPosition pos)
  {
    return pos;
  }
}
