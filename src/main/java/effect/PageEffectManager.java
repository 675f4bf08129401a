package effect;

// P3SKEL
public class PageEffectManager {
}
