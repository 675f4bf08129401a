/*
 * Models a user task list in three nested levels. Tasks carry a type, an id and start and end
 * values. Each task's cycles carry a threshold and a finished flag, and each cycle's rewards carry
 * a type, a count and a received flag. The constants name the type codes that those type fields
 * are compared with. getTaskByType is the one lookup, a linear scan that returns the first task
 * whose type matches.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class UserTaskBean extends BaseGsonBean {
    /**
     * Reward codes 2 and 3 and task codes 1 to 3 are separate sets. The same number, 2 or 3, means
     * different things depending on which type field it is compared with.
     */
    public static final int REWARD_TYPE_BOOKTICKET = 2;
    public static final int REWARD_TYPE_EXP = 3;
    public static final int TASK_TYPE_CONSUMPTION = 2;
    public static final int TASK_TYPE_FOLLOW = 3;
    public static final int TASK_TYPE_READ = 1;
    private int code;
    private long id;
    private List<TasksEntity> tasks;

    /**
     * These are non-static inner classes, so each instance is tied to an enclosing instance of the
     * outer bean, and code outside must create one through it.
     */
    public class TasksEntity extends BaseGsonBean {
        private List<CycleEntity> cycle;
        /**
         * start and end are stored as raw longs; nothing here checks that start comes before end.
         */
        private long end;
        private long id;
        private long start;
        private int type;

        public class CycleEntity extends BaseGsonBean {
            private boolean finished;
            private List<RewardsEntity> rewards;
            /**
             * threshold and finished are independent fields; finished is not computed from
             * threshold here.
             */
            private int threshold;

            public class RewardsEntity extends BaseGsonBean {
                private int count;
                private boolean received;
                private int type;

                public int getCount() {
                    return this.count;
                }

                public boolean getReceived() {
                    return this.received;
                }

                public int getType() {
                    return this.type;
                }

                public void setCount(int i) {
                    this.count = i;
                }

                public void setReceived(boolean z) {
                    this.received = z;
                }

                public void setType(int i) {
                    this.type = i;
                }
            }

            public boolean getFinished() {
                return this.finished;
            }

            public List<RewardsEntity> getRewards() {
                return this.rewards;
            }

            public int getThreshold() {
                return this.threshold;
            }

            public void setFinished(boolean z) {
                this.finished = z;
            }

            public void setRewards(List<RewardsEntity> list) {
                this.rewards = list;
            }

            public void setThreshold(int i) {
                this.threshold = i;
            }
        }

        public List<CycleEntity> getCycle() {
            return this.cycle;
        }

        public long getEnd() {
            return this.end;
        }

        public long getId() {
            return this.id;
        }

        public long getStart() {
            return this.start;
        }

        public int getType() {
            return this.type;
        }

        public void setCycle(List<CycleEntity> list) {
            this.cycle = list;
        }

        public void setEnd(long j) {
            this.end = j;
        }

        public void setId(long j) {
            this.id = j;
        }

        public void setStart(long j) {
            this.start = j;
        }

        public void setType(int i) {
            this.type = i;
        }
    }

    /**
     * Returns the first task of the given type, so a later task of the same type is never
     * returned. Returns null when tasks is null, empty, or has no match.
     */
    public TasksEntity getTaskByType(int type) {
        if (!(this.tasks == null || this.tasks.size() <= 0)) {
            int size = this.tasks.size();
            for (int index = 0; index < size; index++) {
                // Example: with task types [2, 1, 2], getTaskByType(2) returns the element at
                // index 0 and getTaskByType(3) returns null.
                if (this.tasks.get(index).getType() == type) {
                    return this.tasks.get(index);
                }
            }
        }
        return null;
    }

    public int getCode() {
        return this.code;
    }

    public long getId() {
        return this.id;
    }

    public List<TasksEntity> getTasks() {
        return this.tasks;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public void setId(long j) {
        this.id = j;
    }

    public void setTasks(List<TasksEntity> list) {
        this.tasks = list;
    }
}
