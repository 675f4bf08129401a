package sc;

public class MainThreadRunner {
}
