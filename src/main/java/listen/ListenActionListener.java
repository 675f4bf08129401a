package listen;

public interface ListenActionListener {
}
