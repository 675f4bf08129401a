package readrecord;

// P3SKEL
public class ReadingRecorder {
}
