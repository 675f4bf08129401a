package touch;

import app.reader.page.ReadPageInfo;
import textmodel.TextLine;

public class TextLineFinder {
    public TextLine findClosestLine;
    public TextLine findLineAt;
    public static TextLine findClosestLine(float value0, float value1, ReadPageInfo readPageInfo) {
        return null;
    }
    public static TextLine findLineAt(float value0, float value1, ReadPageInfo readPageInfo) {
        return null;
    }
}
