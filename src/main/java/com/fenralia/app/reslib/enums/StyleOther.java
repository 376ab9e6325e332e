/*
 * A Parcelable with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so when LBSItem parcels its style_other, only the class marker goes into the parcel and
 * a fresh empty instance comes back.
 */
package com.fenralia.app.reslib.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Style settings of a component or an LBS item; parcelled with it.
 */
public class StyleOther implements Parcelable {
    public StyleOther() {
    }

    protected StyleOther(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StyleOther> CREATOR = new Creator<StyleOther>() {
        @Override
        public StyleOther createFromParcel(Parcel in) {
            return new StyleOther(in);
        }

        @Override
        public StyleOther[] newArray(int size) {
            return new StyleOther[size];
        }
    };
}
