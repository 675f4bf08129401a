package callback;

public class MarksCallback {
}
