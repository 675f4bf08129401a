package readprogress;

// P3SKEL
public class ReadProgressTracker {
}
