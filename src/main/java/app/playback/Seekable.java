package app.playback;

/**
 * Shared by players and playlists, so each implementer defines the position's unit.
 */
public interface Seekable {
    /**
     * 设置当前播放器或播放列表 播放位置
     */
    void setPosition(int position);

    /**
     * 获取当前播放器或播放列表 播放位置
     */
    int getPosition();
}
