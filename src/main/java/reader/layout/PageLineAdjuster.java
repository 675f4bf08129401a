package reader.layout;

import android.text.TextPaint;
import ys.LineList;

public class PageLineAdjuster {
    public static void adjustLines(int value0, int value1, LineList lineList, TextPaint textPaint) {}
}
