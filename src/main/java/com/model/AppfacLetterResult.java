/*
 * Models an answer that carries a boolean flag and a list of letter types. Each letter type can be
 * passed between Android components as a Parcelable.
 */
package com.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The letter types of a politics catalog.
 */
public class AppfacLetterResult {
    public boolean state;
    public List<LetterItem> data;

    /** A letter type: its key, sent with the letter, and its name. */
    public static class LetterItem implements Parcelable {
        public String key;
        public String val;

        /**
         * Lets an item be built empty and filled through its public fields, besides the Parcel
         * constructor.
         */
        public LetterItem() {
        }

        /**
         * Reads key, then val, in the order writeToParcel writes them; changing the order on one
         * side only would swap the two strings.
         */
        protected LetterItem(Parcel in) {
            key = in.readString();
            val = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(val);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets Android rebuild single items and arrays from a Parcel, as a Bundle or Intent extra
         * needs.
         */
        public static final Creator<LetterItem> CREATOR = new Creator<LetterItem>() {
            @Override
            public LetterItem createFromParcel(Parcel in) {
                return new LetterItem(in);
            }

            @Override
            public LetterItem[] newArray(int size) {
                return new LetterItem[size];
            }
        };
    }
}
