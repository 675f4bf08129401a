package speech;

public class TtsDataHolder {
}
