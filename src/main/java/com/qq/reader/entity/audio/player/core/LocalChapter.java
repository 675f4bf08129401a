/*
 * Adds a book id or path, book name, chapter number and a Mark to the base Chapter, as a plain
 * holder that PlayInfo copies from.
 */
package com.qq.reader.entity.audio.player.core;

import com.qq.reader.common.mark.Mark;
import com.ixlefen.readbase.model.Chapter;

public class LocalChapter extends Chapter {
   private String bookIdOrPath ;
   
   private String bookName ;
   
   private int chapterId ;
   
   /**
    * Stored and returned as given; PlayInfo.copyFrom does not read it.
    */
   private Mark mark ;
   
   /**
    * Leaves every field null or 0; callers fill it through the setters.
    */
   public LocalChapter ()
   {
   
   }
   
   public String getBookIdOrPath ()
   {
      return bookIdOrPath;
   }
   
   public String getBookName ()
   {
      return bookName;
   }
   
   public int getChapterId ()
   {
      return chapterId;
   }
   
   public Mark getMark ()
   {
      return mark;
   }
   
   public void setBookIdOrPath ( String bookIdOrPath )
   {
      this.bookIdOrPath = bookIdOrPath;
   }
   
   public void setBookName ( String bookName )
   {
      this.bookName = bookName;
   }
   
   public void setChapterId ( int chapterId )
   {
      this.chapterId = chapterId;
   }
   
   public void setMark ( Mark mark )
   {
      this.mark = mark;
   }
   
}
