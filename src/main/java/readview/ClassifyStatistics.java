/*
 * Declares the public class ClassifyStatistics in readview with an empty body.
 */
package readview;

public class ClassifyStatistics {
}
