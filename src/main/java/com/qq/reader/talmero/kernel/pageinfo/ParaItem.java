/*
 * Parcelable record of one paragraph's id, its start and end indices and two flags, so it can be
 * passed through an Android Parcel. The constructor reads the five ints in exactly the order
 * writeToParcel writes them, with each boolean stored as 1 or 0, so the two methods must change
 * together.
 */
package com.qq.reader.talmero.kernel.pageinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 段落下面的第一个和最后一个的标识的POJO
 */
public class ParaItem implements Parcelable
{

    public int paragraphId;
    public int startIndex;
    public int endIndex;
    public boolean hasOwnSend;
    public boolean isTail;

    public ParaItem(Parcel in)
    {
        paragraphId = in.readInt();
        startIndex = in.readInt();
        endIndex = in.readInt();
        hasOwnSend = in.readInt() == 1;
        isTail = in.readInt() == 1;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(paragraphId);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
        dest.writeInt(hasOwnSend ? 1 : 0);
        dest.writeInt(isTail ? 1 : 0);
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ParaItem> CREATOR = new Creator<ParaItem>()
    {
        @Override
        public ParaItem createFromParcel(Parcel in)
        {
            return new ParaItem(in);
        }

        @Override
        public ParaItem[] newArray(int size)
        {
            return new ParaItem[size];
        }
    };
    
    @Override
    public String toString()
    {
        // isTail is left out of this JSON-like text.
        return "{\"ParagraphId\":" + paragraphId + ",\"hasOwnSend\":" + hasOwnSend + ",\"StartPositionIndex\":"
                + startIndex + ",\"EndPositionIndex\":" + endIndex + "}";
    }
}
