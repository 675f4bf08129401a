/*
 * Holds a task-reward reply: code, msg and isLogin, beside a data object whose prizeList reuses
 * UserTaskQueryBean.TaskBaseBean entries. The class has only getters and setters, and nothing
 * checks or converts values.
 */
package com.qq.reader.module.usertask;

import java.util.List;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class UserTaskRewardBean extends BaseGsonBean {
    private int code;
    private TaskRewardBran data;
    private int isLogin;
    private String msg;

    public int getCode() {
        return code;
    }

    public TaskRewardBran getData() {
        return data;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(TaskRewardBran data) {
        this.data = data;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Wraps only the prize list, which stays null until setPrizeList is called or a parser fills
     * it.
     */
    public static class TaskRewardBran extends BaseGsonBean {
        private List<UserTaskQueryBean.TaskBaseBean> prizeList;

        public List<UserTaskQueryBean.TaskBaseBean> getPrizeList() {
            return prizeList;
        }

        public void setPrizeList(List<UserTaskQueryBean.TaskBaseBean> prizeList) {
            this.prizeList = prizeList;
        }
    }
}
