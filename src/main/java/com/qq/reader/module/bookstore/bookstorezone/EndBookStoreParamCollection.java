/*
 * Supplies the end-book zone settings that the activity reads: the request URL, the action bar
 * title, the classify detail params and the from-tag sent on detail jumps. It holds no fields, so
 * writeToParcel writes nothing and CREATOR builds a new instance when the intent extra is read
 * back.
 */
package com.qq.reader.module.bookstore.bookstorezone;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.reader.bookstore.export.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ReaderUrls;

public class EndBookStoreParamCollection implements IBookStoreZoneParamCollection{

    @Override
    public String getFromTag() {
        return "classify_from_end_ book";
    }

    @Override
    public String getPageUrl(int zoneType) {
        // zoneType is appended to the base URL, e.g. 1 gives endBookStoreZoneUrl plus "1".
        return ReaderUrls.endBookStoreZoneUrl + zoneType;
    }

    @Override
    public String getClassifyParams() {
        // The two comma-separated param strings differ only in the last field: 6 on special
        // channels and -1 otherwise.
        if (ChannelChecker.isSpecialChannel()) {
            return ",1,-1,-1,-1,6";
        }
        return ",1,-1,-1,-1,-1";
    }

    @Override
    public String getTitle(int zoneType) {
        String title = "";
        // Zone types other than 1, 2 or 3 give an empty title.
        switch (zoneType){
            case 1:
                title = CommonUtility.getStringById(R.string.end_zone_title_boy);
                break;
            case 2:
                title = CommonUtility.getStringById(R.string.end_zone_title_girl);
                break;
            case 3:
                title = CommonUtility.getStringById(R.string.end_zone_title_publish);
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

    public static final Parcelable.Creator<EndBookStoreParamCollection> CREATOR = new Parcelable.Creator<EndBookStoreParamCollection>() {
        @Override
        public EndBookStoreParamCollection createFromParcel(Parcel parcel) {
            return new EndBookStoreParamCollection();
        }
        @Override
        public EndBookStoreParamCollection[] newArray(int i) {
            return new EndBookStoreParamCollection[i];
        }
    };
}
