package ads;

// P3SKEL
public class InstallTracker {
    public static class Marker {
    }
}
