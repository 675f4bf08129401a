package advlayer;

import util.AdContentProvider;

public class AdvLayer {
    public AdContentProvider adContentProvider;
    public AdContentProvider getAdContentProvider() {
        return adContentProvider;
    }
}
