package readfeature;

// P3SKEL
public class ReaderFeatureController {
}
