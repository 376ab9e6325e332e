/*
 * Holds one city entry of an LBS navigation as public fields with getters, and passes it between
 * components as a Parcelable whose write order and read order mirror each other. Two static
 * helpers tie it to a location. getLBSCityName cuts a city name out of an address, and
 * matchCityFromList looks that name up by exact city_name in a list of items.
 */
package com.fenralia.app.reslib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenralia.app.reslib.enums.StyleOther;

import java.util.List;

/**
 * One city of an LBS navigation: its catalog (city_nid, name, category, style) and the navigate id
 * that all cities of that navigation share.
 */
public class LBSItem implements Parcelable {
    public String name;
    public String city_name;
    public String city_nid;
    public int navigateId;
    public String category;
    public int style;
    public String ad;
    public StyleOther style_other;

    public LBSItem() {
    }

    /**
     * The part of an address that names the city at the catalog's level: the address up to the
     * first lbs_ide (such as "市"), less a leading province. "四川省成都市武侯区" with "市" gives
     * "成都市"; without lbs_ide or without a match the address is returned.
     */
    public static String getLBSCityName(String address, String lbs_ide) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(lbs_ide)) return address;
        // Only the first occurrence counts, so where lbs_ide appears twice in an address the cut
        // ends at the earlier one.
        int end = address.indexOf(lbs_ide);
        if (end < 0) return address;
        String city = address.substring(0, end + lbs_ide.length());
        // 自治区 is checked before 省, and each uses its last occurrence. "新疆维吾尔自治区乌鲁木齐市" with "市"
        // loses everything through 自治区 and gives "乌鲁木齐市".
        for (String province : new String[]{"自治区", "省"}) {
            int at = city.lastIndexOf(province);
            // The province is stripped only when something follows it, so an address that is just
            // "四川省" with lbs_ide "省" stays "四川省" instead of becoming empty.
            if (at >= 0 && at + province.length() < city.length()) city = city.substring(at + province.length());
        }
        return city;
    }

    /**
     * The first item whose city_name is the city, or null.
     */
    public static LBSItem matchCityFromList(List<LBSItem> items, String city) {
        if (items == null || TextUtils.isEmpty(city)) return null;
        for (LBSItem item : items) {
            // The comparison is exact and case-sensitive, and an item whose city_name is null
            // never matches.
            if (city.equals(item.city_name)) return item;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCity_nid() {
        return city_nid;
    }

    public int getNavigateId() {
        return navigateId;
    }

    public String getCategory() {
        return category;
    }

    public int getStyle() {
        return style;
    }

    public String getAd() {
        return ad;
    }

    public StyleOther getStyle_other() {
        return style_other;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them, so a new field must go at
     * the same position in both.
     */
    protected LBSItem(Parcel in) {
        name = in.readString();
        city_name = in.readString();
        city_nid = in.readString();
        navigateId = in.readInt();
        category = in.readString();
        style = in.readInt();
        ad = in.readString();
        style_other = in.readParcelable(StyleOther.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(city_name);
        dest.writeString(city_nid);
        dest.writeInt(navigateId);
        dest.writeString(category);
        dest.writeInt(style);
        dest.writeString(ad);
        dest.writeParcelable(style_other, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LBSItem> CREATOR = new Creator<LBSItem>() {
        @Override
        public LBSItem createFromParcel(Parcel in) {
            return new LBSItem(in);
        }

        @Override
        public LBSItem[] newArray(int size) {
            return new LBSItem[size];
        }
    };
}
