/*
 * Declares the public class ReaderGuideManager in readerview with an empty body.
 */
package readerview;

public class ReaderGuideManager {
}
