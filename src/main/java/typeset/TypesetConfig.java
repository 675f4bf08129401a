package typeset;

// P3SKEL
public class TypesetConfig {
    public static void apply(int value) {}
}
