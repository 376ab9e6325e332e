/*
 * Carries one catalog's settings between screens as a Parcelable. BaseNewsListFragment reads it
 * from its "catalog" argument, and NewsListAdaptor hands it along with each article it opens. The
 * fields are public and some also have getters, so a value can be read or set either way. The
 * Parcel constructor reads in the order writeToParcel writes. lbsItem and styleOther travel as
 * nested Parcelables, and lbsItemList as a typed list rebuilt with LBSItem.CREATOR.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenralia.app.reslib.enums.StyleOther;
import com.fenralia.app.reslib.model.LBSItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalog (column) of the app: its id and name, type and style, its LBS city list for an LBS
 * navigation, and the wording and switches of a politics catalog.
 */
public class CatalogItem implements Parcelable {
    public String catid;
    public String catname;
    public String catalog_type;
    public int catalogStyle;
    public String lbs_ide;
    public LBSItem lbsItem;
    /**
     * Starts as an empty list. After unparcelling it is whatever createTypedArrayList returned,
     * which is null when a null list was written.
     */
    public List<LBSItem> lbsItemList = new ArrayList<>();
    public String lbsNavigateDataId;
    public StyleOther styleOther;
    public String afpAdCatalog;
    public String politics_identification;
    public int politics_type;
    public int politics_class_show;

    public CatalogItem() {
    }

    /**
     * There is no setter, so catid comes from the public field or a parcel. A default CatalogItem
     * returns null here, and BaseNewsListFragment then uses that null as its catalog id.
     */
    public String getCatid() {
        return catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getCatalog_type() {
        return catalog_type;
    }

    public void setCatalog_type(String catalog_type) {
        this.catalog_type = catalog_type;
    }

    public int getCatalogStyle() {
        return catalogStyle;
    }

    public void setCatalogStyle(int catalogStyle) {
        this.catalogStyle = catalogStyle;
    }

    public String getLbs_ide() {
        return lbs_ide;
    }

    public LBSItem getLbsItem() {
        return lbsItem;
    }

    public void setLbsItem(LBSItem lbsItem) {
        this.lbsItem = lbsItem;
    }

    public List<LBSItem> getLbsItemList() {
        return lbsItemList;
    }

    public void setLbsNavigateDataId(String lbsNavigateDataId) {
        this.lbsNavigateDataId = lbsNavigateDataId;
    }

    public void setStyleOther(StyleOther styleOther) {
        this.styleOther = styleOther;
    }

    public void setAfpAdCatalog(String afpAdCatalog) {
        this.afpAdCatalog = afpAdCatalog;
    }

    /**
     * Must read each field in writeToParcel's order and with the same kind of read, or every later
     * field is read from the wrong bytes.
     */
    protected CatalogItem(Parcel in) {
        catid = in.readString();
        catname = in.readString();
        catalog_type = in.readString();
        catalogStyle = in.readInt();
        lbs_ide = in.readString();
        // readParcelable needs a class loader that can see the app's classes in order to find
        // LBSItem's CREATOR.
        lbsItem = in.readParcelable(LBSItem.class.getClassLoader());
        lbsItemList = in.createTypedArrayList(LBSItem.CREATOR);
        lbsNavigateDataId = in.readString();
        styleOther = in.readParcelable(StyleOther.class.getClassLoader());
        afpAdCatalog = in.readString();
        politics_identification = in.readString();
        politics_type = in.readInt();
        politics_class_show = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(catid);
        dest.writeString(catname);
        dest.writeString(catalog_type);
        dest.writeInt(catalogStyle);
        dest.writeString(lbs_ide);
        dest.writeParcelable(lbsItem, flags);
        // writeTypedList writes each item without its class name, which is why the reading side
        // has to name LBSItem.CREATOR.
        dest.writeTypedList(lbsItemList);
        dest.writeString(lbsNavigateDataId);
        dest.writeParcelable(styleOther, flags);
        dest.writeString(afpAdCatalog);
        dest.writeString(politics_identification);
        dest.writeInt(politics_type);
        dest.writeInt(politics_class_show);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CatalogItem> CREATOR = new Creator<CatalogItem>() {
        @Override
        public CatalogItem createFromParcel(Parcel in) {
            return new CatalogItem(in);
        }

        @Override
        public CatalogItem[] newArray(int size) {
            return new CatalogItem[size];
        }
    };
}
