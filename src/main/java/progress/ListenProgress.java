package progress;

/**
 * How far the current book has been listened, as the exit dialog states it: type 0 carries the
 * place as text (e.g. the chapter reached); any other type has no place to state.
 */
public class ListenProgress {

    private final int type;
    private final String value;

    public ListenProgress(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
