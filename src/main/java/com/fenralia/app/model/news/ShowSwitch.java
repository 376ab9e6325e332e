/*
 * Holds no fields, so its parcel form is empty: the Parcel constructor reads nothing and
 * writeToParcel writes nothing. Any field given to it must be written and read in both places, in
 * the same order.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Display switches of a component; parcelled with it.
 */
public class ShowSwitch implements Parcelable {
    public ShowSwitch() {
    }

    protected ShowSwitch(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShowSwitch> CREATOR = new Creator<ShowSwitch>() {
        @Override
        public ShowSwitch createFromParcel(Parcel in) {
            return new ShowSwitch(in);
        }

        @Override
        public ShowSwitch[] newArray(int size) {
            return new ShowSwitch[size];
        }
    };
}
