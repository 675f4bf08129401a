package channel;

// P3SKEL
public class ChannelHelper {
}
