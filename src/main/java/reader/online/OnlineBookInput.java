/*
 * Reads an online book that is split into numbered chapter files. At most one chapter is open at a
 * time, through a TxtBookReader delegate, and paging, seeking and layout queries are forwarded to
 * it. While no chapter is open, methods answer from the chapter index `position` and the
 * MultiFile, or return fixed defaults. openFile creates the delegate for one chapter file and sets
 * the position; releaseChapters and openFile with a null path drop it. Methods that read
 * getCurrentChapter's fields need an open chapter.
 */
package reader.online;

import android.text.TextUtils;
import android.util.Log;

import app.playback.Seekable;

import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.fileparse.FileGroup;
import com.qq.reader.talmero.fileparse.MultiFile;
import com.qq.reader.talmero.fileparse.QctFileNamer;

import chunk.ReadChunk;
import reader.pagination.PageLayout;
import aq.ChapterItem;
import position.TextPosition;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class OnlineBookInput extends AbstractBookInput implements FileGroup, Seekable, ChapterLoader {
  /**
   * Null until openFile gets a non-null path, and null again after releaseChapters; many methods
   * return a fallback value while it is null.
   */
  public TxtBookReader delegate = null;
  /**
   * Chapter index; getCurrentFileLength and createPositionByRatio treat it as starting at 1.
   */
  public int position;
  public MultiFile multiFile;

  public OnlineBookInput(QRBook bookInfo, int listCount) {
    this.model = bookInfo;
    this.multiFile = new MultiFile(listCount, new QctFileNamer(bookInfo.getBookPath()));
  }

  @Override
  public boolean isBeginningReached() {
    if (delegate == null) {
      return true;
    }
    return delegate.isBeginningReached();
  }

  @Override
  public BookFileSource copy() throws Exception {
    // The copy gets the same model and file count. The delegate and each layout that is present
    // are copied with their own copy methods.
    OnlineBookInput out = new OnlineBookInput((QRBook) this.getModel(), multiFile.getListCount());

    if (delegate != null) {
      out.delegate = (TxtBookReader) delegate.copy();
    }
    if (textLayout != null) {
      out.textLayout = textLayout.copy();
    }
    if (charLayout != null) {
      out.charLayout = charLayout.copy();
    }
    if (frontLayout != null) {
      out.frontLayout = frontLayout.copy();
    }
    if (backLayout != null) {
      out.backLayout = backLayout.copy();
    }

    // The chapter index is carried over so the copy reads the same chapter; a failure to set the
    // owner is printed and ignored.
    out.setPosition(getPosition());
    try {
      out.setOwner(getOwner());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return out;
  }

  @Override
  public long getCurrentFileLength() {
    if (model == null) {
      return 0;
    }
    int index = getPosition();
    // For example, position 3 reads the length at list index 2.
    return multiFile.getFileLength(index - 1);
  }

  @Override
  public ReadChunk readCurrentChunk() {
    PageLayout cplayout = getCurrentChapter();
    if (cplayout == null) {
      return null;
    }
    TextPosition textPosition = new TextPosition();
    // Builds a position at the current chapter's start and character offset, so the read begins
    // there.
    textPosition.setChapterOffset(cplayout.startPos, cplayout.charOffset);
    return readChunkAt(textPosition);
  }

  @Override
  public ReadChunk readChunkAt(TextPosition position) {
    try {
      // getByteOffset subtracts the chapter's charOffset from the position's offset, and the
      // result is used as an index into the encoded bytes.
      int offset = getByteOffset(position);
      byte[] srcBytes = getCurrentChapter().text.getBytes(getModel().getEncodingStr());

      String srcEncoding = getModel().getEncodingStr();
      // Decodes from the offset to the end; for example, offset 10 in 100 bytes decodes bytes 10
      // through 99.
      String result = new String(srcBytes, offset, srcBytes.length - offset, srcEncoding);
      String encode = getModel().getEncodingStr();
      long start = position.getOffset();
      // The end is the start plus the number of characters decoded.
      long end = start + result.length();
      ReadChunk readChunk = new ReadChunk(result, encode, start, end);
      readChunk.setChapterIndex(position.getChapterIndex());
      return readChunk;
    } catch (Exception e) {
      Log.e("ReaderOnlineInput", e.getMessage());
      return null;
    }
  }

  @Override
  public boolean isEndReached() {
    if (delegate == null) {
      return false;
    }
    return delegate.isEndReached();
  }

  @Override
  public long getTotalLengthOf(long position) {
    long pos = multiFile.getTotalLength(position);
    // When the MultiFile reports 0, the file count is returned instead.
    if (pos == 0) {
      return multiFile.getListCount();
    }
    return pos;
  }

  @Override
  public TextPosition createPosition() {
    TextPosition position = new TextPosition();
    if (delegate == null) {
      position.setChapterOffset(getPosition(), 0);
    } else {
      // With a chapter open, the offset is that chapter layout's charOffset; without one it is 0.
      position.setChapterOffset(getPosition(), getCurrentChapter().charOffset);
    }
    return position;
  }

  @Override
  public int getFileCount2() {
    // The file count applies only when a file list exists; otherwise the book counts as one file.
    if (multiFile.getBookFileList() != null) return multiFile.getListCount();
    return 1;
  }

  @Override
  public void ensurePosition(TextPosition position) {
    // Fills the position only while no chapter is open; otherwise the position is left as given.
    if (delegate == null) {
      position.setChapterOffset(getPosition(), 0);
    }
  }

  @Override
  public int findChapterIndex(PageLayout layout, boolean isEOF) {
    List<ChapterItem> pageList = layout.getPages();
    int maxCount = pageList.size();
    TextPosition pendingLine = layout.pendingLine;
    int index = 0;
    // With no pending line the result is page 0, except at end of file, where adjustIndex may step
    // past a first page whose page index is negative.
    if (pendingLine == null) {
      if (isEOF) {
        index = adjustIndex(index, pageList);
      }
      return index;
    }

    // A pending line from another chapter maps to the first page.
    if (layout.startPos != pendingLine.getChapterIndex()) {
      return 0;
    }

    // A "NORMAL" key picks the first page starting with a NORMAL line, and the offset search below
    // may still override it. Any other key returns the first page whose start line has that type
    // at once; if none matches, it falls through.
    if (!TextUtils.isEmpty(pendingLine.getLineKey())) {
      if ("NORMAL".equals(pendingLine.getLineKey())) {
        for (int i = 0; i < maxCount; i++) {
          ChapterItem item = pageList.get(i);

          if ("NORMAL".equals(layout.getLine(item.getStartLine()).getType())) {
            index = i;
            break;
          }
        }

      } else {
        String type = String.valueOf(pendingLine.getLineKey());
        for (int i = 0; i < maxCount; i++) {
          ChapterItem item = pageList.get(i);

          if (type.equals(layout.getLine(item.getStartLine()).getType())) {
            return i;
          }

        }
      }
    }

    index = Math.max(0, index);
    {
      // Binary search for the page whose start offset is at or below the pending offset, with the
      // next page starting after it. For page offsets [0,100,250] and offset 120: the middle page
      // is 1 (100), and 120 < 250, so the result is 1. For offset 300: the search moves to page 2,
      // which has no next page, so the result is 2.
      long offset = pendingLine.getOffset();
      if (offset > 0) {
        // binary search for the page whose start offset covers the pending offset
        int index0 = 0;
        int index1 = maxCount - 1;
        int nextIndex = maxCount - 1;
        // If the loop ends without a match, for example because the offset is below every page
        // start, the result is page 0.
        int found = 0;
        while (index0 <= index1) {
          int midIndex = (index0 + index1) >>> 1;
          long midVal = pageList.get(midIndex).getCharOffset();

          if (offset > midVal) {
            nextIndex = midIndex + 1;
            if (nextIndex > maxCount - 1) {
              found = maxCount - 1;
              break;
            }
            long nextVal = pageList.get(nextIndex).getCharOffset();
            if (offset < nextVal) {
              found = midIndex;
              break;
            }
            index0 = nextIndex;
          } else if (offset < midVal) {
            index1 = midIndex - 1;
          } else {
            found = midIndex;
            break;
          }
        }
        index = found < 0 ? index : found;
        // With no pages and a positive offset, this clamp yields -1.
        index = index >= maxCount ? maxCount - 1 : index;
      }
    }

    return index;
  }

  @Override
  public String getCurrentTitle() {
    if (delegate == null) {
      return "";
    }
    return delegate.getCurrentTitle();
  }

  @Override
  public boolean isLastChunk(PageLayout layout, int idx) {
    if (delegate == null) {
      // With no chapter open, the last chunk just means the last file; otherwise the page end must
      // also be reached.
      return multiFile.isLastFile(getPosition());
    }
    return isPageEnd(layout, idx)
        && multiFile.isLastFile(getPosition());
  }

  @Override
  public boolean isPageEnd(PageLayout layout, int idx) {
    if (delegate == null) {
      return true;
    }
    return delegate.isPageEnd(layout, idx);
  }

  @Override
  public boolean isFirstChunk(PageLayout layout) {
    if (delegate == null) {
      return multiFile.isFirstFile(getPosition());
    }
    return isFirstPage(layout) && multiFile.isFirstFile(getPosition());
  }

  @Override
  public boolean isFirstPage(PageLayout layout) {
    if (delegate == null) {
      return true;
    }
    return delegate.isFirstPage(layout);
  }

  @Override
  public TextPosition createPositionByRatio(double ratio) {
    int position;
    // A ratio of 1 maps to the last chapter. Otherwise, for example, 0.5 of 10 chapters gives 5 +
    // 1 = 6, and 0 gives chapter 1.
    if (ratio == 1) {
      position = multiFile.getListCount();
    } else {
      position = (int) (ratio * multiFile.getListCount()) + 1;
    }
    TextPosition textPosition = new TextPosition();
    textPosition.setChapterOffset(position, 0);
    return textPosition;
  }

  @Override
  public boolean isLayoutEnd(PageLayout layout) {
    if (delegate == null) {
      return false;
    }
    return delegate.isLayoutEnd(layout);
  }

  @Override
  public boolean hasNextFile() {
    // An exception while checking counts as no next file.
    try {
      return multiFile.nextFileExist(getPosition());
    } catch (Exception e) {
      Log.e("ReaderOnlineInput", "nextFileExist error = ", e);
    }
    return false;
  }

  @Override
  public void moveToNext() {
    if (delegate == null) {
      return;
    }
    // Advances only when the current chapter is not at the page end for index 0.
    if (!delegate.isPageEnd(this.delegate.getCurrentChapter(), 0)) {
      this.delegate.moveToNext();
    }
  }

  @Override
  public boolean hasPrevFile() {
    try {
      return multiFile.prevFileExist(getPosition());
    } catch (Exception e) {
      Log.e("ReaderOnlineInput", "prevFileExist error = ", e);
    }
    return false;
  }

  @Override
  public boolean seekTo(TextPosition position) {
    if (delegate == null) {
      return false;
    }
    // Copies the offset into the seek offset of the caller's position object before jumping.
    position.setSeekOffset(position.getOffset());
    return delegate.jumpTo(position);
  }

  @Override
  public boolean seekToPosition(TextPosition textPosition, boolean tryFix) {
    // Seeks only within the chapter currently selected by position.
    if (textPosition.getChapterIndex() != getPosition()) {
      return false;
    }
    if (delegate == null) {
      return false;
    }
    textPosition.setSeekOffset(textPosition.getOffset());
    return delegate.jumpTo(textPosition);
  }

  @Override
  public synchronized boolean nextPage() throws IOException {
    if (delegate == null) {
      return false;
    }
    return delegate.nextPage();
  }

  @Override
  public boolean prevPage() throws IOException {
    if (delegate == null) {
      return false;
    }
    // Returns false on the first page instead of stepping back.
    if (delegate.isFirstPage(delegate.getCurrentChapter())) {
      return false;
    }
    return delegate.prevPage();
  }

  @Override
  public boolean prevChapter() {
    if (delegate == null) {
      return false;
    }
    if (delegate.isPageEnd(delegate.getCurrentChapter(), 0)) {
      return false;
    }
    return delegate.prevChapter();
  }

  @Override
  public boolean restoreLayout(boolean flip, PageLayout restoreLayout) {
    if (delegate != null) {
      // Replaces the delegate with the reader stored in the layout's bookContext, but only if a
      // chapter is already open; the cast fails if bookContext is not a TxtBookReader.
      delegate = (TxtBookReader) restoreLayout.bookContext;
      return delegate.restoreLayout(flip, restoreLayout);
    }
    return false;
  }

  public int getByteOffset(TextPosition textPosition) {
    PageLayout cplayout = getCurrentChapter();
    long chapterOffset = cplayout.charOffset;
    // For example, offset 1500 with a chapter charOffset of 1200 gives 300.
    return (int) (textPosition.getOffset() - chapterOffset);
  }

  public boolean openFile(String path, TextPosition textPosition) throws FileNotFoundException {
    if (delegate != null) {
      delegate.isBeginningReached();
    }
    if (path == null) {
      // A null path closes the chapter, but the position is still updated below.
      delegate = null;
    } else {
      // Each chapter file becomes its own text book, using the model's name, author, net id and
      // encoding.
      QRTxtBook txtBook = new QRTxtBook(
          model.getBookName(),
          path,
          model.getAuthor(),
          4, "",
          model.getBookNetId()
      );
      txtBook.setEncodingStr(model.getEncodingStr());
      txtBook.setReadType(1);
      if (model instanceof QRBook) {
        QRBook qrBook = (QRBook) model;
      }

      delegate = new TxtBookReader(txtBook);
      // The new reader is owned by this input and placed at the requested chapter index.
      delegate.setOwner(this);
      delegate.setPosition(textPosition.getChapterIndex());
    }
    setPosition(textPosition.getChapterIndex());
    return true;
  }

  @Override
  public boolean hasContent() {
    return delegate != null && delegate.hasContent();
  }

  @Override
  public boolean checkFileExist(int index) {
    return multiFile.checkExist(index);
  }

  @Override
  public PageLayout getCurrentChapter() {
    return delegate == null ? null : delegate.getCurrentChapter();
  }

  @Override
  public PageLayout getPrevChapter() {
    return delegate == null ? null : delegate.getPrevChapter();
  }

  @Override
  public PageLayout getNextChapter() {
    return delegate == null ? null : delegate.getNextChapter();
  }

  @Override
  public boolean isOutOfRange() {
    // For example, with 10 files, position 11 is out of range.
    return getPosition() > multiFile.getListCount();
  }

  public final int adjustIndex(int index, List<ChapterItem> pageList) {
    int pageSize = pageList.size();
    // Moves one page forward when the page at the index has a negative page index; an index past
    // the list is returned unchanged.
    if (pageSize > index) {
      ChapterItem pageOffset = pageList.get(index);
      if (pageOffset.getPageIndex() < 0) {
        index++;
      }
    }
    return index;
  }

  @Override
  public int getFileCount() {
    return multiFile.getListCount();
  }

  @Override
  public int getPosition() {
    return position;
  }

  @Override
  public MultiFile getMultiFile() {
    return multiFile;
  }

  @Override
  public boolean isEncrypted() {
    return delegate != null && delegate.isEncrypted();
  }

  /** The chapters are opened one by one as they are read; there is nothing to parse up front. */
  @Override
  public BookFileSource parse() {
    return this;
  }

  @Override
  public boolean isValid() {
    // Valid once the constructor has created the file list.
    return multiFile != null;
  }

  /** The chapter read now has been read to its end. */
  @Override
  public boolean isCompleted() {
    return delegate != null && delegate.isCompleted();
  }

  /** The length of the chapter file read now (0 before one is open). */
  @Override
  public long getLength() {
    return delegate != null ? delegate.getLength() : 0;
  }

  @Override
  public MultiFile getFileIndex() {
    return multiFile;
  }

  /** The chapter held in memory is dropped; the next read opens its file again. */
  @Override
  public void releaseChapters() {
    delegate = null;
  }

  @Override
  public void setPosition(int position) {
    this.position = position;
  }
}
