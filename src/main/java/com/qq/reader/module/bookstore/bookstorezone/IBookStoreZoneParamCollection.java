/*
 * The contract each zone supplies to the activity, passed as a parcelable intent extra.
 */
package com.qq.reader.module.bookstore.bookstorezone;

import android.os.Parcelable;

public interface IBookStoreZoneParamCollection extends Parcelable {

    String getFromTag();

    String getPageUrl(int zoneType);

    String getClassifyParams();

    String getTitle(int zoneType);
}
