package app.callback;

public class Logger {
    public void debug(String arg0, String arg1, boolean arg2) {}
    public void error(String arg0, String arg1, boolean arg2) {}
    public void info(String arg0, String arg1, boolean arg2) {}
}
