package playback;

public class FreeTimeLimitHandler {
}
