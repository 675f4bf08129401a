package broadcast;

public class RefreshActionConstants {
}
