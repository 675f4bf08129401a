package app.ad.cache;

// P3SKEL
public class ReadBannerAdHelper {
}
