package config;

// P3SKEL
public class ExtraKeys {
    public static int bottomPadding;
    public static int pagePadding;
}
