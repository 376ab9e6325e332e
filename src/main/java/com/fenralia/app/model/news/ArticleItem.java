/*
 * Holds one article's fields and carries them between screens as a Parcelable; fastjson fills it
 * in ArticleListData and ArticleDetailActivity, and FloatButtonGroup builds one by hand from a
 * title and url. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so the two must change together. extendField is kept as an org.json JSONObject:
 * setExtendField rebuilds one from whatever it is given, and the parcel carries its text form,
 * which the reading constructor turns back through the same setter.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An article of a list: what a row, a banner or the article page shows, and how it opens (type 4
 * is a link).
 */
public class ArticleItem implements Parcelable {
    private String id;
    private String title;
    /**
     * How the article opens: list rows and banners pass it to
     * NewsItemClickUtils.OpenItemNewsHandle. It is 0 unless set.
     */
    private int type;
    private String logo;
    private String summary;
    private String content;
    private String url;
    private boolean linkNews;
    private String parentId;
    private String referName;
    private String publishdate_format;
    /** The article's extra fields, as org.json's object. */
    public Object extendField;

    public ArticleItem() {
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public String getLogo() { return logo; }

    public void setLogo(String logo) { this.logo = logo; }

    public String getSummary() { return summary; }

    public void setSummary(String summary) { this.summary = summary; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public boolean isLinkNews() { return linkNews; }

    public void setLinkNews(boolean linkNews) { this.linkNews = linkNews; }

    public String getParentId() { return parentId; }

    public void setParentId(String parentId) { this.parentId = parentId; }

    public String getReferName() { return referName; }

    public void setReferName(String referName) { this.referName = referName; }

    public String getPublishdate_format() { return publishdate_format; }

    public void setPublishdate_format(String publishdate_format) { this.publishdate_format = publishdate_format; }

    /**
     * Accepts any object whose toString is JSON object text, such as a JSONObject, a fastjson
     * object or a string. Null stays null, and text that is not a JSON object, e.g. "[1]" or
     * "abc", leaves extendField null instead of throwing.
     */
    public void setExtendField(Object extendField) {
        try {
            this.extendField = extendField == null ? null : new JSONObject(extendField.toString());
        } catch (Exception e) {
            this.extendField = null;
        }
    }

    /**
     * Reads in writeToParcel's order. A field added to one side without the other shifts every
     * later read.
     */
    protected ArticleItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readInt();
        logo = in.readString();
        summary = in.readString();
        content = in.readString();
        url = in.readString();
        // The boolean travels as 1 or 0.
        linkNews = in.readInt() == 1;
        parentId = in.readString();
        referName = in.readString();
        publishdate_format = in.readString();
        // The written text goes back through setExtendField, so a null string gives null and any
        // other text comes back as a fresh JSONObject.
        setExtendField(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(logo);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeInt(linkNews ? 1 : 0);
        dest.writeString(parentId);
        dest.writeString(referName);
        dest.writeString(publishdate_format);
        // Writes the JSON text rather than the object, because org.json's JSONObject is not
        // Parcelable.
        dest.writeString(extendField == null ? null : extendField.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
        @Override
        public ArticleItem createFromParcel(Parcel in) {
            return new ArticleItem(in);
        }

        @Override
        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };
}
