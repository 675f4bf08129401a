package media.button;

public class PlayStatusUtils {
}
