package classify;

// P3SKEL
public interface ClassifyStatistics {
    void setText(String string0);
    void show();
}
