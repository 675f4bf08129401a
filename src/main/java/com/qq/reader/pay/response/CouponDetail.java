/*
 * A plain Serializable bean of one coupon, read from coupon answers by Gson and passed to the pay
 * request and the coupon dialog. It has no logic beyond its getters and setters.
 */
package com.qq.reader.pay.response;

import java.io.Serializable;

/**
 * One coupon of the user: how much it takes off (value) from which price up (gear), its kind and
 * bill, until when it holds, the line that explains it, and whether the buy screen enabled and
 * selected it.
 */
public class CouponDetail implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * String fields start empty, so a key missing from the JSON leaves "" rather than null,
     * because Gson builds the object through its no-argument constructor.
     */
    private String unique = "";
    private int type;
    private int kind;
    private long expireTime;
    private int billType;
    private String billId = "";
    private String endDate = "";
    private int gear;
    /**
     * value and gear are plain ints with no range checks; each is 0 when absent.
     */
    private int value;
    private String instruction = "";
    /**
     * enable and selected default to false and are set by screens; nothing here checks them.
     */
    private boolean enable;
    private boolean selected;
    private String itemDplink = "";

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getGear() {
        return gear;
    }

    public void setGear(int gear) {
        this.gear = gear;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 点“去使用”打开的地址
     */
    public String getItemDplink() {
        // There is no setter, so only deserialization fills this.
        return itemDplink;
    }
}
