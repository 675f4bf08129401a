package adconfig;

// P10SKEL
public class AdStyleConfig {
}
