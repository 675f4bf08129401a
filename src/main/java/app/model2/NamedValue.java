/*
 * Pairs an integer value with a name; fields are public and exposed through getters.
 */
package app.model2;

public class NamedValue {
    public int value;
    public String name;

    public NamedValue(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
