package readstat;

// P3SKEL
public class ReadStatistics {
}
