package ad.helper;

// P10SKEL
public class ScreenSizeUtil {
}
