package app.message.item;

/**
 * A message as kept on disk: its JSON text as the server sent it.
 */
public class RawMessageItem {
    private final String json;

    public RawMessageItem(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
