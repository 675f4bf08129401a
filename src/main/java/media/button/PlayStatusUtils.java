package media.button;

import playstate.PlayStates;

public class PlayStatusUtils {

    /**
     * The float player shows while something is playing, loading or paused, not once playback
     * stopped or never started.
     */
    public static boolean shouldShowFloat(int playStatus) {
        return PlayStates.isPlaying(playStatus) || PlayStates.isLoading(playStatus) || playStatus == 1;
    }
}
