package statistics;

// P3SKEL
public class EventReporter {
}
