package channel;

public class ChannelStyleHelper {
}
