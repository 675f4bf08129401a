package voice;

public class AnchorVoice {
}
