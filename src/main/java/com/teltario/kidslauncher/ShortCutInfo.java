/*
 * Carries one shortcut's id, package name, class name, type and index, and can travel in a Parcel.
 * CREATOR rebuilds it through ShortCutInfoCreator.
 */
package com.teltario.kidslauncher;

import android.os.Parcel;
import android.os.Parcelable;

//Class that implements Parcelable
public class ShortCutInfo implements Parcelable {
    private int mIndex;
    private int mType;
    long mId;
    String mPackageName;
    String mClassName;

    //If you want a class to be parcelable, it needs to implement the Parcelable interface
    public static final Parcelable.Creator CREATOR = new ShortCutInfoCreator();

    ShortCutInfo(long id, String pkgName, String clsName, int type, int index) {
        mId = id;
        mPackageName = pkgName;
        mClassName = clsName;
        mType = type;
        mIndex = index;
    }

    /**
     * Reads fields in the order writeToParcel writes them: a long id, two strings, then type and
     * index as ints. Changing one order without the other corrupts every field after the change.
     */
    ShortCutInfo(Parcel p) {
        mId = p.readLong();
        mPackageName = p.readString();
        mClassName = p.readString();
        mType = p.readInt();
        mIndex = p.readInt();
    }

    public int  describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mPackageName);
        dest.writeString(mClassName);
        dest.writeInt(mType);
        dest.writeInt(mIndex);
    }
}
