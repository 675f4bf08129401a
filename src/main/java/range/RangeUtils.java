package range;

import position.TextPosition;
import speak.TtsSpeakParams;

// P3SKEL
public class RangeUtils {
    public TextPosition[] range;
    public static TextPosition[] getRange(TtsSpeakParams ttsSpeakParams) {
        return null;
    }
}
