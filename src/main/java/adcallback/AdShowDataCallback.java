package adcallback;

// P10SKEL
public interface AdShowDataCallback {
}
