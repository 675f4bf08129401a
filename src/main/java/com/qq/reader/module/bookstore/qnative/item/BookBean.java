/*
 * Holds one book's fields as a BaseGsonBean, with plain getters and setters and two nested beans
 * for extra and statistics fields. Its one piece of behavior, showDisplayDiscount, writes a single
 * promotional label into a given view. It does so only on Oppo or Vivo channel builds. The label
 * is chosen by checking free, mLimitDiscount, displayDiscount, isHardCover, auth and finished in a
 * fixed order.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;

import org.json.JSONObject;

/**
 * 用于存储书籍的基本信息
 *
 */
public class BookBean extends BaseGsonBean {
    private String author;
    private String title;
    private int bid;
    private String intro;
    private double bookScore;
    private int free;
    private int auth;
    /**
     * The default of -1 keeps the limited-discount branch of showDisplayDiscount off unless the
     * field becomes exactly 0.
     */
    private int mLimitDiscount = -1;
    private int displayDiscount;
    private int finished;
    private int totalWords;
    private boolean isHardCover = false;
    private int form;
    private String catel2name;
    private String categoryName;
    private String catel3name;
    private int exquisite;
    private int lastChapter;
    private int updateTime;
    private int price;
    private int unitprice;
    private ExtEntity ext;
    private String cpushName;
    private StatParamsEntity stat_params;
    private String xmtag = null;
    private JSONObject limitLeftTime = null;

    /**
     * On other channels, or when root is null, it returns at once and leaves root's visibility and
     * contents as they were. Otherwise the first matching case wins: free, then limited discount,
     * then discount, then hardcover, then finished. When no case matches, root is hidden.
     */
    public void showDisplayDiscount(View root, TextView description) {
        if (null == root || !(ChannelChecker.isOppo() ||ChannelChecker.isVivo())) {
            return;
        }

        // root must contain both views; a layout missing either one makes the calls below throw.
        ImageView status = root.findViewById(R.id.a9);
        TextView description2 = root.findViewById(R.id.Ph);
        // The label is reset before branching, so a view reused for another book does not keep the
        // previous book's text or style.
        status.setVisibility(View.GONE);
        description2.setText("");
        description2.setTextColor(CommonUtility.getColor(R.color.E));
        description2.setBackgroundResource(R.drawable.j);
        description2.setBackgroundTintList(ColorStateList.valueOf(CommonUtility.getColor(R.color.L)));
        if (free == 1) {
            root.setVisibility(View.VISIBLE);
            description2.setText(description2.getResources().getString(R.string.U1));
        } else if (mLimitDiscount == 0) {
            root.setVisibility(View.VISIBLE);
            description2.setText(description2.getResources().getString(R.string.V1));
        } else if (getDisplayDiscount() > 0 && getDisplayDiscount() < 100) {
            root.setVisibility(View.VISIBLE);
            if (getDisplayDiscount() % 10 == 0) {
                // Multiples of 10 use integer division, so 80 shows as "8" rather than "8.0".
                description2.setText(getDisplayDiscount() / 10 + description2.getResources().getString(R.string.e1));
            } else {
                // Dividing by 10.0 keeps the decimal: 85 becomes 8.5 and 5 becomes 0.5.
                description2.setText(getDisplayDiscount() / 10.0 + description2.getResources().getString(R.string.e1));
            }
        } else if (isHardCover) {
            root.setVisibility(View.VISIBLE);
            description2.setText(R.string.T2);
        } else if (getAuth() != 5 && finished == 1) {
            root.setVisibility(View.VISIBLE);
            description2.setText(R.string.z2);
        } else {
            root.setVisibility(View.GONE);
        }
    }

    public int getAuth() {
        return auth;
    }

    public String getAuthor() {
        return author;
    }

    public int getBid() {
        return bid;
    }

    public double getBookScore() {
        return bookScore;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCatel2name() {
        return catel2name;
    }

    public String getCatel3name() {
        return catel3name;
    }

    public String getCpushName() {
        return cpushName;
    }

    public int getDisplayDiscount() {
        return displayDiscount;
    }

    public int getExquisite() {
        return exquisite;
    }

    public ExtEntity getExt() {
        return ext;
    }

    public int getFinished() {
        return finished;
    }

    public int getForm() {
        return form;
    }

    public int getFree() {
        return free;
    }

    public String getIntro() {
        return intro;
    }

    public int getLastChapter() {
        return lastChapter;
    }

    public JSONObject getLimitLeftTime() {
        return limitLeftTime;
    }

    public int getPrice() {
        return price;
    }

    public boolean isHardCover() {
        return isHardCover;
    }

    public StatParamsEntity getStat_params() {
        return stat_params;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalWords() {
        return totalWords;
    }

    public int getUnitprice() {
        return unitprice;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public String getXmtag() {
        return xmtag;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setBookScore(double bookScore) {
        this.bookScore = bookScore;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCatel2name(String catel2name) {
        this.catel2name = catel2name;
    }

    public void setCatel3name(String catel3name) {
        this.catel3name = catel3name;
    }

    public void setCpushName(String cpushName) {
        this.cpushName = cpushName;
    }

    public void setDisplayDiscount(int displayDiscount) {
        this.displayDiscount = displayDiscount;
    }

    public void setExquisite(int exquisite) {
        this.exquisite = exquisite;
    }

    public void setExt(ExtEntity ext) {
        this.ext = ext;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLastChapter(int lastChapter) {
        this.lastChapter = lastChapter;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStat_params(StatParamsEntity stat_params) {
        this.stat_params = stat_params;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalWords(int totalWords) {
        this.totalWords = totalWords;
    }

    public void setUnitprice(int unitprice) {
        this.unitprice = unitprice;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * This is a non-static inner class, so creating it requires an enclosing BookBean instance.
     * read_percent is stored as a String.
     */
    public class ExtEntity extends BaseGsonBean {

        private String read_percent;

        public String getRead_percent() {
            return read_percent;
        }

        public void setRead_percent(String read_percent) {
            this.read_percent = read_percent;
        }
    }

    /**
     * This is also a non-static inner class, holding two ints and a string and exposed through
     * getStat_params.
     */
    public class StatParamsEntity extends BaseGsonBean {
        private int data_type;
        private String alg;
        private int origin;

        public String getAlg() {
            return alg;
        }

        public int getData_type() {
            return data_type;
        }

        public int getOrigin() {
            return origin;
        }

        public void setAlg(String alg) {
            this.alg = alg;
        }

        public void setData_type(int data_type) {
            this.data_type = data_type;
        }

        public void setOrigin(int origin) {
            this.origin = origin;
        }
    }
}
