/*
 * A plain request object that fromPlayRequest copies field by field into a HandleContext. Its
 * defaults of chapter 1, auto play, history choice on and real audio off match those fromIntent
 * uses.
 */
package audiobook.playback;

import com.qq.reader.common.mark.Mark;

public class PlayRequest {
    public Mark mark;
    public long bookId;
    public boolean isAudio;
    public int chapterId = 1;
    public boolean autoPlay = true;
    public boolean chooseFromHistory = true;
    public boolean preferRealAudio = false;
    public String voice;
    public String bookIdOrPath;
    public int fromPage;
    public boolean fromPlayer;
    public boolean fromPush;
}
