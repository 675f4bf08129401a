package feature;

// P3SKEL
public class ReadFeatureManager {
}
