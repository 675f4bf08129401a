/*
 * Declares the public class ReadRecorder in package recorder with an empty body.
 */
package recorder;

public class ReadRecorder {
}
