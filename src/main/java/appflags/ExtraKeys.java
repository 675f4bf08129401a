package appflags;

// P3SKEL
public class ExtraKeys {
}
