package vf;

import uf.BaseModel;

/**
 * Key and value pair; each stays null until it is set.
 */
public class NamedValue extends BaseModel {
    public String key;
    public String value;

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setKey(String str) {
        this.key = str;
    }

    public void setValue(String str) {
        this.value = str;
    }
}
