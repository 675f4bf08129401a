/*
 * Models the reply for today's user tasks: a code, a message, a login indicator and a data object
 * with three task groups for consumption, continued reading and following a book. Each group is a
 * UserTaskDetail with a name, a type, a time condition and a list of TaskItem steps. Each step has
 * a condition, position, status, task name, task type and a prize list of type and count pairs. A
 * TaskItem's name and condition are what UserTaskDrawRewardTask puts into its award URL.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class UserTaskQueryBean extends BaseGsonBean {
    /**
     * The only status field in this bean is TaskItem.status, and these are the three codes defined
     * beside it. No setter here checks a value against them.
     */
    public static final int STATUS_TASK_DONE = 2;
    public static final int STATUS_TASK_READY = 1;
    public static final int STATUS_TASK_UNDO = 0;
    private int code;
    private UserTodayTaskBean data;
    private int isLogin;
    private String msg;

    public static class TaskBaseBean extends BaseGsonBean {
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

    public static class TaskItem extends BaseGsonBean {
        /**
         * UserTaskDrawRewardTask sends condition as the target parameter, so a condition of 30
         * becomes target=30.
         */
        private int condition;
        private int position;
        /**
         * Null until set; each entry pairs a prize type with a count.
         */
        private List<TaskBaseBean> prizeList;
        private int status;
        private String taskName;
        private int taskType;

        public int getCondition() {
            return this.condition;
        }

        public int getPosition() {
            return this.position;
        }

        public List<TaskBaseBean> getPrizeList() {
            return this.prizeList;
        }

        public int getStatus() {
            return this.status;
        }

        public String getTaskName() {
            return this.taskName;
        }

        public int getTaskType() {
            return this.taskType;
        }

        public void setCondition(int i) {
            this.condition = i;
        }

        public void setPosition(int i) {
            this.position = i;
        }

        public void setPrizeList(List<TaskBaseBean> list) {
            this.prizeList = list;
        }

        public void setStatus(int i) {
            this.status = i;
        }

        public void setTaskName(String str) {
            this.taskName = str;
        }

        public void setTaskType(int i) {
            this.taskType = i;
        }
    }

    public static class UserTaskDetail extends BaseGsonBean {
        private List<TaskItem> taskDetailList;
        private String taskName;
        /**
         * The explicit zero initializers match the Java defaults, so an unset task type or time
         * condition reads as 0.
         */
        private int taskType = 0;
        private long timeCondition = 0;

        public List<TaskItem> getTaskDetailList() {
            return this.taskDetailList;
        }

        public String getTaskName() {
            return this.taskName;
        }

        public int getTaskType() {
            return this.taskType;
        }

        public long getTimeCondition() {
            return this.timeCondition;
        }

        public void setTaskDetailList(List<TaskItem> list) {
            this.taskDetailList = list;
        }

        public void setTaskName(String str) {
            this.taskName = str;
        }

        public void setTaskType(int i) {
            this.taskType = i;
        }

        public void setTimeCondition(long j) {
            this.timeCondition = j;
        }
    }

    public static class UserTodayTaskBean extends BaseGsonBean {
        /**
         * Any of the three groups can be null until set, so each must be checked before its detail
         * list is read.
         */
        private UserTaskDetail todayConsume;
        private UserTaskDetail todayContinueRead;
        private UserTaskDetail todayFollowBook;

        public UserTaskDetail getTodayConsume() {
            return this.todayConsume;
        }

        public UserTaskDetail getTodayContinueRead() {
            return this.todayContinueRead;
        }

        public UserTaskDetail getTodayFollowBook() {
            return this.todayFollowBook;
        }

        public void setTodayConsume(UserTaskDetail userTaskDetail) {
            this.todayConsume = userTaskDetail;
        }

        public void setTodayContinueRead(UserTaskDetail userTaskDetail) {
            this.todayContinueRead = userTaskDetail;
        }

        public void setTodayFollowBook(UserTaskDetail userTaskDetail) {
            this.todayFollowBook = userTaskDetail;
        }
    }

    public int getCode() {
        return this.code;
    }

    public UserTodayTaskBean getData() {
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

    public void setData(UserTodayTaskBean userTodayTaskBean) {
        this.data = userTodayTaskBean;
    }

    public void setIsLogin(int i) {
        this.isLogin = i;
    }

    public void setMsg(String str) {
        this.msg = str;
    }
}
