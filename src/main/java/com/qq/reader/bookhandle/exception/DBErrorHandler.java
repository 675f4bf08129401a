/*
 * Recovers the bookmark database by copying files between a backup path and a live database path
 * on background tasks. recoverStaleDatabase refreshes the backup from the live file at most once
 * per 12 hours. recoverDatabase restores the live file from the backup and reopens it, and
 * switches to a full reset once three restores in a row have been counted in ReportBackupStats.
 * Both methods return at once and do their file work in tasks queued on TaskScheduler, so callers
 * never block on disk I/O.
 */
package com.qq.reader.bookhandle.exception;

import android.content.Context;

import app.report.ReportBackupStats;

import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.Calendar;

import storage.AppPaths;

/**
 * 数据库异常恢复管理器
 */
public class DBErrorHandler {
	public Context context ;
	public static  DBErrorHandler instance ;
	public DBErrorHandler(){
		context = BaseApplication.Companion.getInstance().getApplicationContext();
	}
	/**
	 * Lazily creates the one shared instance; synchronized so concurrent first calls cannot build
	 * two.
	 */
	public static synchronized DBErrorHandler getInstance(){
        if(instance==null) {
            instance = new DBErrorHandler();
        }
        return instance;
    }
	
	/**
	 * 对于有长时间没有同步的情况，直接进行数据库复制 
	 */
	public void recoverStaleDatabase(final int type){
		try {
			
			// 清除丢失的 备份次数  防止下次出现如果备份次数大于3就直接删除的机会
			ReportBackupStats.clearStoreUninterruptedTime();
			
			ReaderShortTask task = new ReaderShortTask() {
				@Override
				public void run() {
					// The check below works in minutes, so 12 * 60 * 1 is 720 minutes; Math.abs
					// also forces a copy when the stored backup time lies more than 12 hours in
					// the future.
					super.run();
					// 如果距离上次备份超过12小时，重新备份数据库文件
					if (Math.abs(Calendar.getInstance().getTimeInMillis() / 60000
							- ReportBackupStats.getBackupTimeStoreShelf()) > 12 * 60 * 1) {
						String targetPath = getTargetPath(type);
						String sourcePath = getSourcePath(type);
						if (null == targetPath || null == sourcePath) {
							return ;
						}
						File targetFile = new File(targetPath);
						if (targetFile.exists()) {
							// Copies in the opposite direction from recoverDatabase: live file
							// (target) onto backup (source). The backup time is recorded only when
							// the copy succeeds, so a failed copy is tried again on the next call.
							File sourcefile = new File(sourcePath);
							if (sourcefile.exists()) {
								sourcefile.delete();
							}
							if (FileUtils.copyFile(targetFile, sourcefile)) {
								ReportBackupStats.recordBackupTimeStoreShelf();
							}
						}
					}
				}
			};
			TaskScheduler.getInstance().addTask(task);
		} catch (final Exception e) {
			Log.printErrStackTrace("DBErrorHandler", e, null, null);
		}		
	}

	
	/**
	 * 恢复次数未达到3次时，在任务中用备份文件覆盖数据库文件；否则重置数据库
	 * 
	 */
	public void recoverDatabase(final int type) {
		try {
			// The counter is raised before each restore, so calls that see 0, 1 and 2 restore from
			// backup. The fourth call in a row sees 3 and resets the database instead.
			if (ReportBackupStats.getStoreUninterruptedTime() >= 3) {
				TaskScheduler.getInstance().addTask(new ReaderDBTask() {				
					@Override
					public void run() {
						BookmarkHandle.getInstance().resetDatabase();
						BookmarkHandle.getInstance().reopenDatabase();
						// 清除计数，保证不会陷入死循环
						ReportBackupStats.clearStoreUninterruptedTime();
					}
				});	
				return;
			}
			ReportBackupStats.addStoreUninterruptedTime();
			ReaderShortTask task = new ReaderShortTask() { 
				@Override
				public void run() {
					super.run();
					String targetPath = getTargetPath(type);
					String sourcePath = getSourcePath(type);
					if (null == targetPath || null == sourcePath) {
						return ;
					}
					
					// Restores only when a backup file exists; the database is then reopened so
					// later reads use the overwritten file.
					File sourcefile = new File(sourcePath);
					if (sourcefile.exists()) {
						File targetFile = new File(targetPath);
						if (targetFile.exists()) {
							targetFile.delete();
						}
						FileUtils.overwriteFile(sourcefile, targetFile);
						BookmarkHandle.getInstance().reopenDatabase();
					}
				}
			};
			TaskScheduler.getInstance().addTask(task);
		} catch (final Exception e) {
			Log.printErrStackTrace("DBErrorHandler", e, null, null);
		}	
	}
	
	/**
	 * Both path helpers ignore type and return the same configured path for every value.
	 */
	private String getSourcePath(int type) {
		return AppPaths.sourceDbPath;
	}
	
	private String getTargetPath(int type) {
		return AppPaths.targetDbPath;
	}
}
