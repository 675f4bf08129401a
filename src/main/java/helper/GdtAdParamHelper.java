package helper;

// P10SKEL
public class GdtAdParamHelper {
}
