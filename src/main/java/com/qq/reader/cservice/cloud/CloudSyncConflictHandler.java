/*
 * Reconciles per-book note records from a CloudSyncResult with the local NoteSyncHandle store, and
 * asks the user when the two disagree. resolveSyncResult compares each cloud record with its local
 * counterpart, then adopts the cloud copy, skips the book, or opens showConflictDialog.
 * handleSyncError opens the same dialog for books marked with progress 1000, or starts a login on
 * code -1000. In the dialog, the user either pushes the local record back through
 * CloudNoteSyncManager or overwrites it with the cloud copy.
 */
package com.qq.reader.cservice.cloud;

import android.app.Activity;
import android.content.DialogInterface;

import app.model3.ChapterGroup;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.db.handle.NoteSyncHandle;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.talmero.R;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;

import java.util.ArrayList;
import java.util.List;

public class CloudSyncConflictHandler {

    /**
     * Called for a book whose cloud copy was accepted; never called when the user keeps the local
     * copy.
     */
    public interface ConflictListener {
        void onBookResolved(ChapterGroup cloudRecord);
    }

    /**
     * Does nothing if any argument is null, the code is negative, or the books list is missing.
     */
    public static void resolveSyncResult(final ConflictListener listener, final Activity activity, final CloudSyncResult result) {
		if (listener == null || activity == null || result == null || result.code < 0 || result.books == null) {
			return;
		}
		for (final ChapterGroup cloudRecord : result.books) {
			ChapterGroup localRecord = NoteSyncHandle.getInstance().queryRecord(cloudRecord.getLabel(), cloudRecord.getKey());
			// With no local record, the cloud copy is inserted after a delete on the same label
			// and key, then stamped with its own total pages and duration. The listener hears only
			// if the insert succeeds.
			if (localRecord == null) {
				NoteSyncHandle.getInstance().deleteRecord(cloudRecord.getLabel(), cloudRecord.getKey());
				if (NoteSyncHandle.getInstance().insertRecord(cloudRecord)) {
					NoteSyncHandle.getInstance().updateRecord(cloudRecord.getLabel(), cloudRecord.getKey(),cloudRecord.getTotalPages(), cloudRecord.getDuration(), true);
					listener.onBookResolved(cloudRecord);
				}
				continue;
			}
			else if (localRecord.getTotalPages() == cloudRecord.getTotalPages() && localRecord.getDuration() != 0) {
				continue;
			}
			else if ((localRecord.getTotalPages() < cloudRecord.getTotalPages() && localRecord.getPageNumber() > cloudRecord.getPageNumber())
					|| (localRecord.getTotalPages() > cloudRecord.getTotalPages() && localRecord.getPageNumber() < cloudRecord.getPageNumber())) {
				// A conflict means total pages and page numbers move in opposite directions. For
				// example, local total 5 with page 8 against cloud total 7 with page 6. The
				// listener is told later only if the user picks the cloud copy.
				showConflictDialog(listener, activity, localRecord, cloudRecord);
			}
			else {
				// Every other case notifies the listener without writing anything here, for
				// example when the cloud is ahead on both values.
				listener.onBookResolved(cloudRecord);
			}
		}

	}

    /**
     * Only books at progress 1000 that have a local copy with a larger page number than the
     * cloud's open a dialog. All other books are skipped.
     */
    public static void handleSyncError(ConflictListener listener, Activity activity, CloudSyncResult result) {
		if (listener == null || activity == null || result == null) {
			return;
		}
		if (result.code >= 0 && result.books != null) {
			for(ChapterGroup cloudRecord : result.books) {
                if (cloudRecord.getProgress() == 0) {
                    continue;
                }
                else if (cloudRecord.getProgress() == 1000) {
                    ChapterGroup localRecord = NoteSyncHandle.getInstance().queryRecord(cloudRecord.getLabel(), cloudRecord.getKey());
					if (localRecord != null && localRecord.getPageNumber() > cloudRecord.getPageNumber()) {
						showConflictDialog(listener, activity, localRecord, cloudRecord);
					}
				}
			}
		}
		else if (result.code == -1000) {
			// Only code -1000 triggers a login; other negative codes do nothing.
			ServiceLocator.getService(LoginService.class).tryLogin(activity, false);
		}
	}

    /**
     * A null localRecord shows 0 as the local page number in the message.
     */
    public static void showConflictDialog(ConflictListener listener, Activity activity, ChapterGroup localRecord, final ChapterGroup cloudRecord) {
		AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
		String message = CommonUtility.formatString(R.string.cloud_note_conflict_message,
                localRecord == null ? 0 : localRecord.getPageNumber(),
                cloudRecord.getPageNumber());
		builder.setTitleText(cloudRecord.getName())
				.setMessage2(message)
				.setNegativeButtonRes(R.string.cloud_note_keep_local, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Keep local: the stored record is stamped with the cloud's total pages
						// and the current time, re-read, and uploaded as a one-item list. The
						// listener is not called on this path.
						if (NoteSyncHandle.getInstance().updateRecord(cloudRecord.getLabel(), cloudRecord.getKey(),cloudRecord.getTotalPages(), System.currentTimeMillis(), true)) {
                            ChapterGroup latestRecord = NoteSyncHandle.getInstance().queryRecord(cloudRecord.getLabel(), cloudRecord.getKey());
							List<ChapterGroup> mListNeedNote=new ArrayList<>();
							mListNeedNote.add(latestRecord);
							CloudNoteSyncManager.getInstance().saveNotesToCloud(mListNeedNote);
						}
					}
				})
				.setPositiveButtonRes(R.string.cloud_note_use_cloud, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Use cloud: the local row is replaced by delete then insert. On success
						// it is stamped with time 0. The listener is called even if the insert
						// fails.
						NoteSyncHandle.getInstance().deleteRecord(cloudRecord.getLabel(), cloudRecord.getKey());
						if (NoteSyncHandle.getInstance().insertRecord(cloudRecord)) {
                            NoteSyncHandle.getInstance().updateRecord(cloudRecord.getLabel(), cloudRecord.getKey(),cloudRecord.getTotalPages(), 0L, true);
                        }
					    listener.onBookResolved(cloudRecord);
					}
				});
		DialogWrapper dialog = builder.create2();
		if (dialog != null) {
			// Taps outside the dialog do not dismiss it. When create2 yields no dialog, nothing is
			// shown.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

}
