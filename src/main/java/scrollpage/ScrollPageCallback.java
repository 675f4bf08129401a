package scrollpage;

public interface ScrollPageCallback {
}
