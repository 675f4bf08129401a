package ads;

// P10SKEL
public class AdTimeoutCallback implements AdRequestCallback {
}
