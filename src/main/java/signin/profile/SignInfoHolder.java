/*
 * Process-wide holder of the current sign state: a signed flag, the latest SignInfo and an item
 * list. The instance is created on the first getInstance and dropped by doRelease, after which the
 * next getInstance returns a fresh holder with signed false and no info.
 */
package signin.profile;

import com.qq.reader.signup.bean.SignInfo;

import manager.BaseManager;

import java.util.ArrayList;

public class SignInfoHolder extends BaseManager {

    public boolean signed = false;
    /**
     * Nothing here assigns items, so getItems returns null until the field is set directly.
     */
    public ArrayList<Object> items;
    public SignInfo signInfo = null;
    public static volatile SignInfoHolder instance;

    /**
     * The method is synchronized on the class, so the inner block re-enters the same monitor and
     * at most one instance is created per release.
     */
    public static synchronized SignInfoHolder getInstance() {
        if (instance == null) {
            synchronized (SignInfoHolder.class) {
                if (instance == null) {
                    instance = new SignInfoHolder();
                }
            }
        }
        return instance;
    }

    @Override
    public void doRelease() {
        synchronized (SignInfoHolder.class) {
            instance = null;
        }
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }
}
