package ttscallback;

public interface PlayListener {
}
