package hittest;

// P3SKEL
public class HitTestRegistry {
    public void addArea(HitTestArea hitTestArea) {}
}
