package shelf;

/** Who is told when a book is opened or closed for reading; the reader page clears it on exit. */
public class ReadingStateHolder {
    private static final ReadingStateHolder INSTANCE = new ReadingStateHolder();
    private Listener listener;

    public static ReadingStateHolder getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public interface Listener {
        void onReadingStateChanged(boolean reading);
    }
}
