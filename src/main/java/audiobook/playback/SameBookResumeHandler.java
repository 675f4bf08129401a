/*
 * A chain step that avoids restarting what is already playing. When playback is not in state 3 and
 * a mark is held, it switches chapters on the current play for the same book, or for the audio
 * last played for it, and marks the context handled. It can also set forceTts for
 * StartPlayHandler.
 */
package audiobook.playback;

import android.text.TextUtils;

import com.qq.reader.common.mark.Mark;

import app.audio.prefs.AudioPrefs;
import app.audio3.AudioPlayController;
import app.reader.MarkUtils;

public class SameBookResumeHandler extends PlayHandler {
    @Override
    public boolean shouldIntercept(HandleContext ctx) {
        Mark curMark = PlayContentManager.getInstance().getCurrentMark();
        if (AudioPlayController.getInstance().getPlayState() != 3) {
            if (curMark != null && !TextUtils.isEmpty(curMark.getId())) {

                boolean curIsAudio = MarkUtils.isCommentMark(curMark);
                // Without an incoming mark, the request's isAudio flag is used as its type.
                boolean incomingIsAudio = ctx.mark != null ? MarkUtils.isCommentMark(ctx.mark) : ctx.isAudio;
                boolean sameType = curIsAudio == incomingIsAudio;

                // Going from playing audio to a text book with history off sets forceTts, which
                // makes StartPlayHandler load the book instead of offering the history choice.
                if (curIsAudio && !incomingIsAudio && !ctx.chooseFromHistory) {
                    ctx.forceTts = true;
                }

                if (sameType && ctx.mark != null && curMark.getId().equals(ctx.mark.getId())
                        && ctx.controller.isPlayingMark()) {
                    ctx.controller.switchChapter(curMark, ctx.mark, ctx.fromPlayerEntry, ctx.chooseFromHistory, ctx);
                    ctx.handled = true;
                    return true;
                }

                // With no incoming mark, the chain stops here without setting handled.
                if (ctx.mark == null) {
                    return true;
                }

                // For example, a request for text book "100" whose last audio is "900", while
                // "900" is playing, switches chapter on "900" itself.
                String lastContentId = AudioPrefs.getLastAudioIdForBook(ctx.mark.getId());
                if (ctx.chooseFromHistory && curMark.getId().equals(lastContentId)) {
                    if (ctx.controller.isPlayingMark()) {
                        ctx.controller.switchChapter(curMark, curMark, ctx.fromPlayerEntry, ctx.chooseFromHistory, ctx);
                        ctx.handled = true;
                        return true;
                    }
                }


            }
        }
        return false;
    }
}
