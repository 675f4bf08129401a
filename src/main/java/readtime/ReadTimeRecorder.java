/*
 * Declares the public class ReadTimeRecorder in readtime with an empty body.
 */
package readtime;

public class ReadTimeRecorder {
}
