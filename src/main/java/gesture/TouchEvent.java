package gesture;

public class TouchEvent {
}
