package ads;

public class InstallTracker {
    public static class Marker {
    }
}
