package md5;

public class Md5Utils {
    public void getFileMd5(String string0) {}
}
