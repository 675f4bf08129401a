package com.qq.reader.model;

import com.qq.reader.common.gsonbean.BaseGsonBean;

/**
 * Gson answer of the shelf's read-time query (QueryWebMoneyReadTask): today's reading time with
 * its time-goal tasks, and the weekly sign-in (punch card) with its prize and lottery. Code 10086
 * marks an account under risk control. Fields missing from the JSON keep Java defaults.
 */
public class WebMoneyReaderTimeResponseBean extends BaseGsonBean {
    private int code;
    private String msg;
    private WebMoneyReadTimeBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public WebMoneyReadTimeBean getData() {
        return data;
    }

    public static class WebMoneyReadTimeBean extends BaseGsonBean {
        private ReadTimeTaskBean readTimeTask;
        private PunchCardTaskBean punchCardTask;

        public ReadTimeTaskBean getReadTimeTask() {
            return readTimeTask;
        }

        public PunchCardTaskBean getPunchCardTask() {
            return punchCardTask;
        }

        /** Today's reading time (minutes) and the tasks reached at given times. */
        public static class ReadTimeTaskBean extends BaseGsonBean {
            private int readTime;
            private String jumpUrl;
            private ReadTimeTaskItemBean[] readTimeTasks;

            public int getReadTime() {
                return readTime;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public ReadTimeTaskItemBean[] getReadTimeTasks() {
                return readTimeTasks;
            }
        }

        /** A time goal: status 0 not reached, 1 reached and not claimed, 2 claimed. */
        public static class ReadTimeTaskItemBean extends BaseGsonBean {
            private int status;
            private int targetTime;
            private PrizeBean prize;

            public int getStatus() {
                return status;
            }

            public int getTargetTime() {
                return targetTime;
            }

            public PrizeBean getPrize() {
                return prize;
            }

            /** Type 1: book coupons, 10: lottery chances. */
            public static class PrizeBean extends BaseGsonBean {
                private int type;
                private int count;
                private String jumpUrl;

                public int getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }

                public String getJumpUrl() {
                    return jumpUrl;
                }
            }
        }

        /** The weekly sign-in: status 0 not signed today; signStatus the week's state. */
        public static class PunchCardTaskBean extends BaseGsonBean {
            private int status;
            private int signStatus;
            private PrizeBean prize;
            private LotteryBean lottery;

            public int getStatus() {
                return status;
            }

            public int getSignStatus() {
                return signStatus;
            }

            public PrizeBean getPrize() {
                return prize;
            }

            public LotteryBean getLottery() {
                return lottery;
            }

            public static class PrizeBean extends BaseGsonBean {
                private int count;

                public int getCount() {
                    return count;
                }
            }

            /** The week's lottery: its state, the draws left and the lottery page. */
            public static class LotteryBean extends BaseGsonBean {
                private int status;
                private int count;
                private String jumpUrl;

                public int getStatus() {
                    return status;
                }

                public int getCount() {
                    return count;
                }

                public String getJumpUrl() {
                    return jumpUrl;
                }
            }
        }
    }
}
