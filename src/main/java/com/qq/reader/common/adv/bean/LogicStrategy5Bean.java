/*
 * Holds a second ad strategy record layout with the same top-level fields as LogicStrategy4Bean.
 * It differs in two ways: chapter types are a list of unspecified element type, and the position
 * configuration has no page-ad part. All accessors store and return references directly without
 * checks or copies, so lists stay shared with whoever passed them in. Nested static classes mirror
 * each level of the configuration, and unset fields read as null or zero.
 */
package com.qq.reader.common.adv.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class LogicStrategy5Bean extends BaseGsonBean {
    /**
     * Each element is this class's own AdConfigBean, distinct from the one nested in
     * LogicStrategy4Bean, so a list of one cannot be assigned to a field of the other.
     */
    private List<AdConfigBean> adConfig;
    private int bookPositionId;
    private List<Integer> bookType;
    /**
     * Wildcard element type: callers reading entries get Object and must cast, and the setter
     * accepts a list of any element type.
     */
    private List<?> chapterType;
    private int id;
    private PositionConfigBean positionConfig;
    /**
     * Kept as a long so large values survive unchanged.
     */
    private long updateTime;
    private int updateUser;

    public List<AdConfigBean> getAdConfig() {
        return adConfig;
    }

    public int getBookPositionId() {
        return bookPositionId;
    }

    public List<Integer> getBookType() {
        return bookType;
    }

    public List<?> getChapterType() {
        return chapterType;
    }

    public int getId() {
        return id;
    }

    public PositionConfigBean getPositionConfig() {
        return positionConfig;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUpdateUser() {
        return updateUser;
    }

    public void setAdConfig(List<AdConfigBean> adConfig) {
        this.adConfig = adConfig;
    }

    public void setBookPositionId(int bookPositionId) {
        this.bookPositionId = bookPositionId;
    }

    public void setBookType(List<Integer> bookType) {
        this.bookType = bookType;
    }

    public void setChapterType(List<?> chapterType) {
        this.chapterType = chapterType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPositionConfig(PositionConfigBean positionConfigBean) {
        this.positionConfig = positionConfigBean;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(int updateUser) {
        this.updateUser = updateUser;
    }


    /**
     * Has openScreen, readPage and sign but no pageAd, unlike the LogicStrategy4Bean variant. Each
     * part may be null if never set.
     */
    public static class PositionConfigBean extends BaseGsonBean {
        private OpenScreenBean openScreen;
        private ReadPageBean readPage;
        private SignBean sign;

        public OpenScreenBean getOpenScreen() {
            return this.openScreen;
        }

        public ReadPageBean getReadPage() {
            return this.readPage;
        }

        public SignBean getSign() {
            return this.sign;
        }

        public void setOpenScreen(OpenScreenBean openScreenBean) {
            this.openScreen = openScreenBean;
        }

        public void setReadPage(ReadPageBean readPageBean) {
            this.readPage = readPageBean;
        }

        public void setSign(SignBean signBean) {
            this.sign = signBean;
        }


        /**
         * Single int afterMainutes, which reads as zero if never set.
         */
        public static class OpenScreenBean extends BaseGsonBean {
            private int afterMainutes;

            public int getAfterMainutes() {
                return this.afterMainutes;
            }

            public void setAfterMainutes(int afterMainutes) {
                this.afterMainutes = afterMainutes;
            }
        }


        /**
         * fromPage, paragraph and scheme are stored without range checks, so zero or negative
         * values pass through as given.
         */
        public static class ReadPageBean extends BaseGsonBean {
            private int fromPage;
            private int paragraph;
            private int scheme;

            public int getFromPage() {
                return this.fromPage;
            }

            public int getParagraph() {
                return this.paragraph;
            }

            public int getScheme() {
                return this.scheme;
            }

            public void setFromPage(int fromPage) {
                this.fromPage = fromPage;
            }

            public void setParagraph(int paragraph) {
                this.paragraph = paragraph;
            }

            public void setScheme(int scheme) {
                this.scheme = scheme;
            }
        }


        /**
         * Holds only a scheme int. It is separate from SignBeanX below even though their fields
         * match.
         */
        public static class SignBean extends BaseGsonBean {
            private int scheme;

            public int getScheme() {
                return this.scheme;
            }

            public void setScheme(int scheme) {
                this.scheme = scheme;
            }
        }
    }


    /**
     * One adConfig element holding mode and position ints. Its integral wall, sign and chapter
     * unlock parts each stay null until set.
     */
    public static class AdConfigBean extends BaseGsonBean {
        private IntegralWallBean integralWall;
        private int mode;
        private int position;
        private PlaceholderBean readPage;
        private SignBeanX sign;
        private UnLockChapterBean unLockChapter;

        public IntegralWallBean getIntegralWall() {
            return this.integralWall;
        }

        public int getMode() {
            return this.mode;
        }

        public int getPosition() {
            return this.position;
        }

        public PlaceholderBean getReadPage() {
            return null;
        }

        public SignBeanX getSign() {
            return this.sign;
        }

        public UnLockChapterBean getUnLockChapter() {
            return this.unLockChapter;
        }

        public void setIntegralWall(IntegralWallBean integralWallBean) {
            this.integralWall = integralWallBean;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setReadPage(PlaceholderBean placeholderBean) {
        }

        public void setSign(SignBeanX signBeanX) {
            this.sign = signBeanX;
        }

        public void setUnLockChapter(UnLockChapterBean unLockChapterBean) {
            this.unLockChapter = unLockChapterBean;
        }


        /**
         * Holds only a scheme int, stored as given with no range check.
         */
        public static class IntegralWallBean extends BaseGsonBean {
            private int scheme;

            public int getScheme() {
                return this.scheme;
            }

            public void setScheme(int scheme) {
                this.scheme = scheme;
            }
        }


        public static class PlaceholderBean {
        }


        public static class SignBeanX extends BaseGsonBean {
            private int scheme;

            public int getScheme() {
                return this.scheme;
            }

            public void setScheme(int scheme) {
                this.scheme = scheme;
            }
        }


        /**
         * num defaults to zero, so an unset value and an explicit zero look the same here.
         */
        public static class UnLockChapterBean extends BaseGsonBean {
            private int num;

            public int getNum() {
                return this.num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
