/*
 * Plain holder for tree state: level, age, pick flag and wait time, login and first-enter flags,
 * plus the local time at which the object was created.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class TreeBean extends BaseGsonBean {
    /**
     * Set from System.currentTimeMillis() when the object is created. It has no setter, so only
     * code inside this class or reflection can change it.
     */
    private long currentReponseTime = System.currentTimeMillis();
    private boolean firstEnterFlag;
    private boolean isLogin;
    private long pickTimeWait;
    private boolean pickFlag;
    private int treeAge;
    private int treeLevel;

    /**
     * Level starts at 1 rather than the int default of 0; setting pickFlag to false only restates
     * its default.
     */
    public TreeBean() {
        this.treeLevel = 1;
        this.pickFlag = false;
    }

    public long getCurrentReponseTime() {
        return this.currentReponseTime;
    }

    public long getPickTimeWait() {
        return this.pickTimeWait;
    }

    public int getTreeAge() {
        return this.treeAge;
    }

    public int getTreeLevel() {
        return this.treeLevel;
    }

    public boolean isFirstEnterFlag() {
        return this.firstEnterFlag;
    }

    public boolean isLogin() {
        return this.isLogin;
    }

    public boolean isPickFlag() {
        return this.pickFlag;
    }

    public void setFirstEnterFlag(boolean z) {
        this.firstEnterFlag = z;
    }

    public void setLogin(boolean z) {
        this.isLogin = z;
    }

    public void setPickFlag(boolean z) {
        this.pickFlag = z;
    }

    public void setPickTimeWait(long j) {
        this.pickTimeWait = j;
    }

    public void setTreeAge(int i) {
        this.treeAge = i;
    }

    public void setTreeLevel(int i) {
        this.treeLevel = i;
    }
}
