/*
 * Holds one ad strategy record as plain mutable state. It keeps a list of per-position ad
 * settings, a position-level configuration, lists of book and chapter type codes, and an id with
 * an update time and user. Every getter returns the stored field and every setter overwrites it,
 * with no checks or copies, so lists handed in or out stay shared with the caller. Unset object
 * fields read as null and numeric ones as zero. Nested static classes model each level of the
 * configuration tree.
 */
package com.qq.reader.common.adv.bean;

import com.qq.reader.common.gsonbean.BaseGsonBean;

import java.util.List;

public class LogicStrategy4Bean extends BaseGsonBean {
    /**
     * One entry per ad configuration, null until set. The getter hands back this same list, so
     * edits made through it change this bean.
     */
    private List<AdConfigBean> adConfig;
    private int bookPositionId;
    /**
     * Integer codes are kept exactly as given; the bean neither checks their values nor removes
     * duplicates.
     */
    private List<Integer> bookType;
    /**
     * Like bookType, this is stored by reference with no validation, and it stays null until a
     * setter assigns it.
     */
    private List<Integer> chapterType;
    private int id;
    private PositionConfigBean positionConfig;
    /**
     * Kept as a long, so values beyond the int range stay whole; this class fixes no unit for it.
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

    public List<Integer> getChapterType() {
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

    public void setChapterType(List<Integer> chapterType) {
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
     * Groups the settings for each placement. Any of its four parts may be null if never set, so
     * readers must check each one before use.
     */
    public static class PositionConfigBean extends BaseGsonBean {
        private OpenScreenBean openScreen;
        private PageAdBean pageAd;
        private ReadPageBean readPage;
        private SignBean sign;

        public OpenScreenBean getOpenScreen() {
            return this.openScreen;
        }

        public PageAdBean getPageAd() {
            return this.pageAd;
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

        public void setPageAd(PageAdBean pageAdBean) {
            this.pageAd = pageAdBean;
        }

        public void setReadPage(ReadPageBean readPageBean) {
            this.readPage = readPageBean;
        }

        public void setSign(SignBean signBean) {
            this.sign = signBean;
        }


        /**
         * Wraps a single int under the name afterMainutes, which reads as zero when unset.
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
         * Holds a single int perPage with no range check, so zero or negative values are stored as
         * given.
         */
        public static class PageAdBean extends BaseGsonBean {
            private int perPage;

            public int getPerPage() {
                return this.perPage;
            }

            public void setPerPage(int perPage) {
                this.perPage = perPage;
            }
        }


        /**
         * Position-level read page settings with fromPage, paragraph and scheme. It is not the
         * same type as AdConfigBean.ReadPageBeanX, which carries an image URL instead of page and
         * paragraph numbers.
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
         * Holds only a scheme int. It is a separate type from AdConfigBean.SignBeanX even though
         * both carry the same single field, so one cannot be assigned where the other is expected
         * without copying the field.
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
     * One element of the adConfig list. It holds mode and position ints plus optional sub-settings
     * for integral wall, read page, sign and chapter unlock, each null until set.
     */
    public static class AdConfigBean extends BaseGsonBean {
        private IntegralWallBean integralWall;
        private int mode;
        private int position;
        /**
         * Typed as ReadPageBeanX, the variant with imageUrl and scheme, rather than the
         * position-level ReadPageBean with page and paragraph numbers.
         */
        private ReadPageBeanX readPage;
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

        public ReadPageBeanX getReadPage() {
            return this.readPage;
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

        public void setReadPage(ReadPageBeanX readPageBeanX) {
            this.readPage = readPageBeanX;
        }

        public void setSign(SignBeanX signBeanX) {
            this.sign = signBeanX;
        }

        public void setUnLockChapter(UnLockChapterBean unLockChapterBean) {
            this.unLockChapter = unLockChapterBean;
        }


        public static class IntegralWallBean extends BaseGsonBean {
            private int scheme;

            public int getScheme() {
                return this.scheme;
            }

            public void setScheme(int scheme) {
                this.scheme = scheme;
            }
        }


        /**
         * The image URL is kept as a raw String; nothing here checks its form or whether it is
         * empty.
         */
        public static class ReadPageBeanX extends BaseGsonBean {
            private String imageUrl;
            private int scheme;

            public String getImageUrl() {
                return this.imageUrl;
            }

            public int getScheme() {
                return this.scheme;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setScheme(int scheme) {
                this.scheme = scheme;
            }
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
         * num is stored as given, and since it defaults to zero, an unset value cannot be told
         * apart from an explicit zero.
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
