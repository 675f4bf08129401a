/*
 * Checks an online book's cached chapter files against a freshly synced chapter list and repairs
 * the state that depends on the result. verifyChapterCache runs on an IO task and compares the old
 * and new lists position by position. It clears tags for stale cached chapters, moves the bookmark
 * through adjustMarkForStaleChapter, broadcasts the stale set and reports a sync event. The other
 * helpers report the two most recent online books, resync when directory timestamps disagree, and
 * post a cleanup message without duplicates.
 */
package com.qq.reader.bookhandle.module.bookchapter.online;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.AppPaths;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.common.readertask.ChapterUserFeedBackTask;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.OnlineTagUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineChapterCacheVerifyer {

	public OnlineChapterHandle handle ;
	
	public OnlineChapterCacheVerifyer(OnlineChapterHandle handle){
		this.handle = handle;
	}
	
	/**
	 * 验证在线书的目录章节列表
	 * md5变化、由免费变为收费或超出校验范围的章节缓存视为无效，删除其缓存文件，调整书签的阅读位置并广播校验结果
	 * @param oldChapterList 旧的章节列表
	 * @param newChapterList 新的章节列表
	 */
	public  void verifyChapterCache(final ChapterBatchBuyInfo onlineBookOperator,
			final List<OnlineChapter> oldChapterList, final List<OnlineChapter> newChapterList, final Handler handler) {
		ReaderIOTask readerTask = new ReaderIOTask() {
			@Override
			public void run() {
				try{
					int oldSize = oldChapterList.size();
					int newSize = newChapterList.size();
				    OnlineCacheVerifyResult result = new OnlineCacheVerifyResult();
				    result.mChapterListTimeStamp = onlineBookOperator.getChapterDirectory().getChapterListTimeStamp();
					// Keys are chapter ids in string form; adjustMarkForStaleChapter looks up the
					// mark's chapter with the same "" + id form.
					result.oldNeedDelChapterMap = new HashMap<String, OnlineChapter>(oldSize);
					result.newUUIDSparseArray = onlineBookOperator.getChapterDirectory().getUUIDSparseArray();
					Log.w("ChapterSync", "compareChapter ChapterListTimeStamp : "+result.mChapterListTimeStamp);
					List<Integer> deleteList = new ArrayList<Integer>();
					int i = 0 ;
					String bookId = onlineBookOperator.getBookId();
					int freeReadChapterId = onlineBookOperator.getChapterDirectory().getFreeReadChapterId();
		
					// Old and new chapters are paired by list position, not by id or UUID.
					// Example: with oldSize 5, newSize 3 and freeReadChapterId 10, old indices 3
					// and 4 count as stale whatever their content.
					for (;i<oldSize;i++) {
						OnlineChapter oldChapter = oldChapterList.get(i);
						int curChapterId = oldChapter.getChapterId();
						// 超出界限的章节	
						if ((i >= newSize||oldChapter.getChapterId() > freeReadChapterId)){
							// Only chapters with a cached file on disk go into deleteList, but
							// every stale chapter goes into the map, so the map can hold more
							// entries than the list.
							if(new File(OnlineTagUtils.getChapterFilePath(bookId, curChapterId)).exists()){
								deleteList.add(curChapterId);
							}
							result.oldNeedDelChapterMap.put(""+curChapterId, oldChapter);
							continue;
						}
						
						// A chapter changes when the new MD5 is non-empty and differs from the old
						// one, or when its price rises from exactly 0 to above 0.
						OnlineChapter newChapter = newChapterList.get(i);
						// 新章节md5变化或由免费变为收费时，旧章节缓存失效
						if ((!TextUtils.isEmpty(newChapter.getChapterMD5()) && !oldChapter
								.getChapterMD5().equals(newChapter.getChapterMD5()))
								|| (oldChapter.getPrice() == 0f && newChapter.getPrice() > 0f)) {
							if(new File(OnlineTagUtils.getChapterFilePath(bookId,
									curChapterId)).exists()){
								deleteList.add(curChapterId);
							}
							result.oldNeedDelChapterMap.put(""+curChapterId, oldChapter);	
						}
					}
					
					// Receives only the stale chapter ids that had a cached file, and may receive
					// an empty list.
					OnlineTagUtils
					.updateChapterTags(onlineBookOperator.getBookId(), deleteList);
					
					if (result.oldNeedDelChapterMap.size() > 0) {
						// The mark is fetched and adjusted only when at least one chapter went
						// stale.
						Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkByBookId(bookId,true);
						// 调整书签所处的章节
						if (null != mark) {
							adjustMarkForStaleChapter(onlineBookOperator, mark, result);
						}
					}
					
					if (result.oldNeedDelChapterMap.size() > 0) {	
						// The broadcast carries the whole result, including the directory
						// timestamp and the new UUID map, to local receivers of syncChapterAction.
						Intent intent = new Intent();
						intent.setAction(AppPaths.syncChapterAction);
						intent.putExtra("syncresult", result);
						LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(BaseApplication.Companion.getInstance());
						broadcastManager.sendBroadcast(intent);
					}
					
					// The success flag is false when stale cached files were found and true when
					// nothing needed deleting.
					if(deleteList.size()>0){
						Map<String, String> eventPara = new HashMap<String, String>();
						if(onlineBookOperator != null){
							eventPara.put("bid", onlineBookOperator.getBookId());
						}
						RdmServiceHelper.onUserAction("event_chapter_sync_clean_cache",false,0,0,eventPara);
					}else{
					    RdmServiceHelper.onUserAction("event_chapter_sync_clean_cache",true,0,0,null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};	
		TaskScheduler.getInstance().addTask(readerTask);
	}

	/**
	 * 调整书签所在章节 根据同步的章节列表中引起缓存无效的章节进行修正 规则是取新列表中对应章节与可缓存的最大章节中的较小者
	 * @param mark 要调整的书签对象
	 * @param result 缓存校验结果
	 */
	public static boolean adjustMarkForStaleChapter(ChapterBatchBuyInfo onlineBookOperator,
			Mark mark, final OnlineCacheVerifyResult result) {
		// Stays false when the mark's chapter is not in the stale map or when an exception occurs.
		boolean isRecover = false;
		try {
			int curChapterId = mark.getCurChapterId();
			OnlineChapter oldChapter = result.oldNeedDelChapterMap.get("" + curChapterId);
			int freeReadChapterId = onlineBookOperator.getChapterDirectory().getFreeReadChapterId();
			if (oldChapter != null) {
				int oldChapterUUID = (int) oldChapter.getUUID();
				LongSparseArray<Integer> newUUIDSparseArray = onlineBookOperator.getChapterDirectory().getUUIDSparseArray();
				// isRead means the old chapter's UUID still exists in the new directory; the
				// stored value is the chapter id there.
				boolean isRead = (newUUIDSparseArray != null && newUUIDSparseArray.get(oldChapterUUID)!=null);
				// 重新获取新列表后showChapterId章节在新列表中的位置index
				if (isRead) {
					curChapterId = newUUIDSparseArray.get(oldChapterUUID);
				}
				int showIndex = 0;
				if (isRead) {
					// Example: a mark on chapter 8 whose UUID now maps to 6, with
					// freeReadChapterId 4, moves to 4. isRecover then tells whether chapter 4
					// differs from the old chapter by MD5 or price.
					int maxSee=Math.min(curChapterId, freeReadChapterId);
					showIndex =maxSee;
					OnlineChapter newOnlineChapter = onlineBookOperator.getChapterDirectory().getChapter(showIndex);
					isRecover = isChapterChanged(oldChapter, newOnlineChapter);
				} else {					
					// When the chapter is gone from the new list, its id is only clamped to
					// freeReadChapterId, and the move always counts as a recovery.
					if(curChapterId<=freeReadChapterId){
						showIndex =curChapterId;
					}else{
						showIndex =freeReadChapterId;
					}
					isRecover = true;
				}
				// The mark is saved even when its chapter id ends up unchanged.
				mark.setCurChapterId(showIndex);
				ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateMark(mark, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isRecover;
	}

	/**
	 * 判断章节的md5是否变化或是否由免费变为收费
	 */
	public static boolean isChapterChanged(OnlineChapter oldOnlineChapter,
			OnlineChapter newOnlineChapter) {
		// Unlike the loop in verifyChapterCache, both MD5 values must be non-empty here for an MD5
		// difference to count.
		boolean isChanged = (!TextUtils.isEmpty(oldOnlineChapter.getChapterMD5())
				&& !TextUtils.isEmpty(newOnlineChapter.getChapterMD5()) && !oldOnlineChapter
				.getChapterMD5().equals(newOnlineChapter.getChapterMD5()))
				|| (oldOnlineChapter.getPrice() == 0f && newOnlineChapter.getPrice() > 0f);
		return isChanged;
	}

	/**
	 * 上报阅读历史记录
	 */
	public static void uploadRecentReadState() {
		ReaderDBTask task = new ReaderDBTask() {
			@Override
			public void run() {
				super.run();
				try {
					List<Mark> totalList = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarks();
					JSONObject content = new JSONObject();
					JSONArray dataArray = new JSONArray();
					// Counts online books in the order getAllMarks returns them. The count rises
					// even when the fresh mark is missing, so at most two books are examined.
					int index = 0;

					for (Mark mark : totalList) {
						if (index >= 2) {
							break;
						}
						if (mark.isOnlineBook()) {
							index++;
							Mark newestMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkByBookId(String.valueOf(mark.getBookId()),true);
							if (newestMark != null) {
								long bookId = mark.getBookId();
								// Builds buy info from the fresh mark so that cts is the directory
								// timestamp for that mark after init.
								ChapterBatchBuyInfo onlineBookOperator = new ChapterBatchBuyInfo(
										newestMark);
								onlineBookOperator.init();
								long chapterListTimeStamp = onlineBookOperator.getChapterDirTimeStamp();
								JSONObject bookJson = new JSONObject();
								// Keys: bid is the book id, lc the current chapter id, mc the
								// total chapter count, cts the directory timestamp, and lastcname
								// the last read chapter name taken from the listed mark.
								bookJson.put("bid", bookId);
								bookJson.put("lc", newestMark.getCurChapterId());
								bookJson.put("mc", newestMark.getTotalChapterCount());
								bookJson.put("cts", chapterListTimeStamp);
								bookJson.put("lastcname",mark.getLastReadChapterName());
								dataArray.put(bookJson);
							}
						}
					}

					content.put("data", dataArray);
					// The upload is queued as its own task; the data array is sent even when it is
					// empty.
					ChapterUserFeedBackTask task = new ChapterUserFeedBackTask(null,content );
					TaskScheduler.getInstance().addTask(task);								
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		TaskScheduler.getInstance().addTask(task);	
	}
	
	/**
	 * 目录timestamp检测
	 */
	public void checkChapterDirStamp (OnlineChapter onlineChapter,Handler mHandler){		
	    long propertyStamp = onlineChapter.getChapterDirTimeStamp();
	    ChapterBatchBuyInfo onlineBookOperator = handle.getChapterBuyInfo();
	    // Without buy info, the check ends without reporting any event.
	    if(onlineBookOperator == null){
	        return ;
	    }
		long dbStamp = onlineBookOperator.getChapterDirTimeStamp();
		if(propertyStamp != 0 && dbStamp != 0 && propertyStamp != dbStamp){  // 时间戳为0时不检查
			// The timestamps differ, so the chapter list is resynced through the handle and a
			// mismatch event is reported with the book id.
			handle.syncChapterInfo(mHandler);
			Map<String, String> eventMap = new HashMap<String, String>();
			eventMap.put("bid", onlineChapter.getBookId());
			RdmServiceHelper.onUserAction("event_chapter_over_sync", false, 0, 0, eventMap);			
		}else{
		    RdmServiceHelper.onUserAction("event_chapter_over_sync", true, 0, 0, null);
		}
	}
	
	/**
	 * <p>
	 * 功能简述：发送"删除缓存的消息"
	 * </p>
	 * <p>
	 * 功能详细描述：已有同类消息待处理时不重复发送
	 * </p>
	 * 
	 * @param handler
	 */
	public static void sendCleanupMessage(final Handler handler) {
			// hasMessages keeps at most one pending message with this what code in the queue; a
			// null handler does nothing.
			if (handler != null && !handler.hasMessages(1248)) {
				handler.sendEmptyMessage(1248);
			}
	}
}
