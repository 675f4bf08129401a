package com.qq.reader.module.bookstore.qweb;

import com.qq.reader.fragment.BaseFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One tab of a tabbed page: the fragment (a class made on demand, or an instance), its tag, the
 * title shown on the tab and the arguments handed to the fragment.
 */
public class TabInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public Class<?> cls;
    public transient BaseFragment mFragment;
    public String tag;
    public String title;
    public HashMap<String, Object> args;
    public boolean lazyLoad;
    public int sex;

    public TabInfo(Class<?> cls, String tag, String title, HashMap<String, Object> args) {
        this.cls = cls;
        this.tag = tag;
        this.title = title;
        this.args = args;
    }

    /** A tab whose arguments come as a Map (JumpActivityUtil's tab pages). */
    public TabInfo(Class<?> cls, String tag, String title, Map<String, ?> args) {
        this(cls, tag, title, args == null ? null : new HashMap<String, Object>(args));
    }

    /**
     * A channel tab: lazyLoad makes its fragment load only once the tab is shown.
     */
    public TabInfo(Class<?> cls, String tag, String title, HashMap<String, Object> args, boolean lazyLoad) {
        this(cls, tag, title, args);
        this.lazyLoad = lazyLoad;
    }

    /**
     * A tab of one readers' sex (the channel's sex value).
     */
    public TabInfo(Class<?> cls, String tag, String title, HashMap<String, Object> args, int sex) {
        this(cls, tag, title, args);
        this.sex = sex;
    }

    public TabInfo(BaseFragment fragment, String tag, String title, HashMap<String, Object> args) {
        this.mFragment = fragment;
        this.cls = fragment == null ? null : fragment.getClass();
        this.tag = tag;
        this.title = title;
        this.args = args;
    }
}
