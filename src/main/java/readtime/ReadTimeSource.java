package readtime;

public class ReadTimeSource {
}
