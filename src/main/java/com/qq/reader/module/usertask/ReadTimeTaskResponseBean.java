/*
 * Models the reply for the user's reading-time tasks as nested beans. The top level carries a
 * code, a message, a login indicator and a data object. The data holds the read time in two
 * fields, a jump URL and an array of task items. Each item has its own target time in the same two
 * forms, a status, a task type and a prize. A prize has a name, a count, a type and its own jump
 * URL. Every level is a plain holder with getters and setters and no logic.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.gsonbean.BaseGsonBean;

public class ReadTimeTaskResponseBean extends BaseGsonBean {
    private int code;
    /**
     * Null until set, so every reader of the nested values must check it first.
     */
    private ReadTimeTaskBean data;
    private int isLogin;
    private String msg;

    public static class ReadTimeTaskBean extends BaseGsonBean {
        private String jumpUrl;
        /**
         * Read time is kept twice, and nothing here ties readTime to readTimeSeconds. Callers
         * choose which one to read, since neither is derived from the other.
         */
        private int readTime;
        private int readTimeSeconds;
        /**
         * An array rather than a list, and it can be null. getReadTimeTasks returns the stored
         * array itself, so element changes made through it show up in this bean.
         */
        private ReadTimeTaskItemBean[] readTimeTasks;

        public static class PrizeBean extends BaseGsonBean {
            private int count;
            private String jumpUrl;
            private String name;
            private int type;

            public int getCount() {
                return this.count;
            }

            public String getJumpUrl() {
                return this.jumpUrl;
            }

            public String getName() {
                return this.name;
            }

            public int getType() {
                return this.type;
            }

            public void setCount(int i) {
                this.count = i;
            }

            public void setJumpUrl(String str) {
                this.jumpUrl = str;
            }

            public void setName(String str) {
                this.name = str;
            }

            public void setType(int i) {
                this.type = i;
            }
        }

        public static class ReadTimeTaskItemBean extends BaseGsonBean {
            /**
             * Null until set.
             */
            private PrizeBean prize;
            private int status;
            /**
             * Same split as readTime and readTimeSeconds: the two target values are set
             * independently, with no conversion here.
             */
            private int targetTime;
            private int targetTimeSeconds;
            private int taskType;

            public PrizeBean getPrize() {
                return this.prize;
            }

            public int getStatus() {
                return this.status;
            }

            public int getTargetTime() {
                return this.targetTime;
            }

            public int getTargetTimeSeconds() {
                return this.targetTimeSeconds;
            }

            public int getTaskType() {
                return this.taskType;
            }

            public void setPrize(PrizeBean prizeBean) {
                this.prize = prizeBean;
            }

            public void setStatus(int i) {
                this.status = i;
            }

            public void setTargetTime(int i) {
                this.targetTime = i;
            }

            public void setTargetTimeSeconds(int i) {
                this.targetTimeSeconds = i;
            }

            public void setTaskType(int i) {
                this.taskType = i;
            }
        }

        public String getJumpUrl() {
            return this.jumpUrl;
        }

        public int getReadTime() {
            return this.readTime;
        }

        public int getReadTimeSeconds() {
            return this.readTimeSeconds;
        }

        public ReadTimeTaskItemBean[] getReadTimeTasks() {
            return this.readTimeTasks;
        }

        public void setJumpUrl(String str) {
            this.jumpUrl = str;
        }

        public void setReadTime(int i) {
            this.readTime = i;
        }

        public void setReadTimeSeconds(int i) {
            this.readTimeSeconds = i;
        }

        public void setReadTimeTasks(ReadTimeTaskItemBean[] readTimeTaskItemBeanArr) {
            this.readTimeTasks = readTimeTaskItemBeanArr;
        }
    }

    public int getCode() {
        return this.code;
    }

    public ReadTimeTaskBean getData() {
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

    public void setData(ReadTimeTaskBean readTimeTaskBean) {
        this.data = readTimeTaskBean;
    }

    public void setIsLogin(int i) {
        this.isLogin = i;
    }

    public void setMsg(String str) {
        this.msg = str;
    }
}
