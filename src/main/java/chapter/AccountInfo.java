package chapter;

public class AccountInfo {
    public int loaded;
}
