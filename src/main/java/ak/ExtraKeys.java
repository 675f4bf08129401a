package ak;

// P3SKEL
public class ExtraKeys {
}
