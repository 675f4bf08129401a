/*
 * Plain data holder for one plugin's upgrade details: image and icon, two ids, type, current,
 * latest and full version strings, size, price, name, serial number, free and description. It has
 * no logic beyond getters, setters and a toString that prints all fourteen fields. It extends
 * BaseGsonBean. If it is filled by Gson, which by default matches JSON keys to field names, the
 * field names are the wire keys, so renaming one changes what it reads.
 */
package com.qq.reader.pluginmodule.upgrade.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class PluginUpgradeBean extends BaseGsonBean {

    private String img;
    private String icon;
    /**
     * pid is an int here, while PluginCheckUpdateTask takes it as a String, so callers convert
     * between the two. An absent value stays 0.
     */
    private int pid;
    private int cid;
    private int type;
    private String pversion;
    private String plugin_latest_version;
    /**
     * size, price and free are kept as raw strings, and nothing here parses or validates them.
     */
    private String size;
    private String price;
    private String name;
    private String pSerialnumber;
    private String free;
    private String desc;

    /**
     * This getter and setter sit above the plugin_all_version field they use, which has no effect
     * in Java.
     */
    public String getPlugin_all_version() {
        return plugin_all_version;
    }

    public void setPlugin_all_version(String plugin_all_version) {
        this.plugin_all_version = plugin_all_version;
    }

    private String plugin_all_version;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPversion() {
        return pversion;
    }

    public void setPversion(String pversion) {
        this.pversion = pversion;
    }

    public String getPlugin_latest_version() {
        return plugin_latest_version;
    }

    public void setPlugin_latest_version(String plugin_latest_version) {
        this.plugin_latest_version = plugin_latest_version;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accessor names keep the field's lowercase p prefix, giving getpSerialnumber and
     * setpSerialnumber.
     */
    public String getpSerialnumber() {
        return pSerialnumber;
    }

    public void setpSerialnumber(String pSerialnumber) {
        this.pSerialnumber = pSerialnumber;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Unset string fields print as null and unset ints as 0, which tells a missing value apart
     * from an empty one in logs.
     */
    @Override
    public String toString() {
        return "PluginUpgradeBean{" +
                "img='" + img + '\'' +
                ", icon='" + icon + '\'' +
                ", plugin_all_version='" + plugin_all_version + '\'' +
                ", pid=" + pid +
                ", cid=" + cid +
                ", type=" + type +
                ", pversion='" + pversion + '\'' +
                ", plugin_latest_version='" + plugin_latest_version + '\'' +
                ", size='" + size + '\'' +
                ", price='" + price + '\'' +
                ", name='" + name + '\'' +
                ", pSerialnumber='" + pSerialnumber + '\'' +
                ", free='" + free + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
