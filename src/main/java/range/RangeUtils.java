package range;

import position.TextPosition;
import speak.TtsSpeakParams;

public class RangeUtils {
    public TextPosition[] range;
    public static TextPosition[] getRange(TtsSpeakParams ttsSpeakParams) {
        return null;
    }
}
