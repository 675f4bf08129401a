package typeset;

// P3SKEL
public class TypesetConfig {
}
