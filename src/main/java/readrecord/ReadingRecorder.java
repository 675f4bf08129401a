/*
 * Declares the public class ReadingRecorder in readrecord with an empty body.
 */
package readrecord;

public class ReadingRecorder {
}
