/*
 * Logging callback with debug, info, warn and error levels, each taking a tag and message.
 */
package app.task;

public interface TaskLogger {
    public void debug(final String tag, final String msg);

    public void info(final String tag, final String msg);

    public void warn(final String tag, final String msg);

    public void error(final String tag, final String msg);
}
