/*
 * Contract through which a player reports its error code and completion.
 */
package audio.player2;

public interface PlayCallback{

    /**
     * 播放异常
     */
    int getErrorCode();

    /**
     * 播放完成
     */
    void onComplete();
    
}
