package recorder;

// P3SKEL
public class ReadRecorder {
}
