/*
 * A chain step that always passes on, after making sure the context holds a mark. For player
 * entries it adopts the current playing mark; otherwise it asks the controller to resolve one. It
 * then settles the chapter to start from.
 */
package audiobook.playback;

import android.text.TextUtils;

import com.qq.reader.common.mark.Mark;

import app.reader.MarkUtils;

public class MarkResolveHandler extends PlayHandler {
    @Override
    public boolean shouldIntercept(HandleContext ctx) {
        PlayContentManager manager = PlayContentManager.getInstance();
        if (ctx.fromPlayerEntry) {
            // getCurrentMark returns a copy or null, so a player entry with nothing loaded reaches
            // the resolve branch below.
            ctx.mark = manager.getCurrentMark();
        }
        if (TextUtils.isEmpty(ctx.bookIdOrPath)) {
            // For example, with no mark and bookId 0, the key becomes "0".
            ctx.bookIdOrPath = ctx.mark != null ? ctx.mark.getId() : String.valueOf(ctx.bookId);
        }
        if (ctx.mark == null) {
            Mark loaded = ctx.controller.getBookmarkMark(ctx.bookIdOrPath);
            // A stored bookmark overrides isAudio with its own type and marks the request as a
            // player entry; the stored mark itself is not kept.
            if (loaded != null) {
                ctx.isAudio = MarkUtils.isCommentMark(loaded);
                ctx.fromPlayerEntry = true;
            }
            ctx.mark = ctx.controller.resolveMark(ctx.isAudio, ctx.bookIdOrPath, ctx.chapterId, true);
            return false;
        }
        // With history on and chapter 5 held, a requested chapter 1 is ignored. With history off,
        // or a held chapter of 0, the requested chapter is applied when it is positive.
        if (ctx.chooseFromHistory && ctx.mark.getCurChapterId() > 0) {
            // keep the mark's current chapter
        } else if (ctx.chapterId > 0) {
            ctx.mark.setCurChapterId(ctx.chapterId);
        }
        return false;
    }
}
