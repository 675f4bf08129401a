/*
 * Parses the top-up page data from one JSON object into balances, top-up options, coupons, coupon
 * presents, a banner, a tip and the preset option position. parse fills the lists in array order
 * and leaves any part whose key is missing at its default. The getters hand out the stored lists
 * and objects themselves.
 */
package chargemodel;

import com.google.gson.Gson;
import com.qq.reader.pay.response.CouponDetail;
import com.qq.reader.pay.response.CouponPresent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值页数据（服务端 data）：帐户余额、充值档位、可用优惠券、横幅、提示和默认选中的档位序号。
 */
public class ChargeInfo extends ChargeData {

    /**
     * 默认选中档位的序号，-1 为不指定
     */
    public int extraConfig = -1;

    /**
     * The three lists are created empty and filled only by parse, so they are never null; a
     * missing or empty array leaves them empty.
     */
    private final List<ChargeOption> options = new ArrayList<>();
    private final List<CouponDetail> coupons = new ArrayList<>();
    private final List<CouponPresent> presents = new ArrayList<>();
    /**
     * 0 when presentDailyLimit is absent.
     */
    private int dailyLimit;
    /**
     * Null when the data has no banner object; getBanner passes that null on.
     */
    private ChargeBanner banner;
    private String coverUrl;
    private int goldCount;
    private int bookCoinCount;
    private int giftCount;

    public static ChargeInfo parse(JSONObject data) {
        ChargeInfo info = new ChargeInfo();
        // Defaults to -1, meaning no preset, when the key is missing.
        info.extraConfig = data.optInt("preset", -1);
        info.coverUrl = data.optString("cover");
        JSONObject balance = data.optJSONObject("balance");
        // Without a balance object, all three counts stay 0.
        if (balance != null) {
            info.goldCount = balance.optInt("gold");
            info.bookCoinCount = balance.optInt("coin");
            info.giftCount = balance.optInt("gift");
        }
        JSONArray options = data.optJSONArray("options");
        // The null check sits in the loop condition, so a missing array skips the loop.
        for (int i = 0; options != null && i < options.length(); i++) {
            info.options.add(new ChargeOption(options.optJSONObject(i)));
        }
        JSONArray coupons = data.optJSONArray("coupons");
        // Coupons go through Gson, each object turned back into a string and mapped onto
        // CouponDetail by field name, while options and presents use their JSON constructors.
        Gson gson = new Gson();
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            info.coupons.add(gson.fromJson(coupons.optJSONObject(i).toString(), CouponDetail.class));
        }
        JSONArray presents = data.optJSONArray("presents");
        for (int i = 0; presents != null && i < presents.length(); i++) {
            info.presents.add(new CouponPresent(presents.optJSONObject(i)));
        }
        info.dailyLimit = data.optInt("presentDailyLimit");
        JSONObject banner = data.optJSONObject("banner");
        if (banner != null) {
            info.banner = new ChargeBanner(banner);
        }
        JSONObject tip = data.optJSONObject("tip");
        // Stored in the tip field inherited from ChargeData; stays null when absent.
        if (tip != null) {
            info.tip = new ChargeTip(tip);
        }
        return info;
    }

    public List<ChargeOption> getOptions() {
        return options;
    }

    public List<CouponDetail> getCoupons() {
        return coupons;
    }

    /**
     * 取消充值后可送的券包，按档位
     */
    public List<CouponPresent> getPresents() {
        return presents;
    }

    /**
     * 送券弹窗每天最多弹几次
     */
    public int getDailyLimit() {
        return dailyLimit;
    }

    public ChargeBanner getBanner() {
        return banner;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * 书币余额
     */
    public int getGoldCount() {
        return goldCount;
    }

    /**
     * 书券余额
     */
    public int getBookCoinCount() {
        return bookCoinCount;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
