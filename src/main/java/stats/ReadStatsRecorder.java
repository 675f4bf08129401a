/*
 * Declares an empty public class in the stats package, without members.
 */
package stats;

public class ReadStatsRecorder {
}
