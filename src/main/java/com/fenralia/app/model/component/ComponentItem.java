/*
 * Holds the settings of one layout component, filled from a JSON object and passed between Android
 * components as a Parcel. parse copies each known JSON key into the fields through the setters,
 * which turn the colour into "#" form and run the widget number through the widget-type mapping.
 * parse also keeps the raw JSON as text and as an object. The Parcel constructor and writeToParcel
 * mirror each other field by field, including the nested ShowSwitch, StyleOther and OtherFieldBean
 * values. As a list item it reports itself as a component and uses its widget value as its view
 * type.
 */
package com.fenralia.app.model.component;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.fenralia.app.model.adaptor.IRecyclerViewComponent;
import com.fenralia.app.model.news.ShowSwitch;
import com.fenralia.app.model.news.kt.TypeX;
import com.fenralia.app.reslib.enums.StyleOther;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentItem implements Parcelable, IRecyclerViewComponent {
    /**
     * Raw JSON text of the component, set by parse or by setOrginData; only setOrginData also
     * derives the widget from it.
     */
    public String orginData;
    /**
     * Starts at -1, and neither parse nor the parcel code sets it, so a copy rebuilt from a Parcel
     * always has -1 here.
     */
    public int componentIndex = -1;


    public String title;
    public int title_type;
    public int row;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String name;

    public String share_title; //分享

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_abstract() {
        return share_abstract;
    }

    public void setShare_abstract(String share_abstract) {
        this.share_abstract = share_abstract;
    }

    public String share_abstract; //分享
    public int element_count;

    public int getElement_count() {
        return element_count;
    }

    public void setElement_count(int element_count) {
        this.element_count = element_count;
    }

    public int width;
    public int height;
    public String color;
    public int text_align;
    public String icon;
    public int col;

    public int category;
    public int show_more;

    public int page;
    public int id;
    public String element;
    public String logo;

    public int navigate_id;
    public int nid;
    public int type;
    public int tag;
    public int source;
    /**
     * Set only by parse and not written to the Parcel, so an instance made by CREATOR has null
     * here.
     */
    public JSONObject orginDataObject;
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int big_title;
    public int display;
    public int have_big;

    public void setBig_title(int big_title) {
        this.big_title = big_title;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setHave_big(int have_big) {
        this.have_big = have_big;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
    /**
     * parse never fills this; it only arrives through the Parcel or by direct assignment.
     */
    public ShowSwitch mShowSwitch;

    public StyleOther getStyle_other() {
        return style_other;
    }

    public void setStyle_other(StyleOther style_other) {
        this.style_other = style_other;
    }

    public StyleOther style_other;

    public OtherFieldBean getOther_field() {
        return other_field;
    }

    public void setOther_field(OtherFieldBean other_field) {
        this.other_field = other_field;
    }

    public OtherFieldBean other_field;
    public String url;

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String sname;

    public int getNavigate_id() {
        return navigate_id;
    }

    public void setNavigate_id(int navigate_id) {
        this.navigate_id = navigate_id;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ComponentItem() {
    }

    /**
     * Reads must run in exactly the order writeToParcel writes, because a Parcel carries no field
     * names and one moved or extra read shifts every later value. widget is read straight into the
     * field, bypassing setWidget, so a value that was already mapped is not mapped a second time.
     */
    protected ComponentItem(Parcel in) {
        share_title = in.readString();
        share_abstract = in.readString();
        widget = in.readInt();
        orginData = in.readString();
        title = in.readString();
        title_type = in.readInt();
        row = in.readInt();
        width = in.readInt();
        height = in.readInt();
        color = in.readString();
        text_align = in.readInt();
        icon = in.readString();
        col = in.readInt();
        category = in.readInt();
        show_more = in.readInt();
        page = in.readInt();
        id = in.readInt();
        element = in.readString();
        logo = in.readString();
        name = in.readString();
        navigate_id = in.readInt();
        nid = in.readInt();
        type = in.readInt();
        tag = in.readInt();
        source = in.readInt();
        // The class loader lets readParcelable find the concrete class, and a null that was
        // written comes back as null.
        mShowSwitch = in.readParcelable(ShowSwitch.class.getClassLoader());
        big_title = in.readInt();
        display = in.readInt();
        have_big = in.readInt();
        element_count = in.readInt();
        style_other = in.readParcelable(StyleOther.class.getClassLoader());
        other_field = in.readParcelable(StyleOther.class.getClassLoader());
        url = in.readString();
        sname = in.readString();
        style = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(share_title);
        dest.writeString(share_abstract);
        dest.writeInt(widget);
        dest.writeString(orginData);
        dest.writeString(title);
        dest.writeInt(title_type);
        dest.writeInt(row);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(color);
        dest.writeInt(text_align);
        dest.writeString(icon);
        dest.writeInt(col);
        dest.writeInt(category);
        dest.writeInt(show_more);
        dest.writeInt(page);
        dest.writeInt(id);
        dest.writeString(element);
        dest.writeString(logo);
        dest.writeString(name);
        dest.writeInt(navigate_id);
        dest.writeInt(nid);
        dest.writeInt(type);
        dest.writeInt(tag);
        dest.writeInt(source);
        dest.writeParcelable(mShowSwitch, flags);
        dest.writeInt(big_title);
        dest.writeInt(display);
        dest.writeInt(have_big);
        dest.writeInt(element_count);
        dest.writeParcelable(style_other, flags);
        dest.writeParcelable(other_field, flags);
        dest.writeString(url);
        dest.writeString(sname);
        dest.writeInt(style);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Extra text and timing settings read from the nested "other_field" JSON object. Every value
     * is kept as a string except end_time, which is a long.
     */
    public static class OtherFieldBean implements Parcelable {
        public String content;
        public String font_color;
        public String font_size;
        public String background_img;

        public long end_time;

        public String describe;
        public String describe_color;
        public String describe_position;
        public String is_end_show;


        public OtherFieldBean() {
        }

        /**
         * Same field order as writeToParcel below, with end_time as the only long among the
         * strings.
         */
        protected OtherFieldBean(Parcel in) {
            content = in.readString();
            font_color = in.readString();
            font_size = in.readString();
            background_img = in.readString();
            end_time = in.readLong();
            describe = in.readString();
            describe_color = in.readString();
            describe_position = in.readString();
            is_end_show = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeString(font_color);
            dest.writeString(font_size);
            dest.writeString(background_img);
            dest.writeLong(end_time);
            dest.writeString(describe);
            dest.writeString(describe_color);
            dest.writeString(describe_position);
            dest.writeString(is_end_show);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Needed by Parcelable so readParcelable can rebuild the bean through the protected
         * constructor.
         */
        public static final Creator<OtherFieldBean> CREATOR = new Creator<OtherFieldBean>() {
            @Override
            public OtherFieldBean createFromParcel(Parcel in) {
                return new OtherFieldBean(in);
            }

            @Override
            public OtherFieldBean[] newArray(int size) {
                return new OtherFieldBean[size];
            }
        };
    }

    public String getElement() {
        return element;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getShow_more() {
        return show_more;
    }

    public void setShow_more(int show_more) {
        this.show_more = show_more;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitle_type() {
        return title_type;
    }

    public void setTitle_type(int title_type) {
        this.title_type = title_type;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getColor() {
        // Adds "#" on read as well, to cover a colour assigned straight to the public field. A
        // colour never set gets setColor's default.
        if(color == null) setColor(null);
        if(!color.contains("#")) color = "#"+color;
        return color;
    }

    public void setColor(String color) {
        // Null or empty becomes "00000000" and then "#00000000", and "FF0000" becomes "#FF0000". A
        // value with "#" anywhere in it, such as "#FFF", is kept unchanged.
        if(TextUtils.isEmpty(color))color = "00000000";
        this.color = color;
        if(!this.color.contains("#")) this.color = "#"+this.color;
    }

    public int getText_align() {
        return text_align;
    }

    public void setText_align(int text_align) {
        this.text_align = text_align;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public String getOrginData() {
        return orginData;
    }

    public void setOrginData(String orginData) {
        // Only the "widget" key is read here. A missing key gives 0, which still goes through
        // setWidget's mapping. Malformed JSON prints a stack trace and leaves widget as it was,
        // but the text is stored anyway.
        try {
            JSONObject orgin = new JSONObject(orginData);
            setWidget(orgin.optInt("widget"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.orginData = orginData;
    }

    /**
     * Rebuilds items for Intent extras and Bundles through the protected Parcel constructor.
     */
    public static final Creator<ComponentItem> CREATOR = new Creator<ComponentItem>() {
        @Override
        public ComponentItem createFromParcel(Parcel in) {
            return new ComponentItem(in);
        }

        @Override
        public ComponentItem[] newArray(int size) {
            return new ComponentItem[size];
        }
    };

    public int widget;

    public int getWidget() {
        return widget;
    }

    // Values below 1000 are mapped to the internal widget type
    public void setWidget(int w) {
        // 1000 itself and anything above it, for example 1005, are stored unchanged, while 3 or a
        // missing JSON value of 0 is passed through widgetHammerType.
        if(w >= 1000)
            widget = w;
        else
            widget = TypeX.INSTANCE.widgetHammerType(w);
    }

    public int style;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return this;
        }
    }

    @Override
    public ComponentItem getComponentModel() {
        return this;
    }

    @Override
    public int getItemType() {
        return getWidget();
    }

    /**
     * Neither parse nor the parcel code sets this field.
     */
    public String fragmentNavName;

    @Override
    public boolean isArticleItem() {
        return false;
    }

    @Override
    public boolean isComponent() {
        return true;
    }

    /**
     * A missing key gives 0 from optInt and "" from optString, so absent values overwrite earlier
     * ones instead of leaving them. With a null argument orginData becomes "null", and the first
     * optInt call throws a NullPointerException, which is caught, so the item comes back with its
     * other fields unchanged.
     */
    public ComponentItem parse(JSONObject orginDataObject) {

        // String concatenation calls toString, which gives compact JSON text. The field is
        // assigned directly rather than through setOrginData, so the JSON is not parsed a second
        // time for the widget.
        orginData = orginDataObject + "";
        this.orginDataObject = orginDataObject;
        Log.i("msg", "组件的data === " + orginData);
        try {
            // If any setter below throws, the fields set before it keep their new values and the
            // rest keep their old ones.
            setWidget(orginDataObject.optInt("widget"));
            setIcon(orginDataObject.optString("icon"));
            setHeight(orginDataObject.optInt("height"));
            setWidth(orginDataObject.optInt("width"));
            setText_align(orginDataObject.optInt("text_align"));
            setRow(orginDataObject.optInt("row"));
            setTitle(orginDataObject.optString("title"));
            // An absent or empty "color" ends up as "#00000000" through setColor.
            setColor(orginDataObject.optString("color"));
            setTitle_type(orginDataObject.optInt("title_type"));
            setCol(orginDataObject.optInt("col"));
            setCategory(orginDataObject.optInt("category"));
            setShow_more(orginDataObject.optInt("show_more"));
            setPage(orginDataObject.optInt("page"));
            setId(orginDataObject.optInt("id"));
            setElement(orginDataObject.optString("element"));
            setLogo(orginDataObject.optString("logo"));
            setName(orginDataObject.optString("name"));

            setStyle(orginDataObject.optInt("style"));
            setSname(orginDataObject.optString("sname"));
            setNavigate_id(orginDataObject.optInt("navigate_id"));

            setNid(orginDataObject.optInt("nid"));
            setUrl(orginDataObject.optString("url"));
            setType(orginDataObject.optInt("type"));
            setTag(orginDataObject.optInt("tag"));
            setHave_big(orginDataObject.optInt("have_big"));
            setDisplay(orginDataObject.optInt("display"));
            setBig_title(orginDataObject.optInt("big_title"));

            setElement_count(orginDataObject.optInt("element_count"));
            setSource(orginDataObject.optInt("source"));

            // A new bean is always made. Without an "other_field" object its strings stay null and
            // end_time stays 0, not the defaults below.
            other_field = new OtherFieldBean();
            JSONObject other_fieldJsonOBJ = orginDataObject.optJSONObject("other_field");
            if (other_fieldJsonOBJ != null) {
                // The defaults apply only to keys missing from "other_field"; a key that is
                // present, even with an empty value, keeps its own value.
                other_field.font_size = other_fieldJsonOBJ.optString("font_size","24"); //字体大小
                other_field.content = other_fieldJsonOBJ.optString("content","");
                other_field.font_color = other_fieldJsonOBJ.optString("font_color","#FFF");
                other_field.background_img = other_fieldJsonOBJ.optString("background_img","");
                other_field.end_time = other_fieldJsonOBJ.optLong("end_time",0);
                other_field.describe = other_fieldJsonOBJ.optString("describe","");
                other_field.describe_color = other_fieldJsonOBJ.optString("describe_color","");
                other_field.describe_position = other_fieldJsonOBJ.optString("describe_position","2");
                other_field.is_end_show = other_fieldJsonOBJ.optString("is_end_show","1");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the same instance, even after a caught exception, so parse can be chained onto
        // the constructor.
        return this;
    }

}
