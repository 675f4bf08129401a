package sdk;

// P10SKEL
public class CsjSdkHelper {
}
