package advlayer;

import util.AdContentProvider;

// P3SKEL
public class AdvLayer {
    public AdContentProvider adContentProvider;
    public AdContentProvider getAdContentProvider() {
        return adContentProvider;
    }
}
