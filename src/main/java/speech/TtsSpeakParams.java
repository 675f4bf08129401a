package speech;

public class TtsSpeakParams {
}
