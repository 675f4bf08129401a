package chapter;

// P3SKEL
public class AccountInfo {
    public int loaded;
}
