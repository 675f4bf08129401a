package extra;

// P3SKEL
public class ExtraKeys {
}
