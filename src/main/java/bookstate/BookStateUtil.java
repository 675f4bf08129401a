package bookstate;

public class BookStateUtil {
    public boolean finished;
    public static boolean isFinished(boolean value) {
        return false;
    }
}
