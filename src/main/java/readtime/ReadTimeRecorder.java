package readtime;

// P3SKEL
public class ReadTimeRecorder {
}
