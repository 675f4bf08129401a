/*
 * Declares operations, with no state or logic, that implementers add to the init step from
 * ComponentInitializer.
 */
package com.qq.reader;

import android.content.Context;
import android.os.Bundle;

import app.bookdetail.OnlineChapterState;
import app.model3.BookRecord;
import com.qq.reader.common.mark.LocalBookHelper;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.fragment.BaseFragment;
import component.ComponentInitializer;

import java.util.List;

/**
 * Interface members are implicitly public and abstract, so the repeated keywords change nothing,
 * and every implementing class must declare these methods public.
 */
public abstract interface TalmeRoService
  extends ComponentInitializer
{
  public abstract void delCache(String paramString);
  
  public abstract LocalBookHelper getLocalBookHelper();
  
  public abstract BaseFragment getOnlineChapterFragment(Bundle paramBundle);
  
  public abstract OnlineChapterState getOnlineWorker(Mark paramMark);
  
  public abstract List<BookRecord> getRemarksList();
  
  @Override
  public abstract void init(Context paramContext);
  
  public abstract boolean isReading();
  
  public abstract void reRetchDataAndShow(BaseFragment paramBaseFragment);
  
  public abstract void staticsOrigin();
}
