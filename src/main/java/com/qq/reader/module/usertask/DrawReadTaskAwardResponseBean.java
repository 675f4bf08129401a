/*
 * Holds the reply to a draw-read-task-award request: a status code, a message, a login indicator
 * and a data object with the count and type of what was awarded. All levels are plain fields with
 * getters and setters and no logic.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class DrawReadTaskAwardResponseBean extends BaseGsonBean {
    private int code;
    /**
     * Null until set, so callers must check it before reading count or type.
     */
    private DrawReadTaskAwardBean data;
    private int isLogin;
    private String msg;

    public static class DrawReadTaskAwardBean extends BaseGsonBean {
        private int count;
        private int type;

        public int getCount() {
            return this.count;
        }

        public int getType() {
            return this.type;
        }

        public void setCount(int i) {
            this.count = i;
        }

        public void setType(int i) {
            this.type = i;
        }
    }

    public int getCode() {
        return this.code;
    }

    public DrawReadTaskAwardBean getData() {
        return this.data;
    }

    public int getIsLogin() {
        return this.isLogin;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public void setData(DrawReadTaskAwardBean drawReadTaskAwardBean) {
        this.data = drawReadTaskAwardBean;
    }

    public void setIsLogin(int i) {
        this.isLogin = i;
    }

    public void setMsg(String str) {
        this.msg = str;
    }
}
