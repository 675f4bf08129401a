package ttscallback;

public interface TtsCallback<T> {
}
