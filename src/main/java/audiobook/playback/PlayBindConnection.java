/*
 * Service connection used after a remote EPUB loads. When the TTS service binds, it passes the
 * mark captured at construction to the manager's ttsManager.removeMark; disconnects do nothing.
 */
package audiobook.playback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qq.reader.common.mark.Mark;

/**
 * 远端 EPUB 加载后的 service 绑定连接。
 * <p/>
 * 绑定 service 后把 Mark 交给 ttsManager
 */
class PlayBindConnection implements ServiceConnection {
    private final AudioBookPlayManager audioBookPlayManager;
    private final Mark mark;

    PlayBindConnection(AudioBookPlayManager audioBookPlayManager, Mark mark) {
        this.audioBookPlayManager = audioBookPlayManager;
        this.mark = mark;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Uses the mark fixed at construction, without comparing it to the current mark.
        audioBookPlayManager.ttsManager.removeMark(mark);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
