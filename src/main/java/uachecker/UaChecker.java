package uachecker;

// P3SKEL
public class UaChecker {
    public int needCheck;
    public Object requestUa;
    public int needCheck() {
        return needCheck;
    }
    public Object requestUa() {
        return requestUa;
    }
}
