/*
 * Declares the public class ReadStatistics in readstat with no members declared.
 */
package readstat;

public class ReadStatistics {
}
