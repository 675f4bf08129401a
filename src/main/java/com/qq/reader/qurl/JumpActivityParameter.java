/*
 * Holds a type, a target id, a url, a request code (11000 unless set) and three extra fields,
 * filled through setters. Of these, setType, setExtraData, setUrl and setTargetId return this so
 * calls can be chained. Only type, targetId, url and requestCode cross a Parcel, written and read
 * in that order. An instance built from a Parcel keeps source 0, extraData null and fromPage null.
 */
package com.qq.reader.qurl;

import android.os.Parcel;
import android.os.Parcelable;

public class JumpActivityParameter implements Parcelable
{
    public int type = 0;
    public int requestCode = 11000;
    public int source;
    public Object extraData = null;
    public int targetId = -1;
    public String url = "";
    public String fromPage = null;

    public int getType() {
        return type;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Object getExtraData() {
        return extraData;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no special objects such as file descriptors.
        return 0;
    }

    public String getFromPage() {
        return fromPage;
    }

    public int getTargetId() {
        return targetId;
    }

    public JumpActivityParameter setType(int type) {
        this.type = type;
        return this;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public JumpActivityParameter setExtraData(Object extraData) {
        this.extraData = extraData;
        return this;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public JumpActivityParameter setUrl(String url) {
        // A null url is ignored, so url keeps whatever value it already had.
        if (url != null) {
            this.url = url;
        }
        return this;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public JumpActivityParameter setTargetId(int targetId) {
        this.targetId = targetId;
        return this;
    }

    public JumpActivityParameter() {
    }

    public void readFromParcel(Parcel in) {
        // The read order must match writeToParcel exactly (type, targetId, url, requestCode);
        // reordering either side shifts every later field.
        type = in.readInt();
        targetId = in.readInt();
        url = in.readString();
        try {
            requestCode = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(targetId);
        dest.writeString(url);
        try {
            dest.writeInt(requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JumpActivityParameter(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to make typed arrays.
     * createFromParcel goes through the Parcel constructor and so through readFromParcel.
     */
    public static final Creator<JumpActivityParameter> CREATOR = new Creator<JumpActivityParameter>() {
        @Override
        public JumpActivityParameter createFromParcel(Parcel in) {
            return new JumpActivityParameter(in);
        }

        @Override
        public JumpActivityParameter[] newArray(int size) {
            return new JumpActivityParameter[size];
        }
    };
}
