package com.teltario.kidslauncher;

import android.os.Parcel;
import android.os.Parcelable;

final class ShortCutInfoCreator implements Parcelable.Creator {
        public Object createFromParcel(Parcel p) { //creates class object from the Parcel p
            return new ShortCutInfo(p);
        }

        /**
         * Must return ShortCutInfo[] so arrays read from a Parcel have the right element type.
         */
        public Object[] newArray(int size) { //returns a class array
            return new ShortCutInfo[size];
        }
    }
