package playback;

public class PlayStateManager {
}
