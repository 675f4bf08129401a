package stat;

/**
 * A page's statistics event: its type and the stat_params of the column it came from.
 */
public class ChannelEvent {
    public final String type;
    public final String statParams;

    public ChannelEvent(String type, String statParams) {
        this.type = type;
        this.statParams = statParams;
    }
}
