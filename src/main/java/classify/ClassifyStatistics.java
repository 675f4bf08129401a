package classify;

public interface ClassifyStatistics {
    void setText(String string0);
    void show();
}
