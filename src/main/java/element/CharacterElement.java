package element;

public class CharacterElement {
    public char[] chars;
    public int value1;
    public int value2;
    public int value3;
    public boolean punctuation;
    public CharacterElement(char[] chars, int value1, int value2, int value3) {
        this.chars = chars;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }
    public boolean isPunctuation() {
        return punctuation;
    }
}
