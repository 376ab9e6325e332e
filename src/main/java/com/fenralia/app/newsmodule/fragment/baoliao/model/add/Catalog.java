/*
 * A catalog with an id and a name, passed as a Parcelable in fragment arguments. The public
 * no-argument constructor and public fields let it be filled field by field.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A catalog a tip-off can be filed under.
 */
public class Catalog implements Parcelable {
    public String id;
    public String name;

    public Catalog() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads in the order writeToParcel writes, id then name; change both together.
     */
    protected Catalog(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
        @Override
        public Catalog createFromParcel(Parcel in) {
            return new Catalog(in);
        }

        @Override
        public Catalog[] newArray(int size) {
            return new Catalog[size];
        }
    };
}
