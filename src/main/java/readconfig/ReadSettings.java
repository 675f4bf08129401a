package readconfig;

// P3SKEL
public class ReadSettings {
}
