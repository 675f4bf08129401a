/*
 * Picks how to start the resolved mark. Every path returns true, so no handler after it runs and
 * this handler is always the one reported. After resetting the controller, audio marks and local
 * books load directly. Online text books go to a history choice, a real-audio preference flow or a
 * direct load, depending on the last audio played for the book and on the request flags.
 */
package audiobook.playback;

import android.text.TextUtils;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;
import com.tencent.mars.xlog.Log;

import app.audio.prefs.AudioPrefs;
import app.reader.MarkUtils;

public class StartPlayHandler extends PlayHandler {
    private static final String TAG = "StartPlayHandler";

    @Override
    public boolean shouldIntercept(HandleContext ctx) {
        // reset is called before any branch, including the empty-id abort below.
        ctx.controller.reset();
        Mark mark = ctx.mark;
        PlayContentManager manager = PlayContentManager.getInstance();
        Log.i(TAG, "doHandle mark bid=" + (mark != null ? mark.getBookId() : "null")
                + ", type=" + (mark != null ? mark.getType() : "null")
                + ", isAudio=" + MarkUtils.isCommentMark(mark)
                + ", chooseFromHistory=" + ctx.chooseFromHistory
                + ", preferRealAudio=" + ctx.preferRealAudio);
        if (MarkUtils.isCommentMark(mark)) {
            Log.i(TAG, "branch: audio book, startLoadBook directly");
            // This branch does not set the manager's content id.
            ctx.controller.startLoadBook(mark, ctx);
            return true;
        }
        String contentId = mark.getId();
        if (TextUtils.isEmpty(contentId)) {
            Log.e(TAG, "branch: bookIdOrPath is empty, abort");
            // An empty id still returns true, which stops the chain without loading anything.
            return true;
        }
        // Text books, local or online, record their id or path as the content id before loading.
        manager.setContentId(contentId);
        if (MarkUtils.isHighlightMark(mark)) {
            Log.i(TAG, "branch: local book");
            // The stored bookmark's name overrides the incoming mark's name before loading.
            Mark bookmark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(mark.getId(), false);
            if (bookmark != null) {
                mark.setBookName(bookmark.getBookName());
            }
            ctx.controller.startLoadBook(mark, ctx);
            return true;
        }

        boolean sameBook;
        String lastContentId;
        boolean needChooseHistory;
        boolean forceTtsBypassHistory;
        {
            lastContentId = AudioPrefs.getLastAudioIdForBook(contentId);
            // For example, book "100" with last audio "900" and history on needs the choice; a
            // last audio of "100", or none at all, does not.
            sameBook = !TextUtils.isEmpty(lastContentId) && contentId.equals(lastContentId);
            needChooseHistory = ctx.chooseFromHistory && !TextUtils.isEmpty(lastContentId) && !sameBook;
            forceTtsBypassHistory = needChooseHistory && ctx.forceTts;
            Log.i(TAG, "branch: online text book, bookIdOrPath=" + contentId
                    + ", lastContentId=" + lastContentId
                    + ", needChooseHistory=" + needChooseHistory
                    + ", forceTtsBypassHistory=" + ctx.forceTts);
        }
        // When forceTts is set, the history choice that would otherwise follow is skipped.
        if (forceTtsBypassHistory) {
            Log.i(TAG, "→ startLoadBook (force TTS, bypass chooseHistory)");
            ctx.controller.startLoadBook(mark, ctx);
            return true;
        }
        if (needChooseHistory) {
            Log.i(TAG, "→ startChooseHistoryFlow");
            ctx.controller.startChooseHistoryFlow(mark, ctx);
            return true;
        }
        // preferRealAudio is consulted only when no history choice is needed.
        if (ctx.preferRealAudio) {
            Log.i(TAG, "→ startPreferRealAudioFlow");
            ctx.controller.startPreferRealAudioFlow(mark, ctx);
            return true;
        }
        Log.i(TAG, "→ startLoadBook (no history)");
        ctx.controller.startLoadBook(mark, ctx);
        return true;
    }
}
