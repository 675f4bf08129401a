package com.qq.reader.signup.bean;

/**
 * One day of the weekly sign-in, with its award.
 */
public class SignItem {
    /** Day of the week this item stands for, 1-based. */
    public int mDay;
    /** 3 = missed (may be made up later). */
    public int mState;
    /** How the day was signed: 1 = today's sign-in, 2 = a make-up. */
    public int mSignedType;
    /** The award is a physical gift that needs the user's address. */
    public boolean mNeedAddress;
    public int mAwardType;
    /** In a sign-in's answer: 1 = a gift (shown in the gift dialog), else the day's award. */
    public int mItemType;
    /** Award count, listen tickets included. */
    public int mCount;
    /** Listen-book tickets in the award. */
    public int mTingTicket;
    public String mAwardBookName;
    public String mAwardBid;
    public String mAwardBookCover;
}
