package ttscallback;

public interface PlayStateListener {
}
