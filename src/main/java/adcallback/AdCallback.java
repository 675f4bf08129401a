package adcallback;

// P10SKEL
public interface AdCallback {
}
