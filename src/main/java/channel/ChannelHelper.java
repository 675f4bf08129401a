package channel;

public class ChannelHelper {
    public Object netChannel;
    public static Object getNetChannel(String string0) {
        return null;
    }
}
