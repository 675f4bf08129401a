/*
 * Pair of a key string and a value string, kept as a bean whose public fields can also be set
 * through its setters. Both start as null.
 */
package vf;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class NamedValue extends BaseGsonBean {
    public String key;
    public String value;

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
