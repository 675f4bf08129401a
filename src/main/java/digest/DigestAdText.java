package digest;

/**
 * The text of the ad (position 32) the digest dialog offers for a doubled award.
 */
public class DigestAdText {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
