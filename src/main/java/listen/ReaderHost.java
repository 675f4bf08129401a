package listen;

public class ReaderHost {
}
