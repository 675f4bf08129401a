/*
 * Parcelable holder for one push message: title, content JSON, notify id, page type, extra info
 * and package name. writeToParcel and the Parcel constructor must use the same field order, title,
 * contentJson, notifyId, pageType, extraInfo, packageName; changing one without the other shifts
 * values into the wrong fields when the object is read back. The fields are public, and getters
 * and setters cover most of them.
 */
package com.qq.reader.common.push;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageEntity implements Parcelable
{
    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<MessageEntity> CREATOR = new Parcelable.Creator<MessageEntity>()
    {
        @Override
        public MessageEntity createFromParcel(Parcel source)
        {
            return new MessageEntity(source);
        }

        @Override
        public MessageEntity[] newArray(int size)
        {
            return new MessageEntity[size];
        }
    };
    public String contentJson;
    public String extraInfo;
    public int notifyId;
    public String packageName;
    public String pageType;
    public String title;

    public MessageEntity()
    {
    }

    /**
     * Reads in exactly the order writeToParcel writes, one string, one string, an int, then three
     * strings.
     */
    public MessageEntity(Parcel in)
    {
        this.title = in.readString();
        this.contentJson = in.readString();
        this.notifyId = in.readInt();
        this.pageType = in.readString();
        this.extraInfo = in.readString();
        this.packageName = in.readString();
    }

    public void setContentJson(String contentJson)
    {
        this.contentJson = contentJson;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setNotifyId(int notifyId)
    {
        this.notifyId = notifyId;
    }

    public void setPageType(String pageType)
    {
        this.pageType = pageType;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getContentJson()
    {
        return this.contentJson;
    }

    public int getNotifyId()
    {
        return this.notifyId;
    }

    public String getPageType()
    {
        return this.pageType;
    }

    public String getTitle()
    {
        return this.title;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.title);
        dest.writeString(this.contentJson);
        dest.writeInt(this.notifyId);
        dest.writeString(this.pageType);
        dest.writeString(this.extraInfo);
        dest.writeString(this.packageName);
    }
}
