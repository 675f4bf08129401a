package recorder;

public class ExposureRecorder {
}
