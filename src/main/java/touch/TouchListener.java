package touch;

public interface TouchListener {
}
