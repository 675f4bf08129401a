package progress;

public class ListenProgress {
}
