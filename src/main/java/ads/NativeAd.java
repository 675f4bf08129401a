package ads;

public class NativeAd {
}
