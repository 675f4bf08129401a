/*
 * Supplies the monthly zone settings that the activity reads: the request URL, title, classify
 * detail params and from-tag. The activity's instanceof checks on this class also select the month
 * stat keys and the parent page id. It is stateless, so parcelling writes nothing and CREATOR
 * returns a fresh instance.
 */
package com.qq.reader.module.bookstore.bookstorezone;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.reader.bookstore.export.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ReaderUrls;

public class MonthBookStoreParamCollection implements IBookStoreZoneParamCollection {

    @Override
    public String getFromTag() {
        return "classify_from_month";
    }


    @Override
    public String getPageUrl(int zoneType) {
        // zoneType is appended to the base URL, e.g. 2 gives monthBookStoreZoneUrl plus "2".
        return ReaderUrls.monthBookStoreZoneUrl + zoneType;
    }

    @Override
    public String getClassifyParams() {
        // These have the same shape as the end zone params except that the 1 sits in the second
        // field; the last field is 6 on special channels and -1 otherwise.
        if (ChannelChecker.isSpecialChannel()) {
            return ",-1,1,-1,-1,6";
        }
        return ",-1,1,-1,-1,-1";
    }

    @Override
    public String getTitle(int zoneType) {
        String title = "";
        // Zone types outside 1 to 3 leave the title empty.
        switch (zoneType) {
            case 1:
                title = CommonUtility.getStringById(R.string.month_zone_title_boy);
                break;
            case 2:
                title = CommonUtility.getStringById(R.string.month_zone_title_girl);
                break;
            case 3:
                title = CommonUtility.getStringById(R.string.month_zone_title_publish);
                break;
        }
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Parcelable.Creator<MonthBookStoreParamCollection> CREATOR = new Parcelable.Creator<MonthBookStoreParamCollection>() {
        @Override
        public MonthBookStoreParamCollection createFromParcel(Parcel parcel) {
            return new MonthBookStoreParamCollection();
        }

        @Override
        public MonthBookStoreParamCollection[] newArray(int i) {
            return new MonthBookStoreParamCollection[i];
        }
    };
}
