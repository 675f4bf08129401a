package app.callback;

/** Where the reader engine writes its log lines; show asks for the line to be shown as well. */
public interface Logger {
    void info(String tag, String msg, boolean show);

    void debug(String tag, String msg, boolean show);

    void error(String tag, String msg, boolean show);
}
