package chapter;

/** The account state loaded for a paid chapter; loaded is set once it came. */
public class AccountInfo {
    public boolean loaded;
}
