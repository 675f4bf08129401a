package uachecker;

// P3SKEL
public class UaChecker {
    public boolean needCheck;
    public boolean needCheck() {
        return needCheck;
    }
    public void requestUa() {}
}
