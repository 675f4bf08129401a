package stats;

// P3SKEL
public class ReadStatsRecorder {
}
