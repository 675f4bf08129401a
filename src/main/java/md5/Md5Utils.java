package md5;

// P3SKEL
public class Md5Utils {
    public void getFileMd5(String string0) {}
}
