/*
 * A mutable bag of play request values that travels through the PlayHandler chain. Each handler
 * reads and rewrites its fields, so later handlers see the changes made by earlier ones. It is
 * built either from an Intent's extras or from a PlayRequest, and it always holds the
 * AudioBookPlayManager passed in, which handlers call to act.
 */
package audiobook.playback;

import android.content.Intent;
import android.text.TextUtils;

import com.qq.reader.common.mark.Mark;

import org.json.JSONObject;

public class HandleContext {
    public Mark mark;
    public long bookId;
    public boolean isAudio;
    public int chapterId;
    public boolean autoPlay;
    public boolean chooseFromHistory;
    public boolean preferRealAudio;
    public String voice;
    public String bookIdOrPath;
    public int fromPage;
    public boolean fromPlayerEntry;
    public boolean fromPush;
    public String jsonParamsText;
    public JSONObject jsonParams;
    public final AudioBookPlayManager controller;
    /**
     * Set to true by SameBookResumeHandler when it switches chapters on the mark that is already
     * playing; it starts false.
     */
    public boolean handled;
    /**
     * Starts false in both factories. SameBookResumeHandler sets it, and StartPlayHandler reads it
     * to skip the history choice.
     */
    public boolean forceTts;

    public HandleContext(AudioBookPlayManager controller) {
        this.controller = controller;
    }

    public static HandleContext fromIntent(Intent intent, AudioBookPlayManager manager) {
        HandleContext ctx = new HandleContext(manager);
        ctx.mark = intent.getParcelableExtra("com.qq.reader.mark");
        ctx.bookId = intent.getLongExtra("com.qq.reader.mark.bid", 0);
        if (intent.hasExtra("isAudio")) {
            ctx.isAudio = intent.getBooleanExtra("isAudio", false);
        } else {
            // Without an explicit flag, a book id beyond int range counts as audio: 3000000000
            // gives true, 12345 gives false.
            ctx.isAudio = ctx.bookId > Integer.MAX_VALUE;
        }
        // Missing extras fall back to chapter 1, auto play on, history choice on and real audio
        // not preferred, the same defaults PlayRequest declares.
        ctx.chapterId = intent.getIntExtra("book_chapterid", 1);
        ctx.autoPlay = intent.getBooleanExtra("AutoPlay", true);
        ctx.chooseFromHistory = intent.getBooleanExtra("chooseFromHistory", true);
        ctx.preferRealAudio = intent.getBooleanExtra("preferRealAudio", false);
        ctx.voice = intent.getStringExtra("voice");
        ctx.bookIdOrPath = intent.getStringExtra("com.qq.reader.mark.bidOrPath");
        ctx.fromPage = intent.getIntExtra("fromPage", 0);
        ctx.fromPlayerEntry = ctx.fromPage == 1 || ctx.fromPage == 2;
        ctx.fromPush = intent.getBooleanExtra("from_push_click", false);
        ctx.jsonParamsText = intent.getStringExtra("jsonParams");
        // JSON that cannot be parsed is only printed; jsonParams then stays null while
        // jsonParamsText keeps the raw string.
        if (!TextUtils.isEmpty(ctx.jsonParamsText)) {
            try {
                ctx.jsonParams = new JSONObject(ctx.jsonParamsText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ctx;
    }

    /**
     * Copies each PlayRequest field. jsonParamsText, jsonParams, handled and forceTts keep their
     * defaults, and isAudio is taken as given rather than inferred from the book id.
     */
    public static HandleContext fromPlayRequest(PlayRequest req, AudioBookPlayManager manager) {
        HandleContext ctx = new HandleContext(manager);
        ctx.mark = req.mark;
        ctx.bookId = req.bookId;
        ctx.isAudio = req.isAudio;
        ctx.chapterId = req.chapterId;
        ctx.autoPlay = req.autoPlay;
        ctx.chooseFromHistory = req.chooseFromHistory;
        ctx.preferRealAudio = req.preferRealAudio;
        ctx.voice = req.voice;
        ctx.bookIdOrPath = req.bookIdOrPath;
        ctx.fromPage = req.fromPage;
        ctx.fromPlayerEntry = req.fromPlayer;
        ctx.fromPush = req.fromPush;
        return ctx;
    }
}
