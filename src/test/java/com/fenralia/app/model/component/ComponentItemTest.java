/*
 * Checks ComponentItem's JSON parsing and its Parcelable round trip. parse fills typed fields and
 * the nested other_field, applying defaults and rewriting some values. writeToParcel followed by
 * CREATOR.createFromParcel must restore the data fields while leaving per-instance state at its
 * defaults.
 */
package com.fenralia.app.model.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentItemTest {

    @Test
    public void parseAppliesDefaultsColourAndWidgetRules() throws Exception {
        // The colour arrives without '#' and gets one prepended. font_color is given as an empty
        // string and stays empty, while the absent font_size and describe_position receive "24"
        // and "2".
        ComponentItem item = new ComponentItem().parse(new JSONObject(
                "{\"widget\":34,\"title\":\"Top\",\"color\":\"ff0000\",\"big_title\":1,\"have_big\":2,"
                        + "\"other_field\":{\"font_color\":\"\",\"describe\":\"d\"}}"));
        assertEquals(34, item.getWidget());
        assertEquals("Top", item.getTitle());
        assertEquals("#ff0000", item.getColor());
        assertEquals(1, item.big_title);
        assertEquals(2, item.have_big);
        assertEquals("", item.other_field.font_color);
        assertEquals("24", item.other_field.font_size);
        assertEquals("2", item.other_field.describe_position);
        assertEquals("d", item.other_field.describe);

        // A lone widget 14 comes back as 1014, and a missing color falls back to "#00000000". With
        // no other_field in the JSON, font_size gets no default and stays null.
        ComponentItem bare = new ComponentItem().parse(new JSONObject("{\"widget\":14}"));
        assertEquals(1014, bare.getWidget());
        assertEquals("#00000000", bare.getColor());
        assertNull(bare.other_field.font_size);

        // Setting 1014 directly keeps it as 1014; it is not remapped a second time. setOrginData
        // replaces the source JSON, and getItemType then reports its widget, 2000 here.
        bare.setWidget(1014);
        assertEquals(1014, bare.getWidget());
        bare.setOrginData("{\"widget\":2000}");
        assertEquals(2000, bare.getItemType());
    }

    @Test
    public void parcelRoundTripKeepsFields() throws Exception {
        ComponentItem item = new ComponentItem().parse(new JSONObject(
                "{\"widget\":32,\"id\":7,\"name\":\"n\",\"url\":\"u\",\"other_field\":{\"end_time\":99,\"content\":\"c\"}}"));
        // componentIndex is given a non-default value to show that it is not carried through the
        // parcel; it comes back as -1.
        item.componentIndex = 3;
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // The parcel has to be rewound to 0 before reading, or createFromParcel would start past
        // the written data.
        parcel.setDataPosition(0);
        ComponentItem back = ComponentItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(32, back.getWidget());
        assertEquals(7, back.getId());
        assertEquals("n", back.getName());
        assertEquals("u", back.getUrl());
        assertEquals(99, back.other_field.end_time);
        assertEquals("c", back.other_field.content);
        // is_end_show never appeared in the JSON; "1" is the default it picks up along the way.
        assertEquals("1", back.other_field.is_end_show);
        assertEquals(-1, back.componentIndex);
        // The parsed source object is not restored from the parcel.
        assertNull(back.orginDataObject);
    }
}
