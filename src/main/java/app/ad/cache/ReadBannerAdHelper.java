package app.ad.cache;

public class ReadBannerAdHelper {
}
