/*
 * Listener for a book-detail query made after the reader was opened on a built mark. On success it
 * applies the requested chapter and start point to the fetched mark, saves it and broadcasts
 * through JumpActivityUtil.deliverBookInfoNow. On failure it broadcasts without saving anything.
 */
package com.qq.reader.common.utils;

import android.app.Activity;

import app.bookdetail.BookDetailHandler;
import book.intro.BookIntroListener;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;

import org.json.JSONObject;

public class OpenBookCallback implements BookIntroListener {

    public final BookDetailHandler handle;
    public final int chapterId;
    public final int startPoint;
    public final Activity activity;


    public OpenBookCallback(BookDetailHandler handle, int chapterId, int startPoint, Activity activity) {
        this.handle = handle;
        this.chapterId = chapterId;
        this.startPoint = startPoint;
        this.activity = activity;
    }

    @Override
    public void onLoaded(JSONObject jsonObject) {
        Mark mark = handle.getMark();
        if (mark != null && chapterId > 0) {

            // startPoint is applied as received; unlike goReaderPage2, nothing here turns a
            // negative value into 0.
            mark.setCurChapterId(chapterId).setStartPoint(startPoint);
        }
        if (mark != null) {
            //保持mark信息到数据库 等待读取数据库
            BookmarkHandle.getInstance().updateMark(mark, true);
            JumpActivityUtil.deliverBookInfoNow(activity);
        }
    }

    @Override
    public void onFailed(int status) {
        JumpActivityUtil.deliverBookInfoNow(activity);
    }
}
