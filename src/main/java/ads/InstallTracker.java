package ads;

public class InstallTracker {
    /** The install button's state listener (AppInstallProgressBar.setDownloadListener). */
    public interface Marker extends AdStrategyHolder.Marker {
    }
}
