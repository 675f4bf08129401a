/*
 * Declares the public class ReadProgressTracker in readprogress, declaring no members.
 */
package readprogress;

public class ReadProgressTracker {
}
